/*
 * Binds system message rows: title, creation time and content text, with the content view made
 * visible on each bind and the row background set from the read flag.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.SystemMessageBean;
import com.nordano.neimenggaosudriver.utils.ViewHolder;

import java.util.List;

public class SystemMessageAdapter extends CommonAdapter<SystemMessageBean> {

    public SystemMessageAdapter(Context context, List<SystemMessageBean> datas, int itemLayoutResId) {
        super(context, datas, itemLayoutResId);
    }

    @Override
    public void convert(ViewHolder viewHolder, SystemMessageBean item) {
        // The content view is made visible on every bind before its text is set.
        viewHolder.setText(R.id.title,item.getTitle())
                  .setText(R.id.createtime,item.getCreatetime())
                  .setVisibilityVisible(R.id.system_message)
                  .setText(R.id.system_message,item.getContent());
        // Read messages are grey and unread ones white, so a recycled row never keeps the other.
        if(item.isReaded()){
            viewHolder.setBackgroundResourceLi(R.id.message_li,R.color.color_E4E4E4);
        }else{
            viewHolder.setBackgroundResourceLi(R.id.message_li,R.color.color_white_FFFFFF);
        }
    }
}
