/*
 * Binds contribution summary rows: every row shows the item's order count and cost, and the option
 * chosen at construction decides the heading, month plus year for option 0 or the year alone with
 * the right-hand label hidden for option 1.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.MyContributionBean;
import com.nordano.neimenggaosudriver.utils.ViewHolder;

import java.util.List;

public class MyContributionAdapter extends CommonAdapter<MyContributionBean> {
    /**
     * Fixed for the adapter's life; any value other than 0 or 1 leaves both heading labels
     * untouched.
     */
    private int option;

    public MyContributionAdapter(Context context, List<MyContributionBean> datas, int itemLayoutResId, int option) {
        super(context, datas, itemLayoutResId);
        this.option = option;
    }

    @Override
    public void convert(ViewHolder viewHolder, MyContributionBean item) {
        viewHolder.setText(R.id.total_orders, item.getCount())
                  .setText(R.id.total_money, item.getCost());
        switch (option){
            case 0:
                viewHolder.setText(R.id.order_top_left,item.getMonth()+"月")
                        .setText(R.id.order_top_right,item.getYear());
            break;
            case 1:
                viewHolder.setText(R.id.order_top_left,item.getYear())
                          .setVisibilityGone(R.id.order_top_right);
                break;
        }
    }
}
