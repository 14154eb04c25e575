/*
 * Binds order rows for one of three order lists, picked by the option passed at construction. Each
 * convert call first fills the fields every list shares (time, type, addresses, order number,
 * passenger photo and a state text derived from the status). The option's branch then hides, shows
 * or rewrites parts of the row: list 1 adds a dial button and the estimate, list 2 the paid amount
 * and payment state, list 3 the cancel time.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.OrderDetailsBean;
import com.nordano.neimenggaosudriver.utils.CalendarUtil;
import com.nordano.neimenggaosudriver.utils.CallPhone;
import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.OrderStateAddTypeUtil;
import com.nordano.neimenggaosudriver.utils.ViewHolder;
import com.nordano.neimenggaosudriver.widget.CircleImageView;

import java.util.List;

public class MyOrderAdapter extends CommonAdapter<OrderDetailsBean> {
    private int option;
    /**
     * Overwritten on every convert call from the current item's status, so it only holds the state
     * of the most recently bound row.
     */
    private String Orderstate;
    public MyOrderAdapter(Context context, List<OrderDetailsBean> datas, int itemLayoutResId, int option) {
        super(context, datas, itemLayoutResId);
        this.option = option;
    }

    @Override
    public void convert(ViewHolder viewHolder, final OrderDetailsBean item) {
        Orderstate = OrderStateAddTypeUtil.orderState(item.getStatus());
        viewHolder.setText(R.id.my_order_fragment_time, CalendarUtil.compareTime(item.getUsetime()))
                  .setText(R.id.my_order_fragment_type, OrderStateAddTypeUtil.orderType(item.getType()))
                  .setText(R.id.my_order_fragment_startaddress, item.getStartloc())
                  .setText(R.id.my_order_fragment_endaddress, item.getTargetloc())
                  .setText(R.id.my_order_fragment_bh, item.getOrderid());
        final CircleImageView user_photo = viewHolder.getView(R.id.user_photo);
        ImageLoaderUtil.setHeadPortrait2(item.getPassengericonmin(), user_photo);
        TextView state = viewHolder.getView(R.id.my_order_fragment_state);
        state.setText(Orderstate);
        LogUtil.e("aa","qqqq");
        switch (option){
            case 1://未开始
                // Status 2 swaps the derived state text for the remaining time, e.g. a lasttime of
                // 15 shows "剩余15".
                if(item.getStatus() == 2 ){
                    state.setText("剩余"+item.getLasttime());
                }
                viewHolder.setBackgroundResource(R.id.my_order_fragment_call,R.drawable.btn_dianhua_def);
                TextView call = viewHolder.getView(R.id.my_order_fragment_call);
                // The listener captures this row's item, so a tap dials that row's passenger;
                // binding the row again replaces the listener.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallPhone.callPhone(context,item.getPassengerphone());
                    }
                });
                // Built by concatenation, so mileage 12, time 30 and cost 45 read "12公里/30分钟/￥45".
                viewHolder.setText(R.id.my_order_fragment_yg,item.getEstimatedmileage() + "公里/"+item.getEstimatedtime()+"分钟/￥"+item.getEstimatedcost());
                break;
            case 2://已完成
                TextView amount = viewHolder.getView(R.id.my_order_fragment_sjxc_je);
                amount.setText("￥" + item.getOrderamount());
                // An empty or "0" pay status counts as unpaid and is shown in red; any other value
                // blanks the state and greys the amount, so the amount colour is set in both
                // branches.
                if(TextUtils.isEmpty(item.getPaystatus()) || item.getPaystatus().equals("0")){
                    state.setText("未支付");
                    state.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    amount.setTextColor(context.getResources().getColor(R.color.color_F33333));
                }else {
                    state.setText("");
                    amount.setTextColor(context.getResources().getColor(R.color.color_333333));
                }
                // The completed layout drops the estimate and order-number rows in favour of the
                // actual-trip row, and the mileage gets a trailing slash.
                viewHolder.setVisibilityGone(R.id.my_order_fragment_yg_rl)
                          .setVisibilityGone(R.id.my_order_fragment_bh_rl)
                          .setVisibilityVisible(R.id.my_order_fragment_sjxc_rl)
                          .setText(R.id.my_order_fragment_sjxc_gl, item.getMileage() + "/");
                break;
            case 3://被取消
                // Cancelled rows also hide the state label and show the cancel time instead.
                viewHolder.setVisibilityGone(R.id.my_order_fragment_yg_rl)
                .setVisibilityGone(R.id.my_order_fragment_bh_rl)
                .setVisibilityVisible(R.id.my_order_fragment_qxsj_rl)
                .setVisibilityGone(R.id.my_order_fragment_state)
                .setText(R.id.my_order_fragment_qxsj,item.getCanceltime());
                break;
        }
    }
}
