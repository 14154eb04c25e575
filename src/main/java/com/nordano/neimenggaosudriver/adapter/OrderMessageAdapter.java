/*
 * Binds new-order message rows: the title and creation time come from the message itself, and the
 * use time, order type and start and end addresses from its nested content object.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.OrderMessageBean;
import com.nordano.neimenggaosudriver.utils.ViewHolder;

import java.util.List;

public class OrderMessageAdapter extends CommonAdapter<OrderMessageBean> {

    public OrderMessageAdapter(Context context, List<OrderMessageBean> datas, int itemLayoutResId) {
        super(context, datas, itemLayoutResId);
    }

    @Override
    public void convert(ViewHolder viewHolder, OrderMessageBean item) {
          //新的订单
        viewHolder.setText(R.id.title,item.getContent().getTitle())
                .setText(R.id.createtime,item.getCreatetime())
                .setVisibilityVisible(R.id.messsage_li)
                .setText(R.id.usetime,item.getContent().getUsetime())
                .setText(R.id.type,item.getContent().getOrdertype())
                .setText(R.id.startaddress,item.getContent().getOnaddr())
                .setText(R.id.endaddress,item.getContent().getOffaddr());
      // Each branch sets a background, grey for read and white for unread, so neither colour is
      // left over from an earlier item.
      if(item.isReaded()){
          viewHolder.setBackgroundResourceLi(R.id.message_li,R.color.color_E4E4E4);
      }else{
          viewHolder.setBackgroundResourceLi(R.id.message_li,R.color.color_white_FFFFFF);
      }
      // The remaining-time hint appears in full-width brackets only when lasttime is non-empty,
      // and is otherwise cleared to an empty string.
      if(!TextUtils.isEmpty(item.getContent().getLasttime())){
          viewHolder.setText(R.id.remind_time,"（剩余"+item.getContent().getLasttime()+"）");
      }else{
          viewHolder.setText(R.id.remind_time,"");
      }
    }
}
