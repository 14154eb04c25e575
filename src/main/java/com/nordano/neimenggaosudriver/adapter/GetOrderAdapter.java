/*
 * Binds one order row: its start and end address, the use time rewritten by CalendarUtil, a status
 * line and the estimate line. Status 2 shows the remaining time; every other status and the order
 * type get their labels from OrderStateAddTypeUtil. The view fields are reassigned on each bind,
 * so they always point to the row bound last. The private typeSwitch and statusSwitch hold fixed
 * code-to-label tables that write into those same fields.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.GetOrderBean;
import com.nordano.neimenggaosudriver.utils.CalendarUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.OrderStateAddTypeUtil;
import com.nordano.neimenggaosudriver.utils.ViewHolder;

import java.util.List;

public class GetOrderAdapter extends CommonAdapter<GetOrderBean> {

    /**
     * These four fields hold views of the most recently bound row only; anything that writes to
     * them after convert changes that row.
     */
    private TextView mTypeTV;
    private TextView mStatusTV;
    private TextView mYuGuTV;
    private TextView mTodayOrder;
    private String TAG=GetOrderAdapter.class.getSimpleName();

    public GetOrderAdapter(Context context, List<GetOrderBean> datas, int itemLayoutResId) {
        super(context, datas, itemLayoutResId);
        mContext=context;
    }
    private Context mContext;

    @Override
    public void convert(ViewHolder viewHolder, GetOrderBean item) {
        // setText returns the ViewHolder, so both address texts are set in one chain.
        viewHolder.setText(R.id.main_item_start_address_tv, item.getStartloc())
                .setText(R.id.main_item_end_address_tv, item.getTargetloc());
        //预估
        mYuGuTV  = viewHolder.getView(R.id.main_item_yugu_containt_remark);
        //类型
        mTypeTV = viewHolder.getView(R.id.main_item_type);
        //状态
        mStatusTV = viewHolder.getView(R.id.main_item_status);
        //用车时间
        mTodayOrder = viewHolder.getView(R.id.main_item_time);

        // The time text is set only when there is a start location; otherwise the view keeps
        // whatever text it already has.
        if (!TextUtils.isEmpty(item.getStartloc())){
            LogUtil.e(TAG,"用车时间 转换前："+item.getUsetime());
            String time = CalendarUtil.compareTime(item.getUsetime());
            mTodayOrder.setText(time);
            LogUtil.e(TAG,"用车时间 转换后："+time);
        }

        // For status 2 the remaining time is shown, and "钟" is appended when missing: "5分" becomes
        // "剩余5分钟", and "5分钟" stays "剩余5分钟".
        if (item.getStatus() == 2){
            LogUtil.e(TAG,"剩余时间："+item.getLasttime());
            if(item.getLasttime().contains("钟")){
                mStatusTV.setText("剩余" + item.getLasttime());
            }else {
                mStatusTV.setText("剩余" + item.getLasttime() + "钟");
            }
        }
        else{
            mStatusTV.setText(OrderStateAddTypeUtil.orderState(item.getStatus()));
        }

        mTypeTV.setText(OrderStateAddTypeUtil.orderType(item.getType()));
        mTypeTV.setText(OrderStateAddTypeUtil.orderType(item.getType()));
        // Estimate values are joined as given; 12, 20 and 35 give "12公里/20分钟/¥35".
        mYuGuTV.setText(item.getEstimatedmileage()+"公里/"+item.getEstimatedtime()+"分钟/¥"+item.getEstimatedcost());
    }

    /**
     * Maps type codes 0 to 3 to labels; any other code leaves mTypeTV unchanged, and it writes to
     * whichever row convert bound last.
     */
    private void typeSwitch(int type) {
        switch (type) {
            case 0:
                mTypeTV.setText("即刻用车");
                break;
            case 1:
                mTypeTV.setText("预约用车");
                break;
            case 2:
                mTypeTV.setText("接机");
                break;
            case 3:
                mTypeTV.setText("送机");
                break;
        }
    }

    /**
     * Maps status codes 1 to 8 to labels on the last bound row; other codes leave the text as it
     * is.
     */
    private void statusSwitch(int status) {
        switch (status) {
            case 1:
                mStatusTV.setText("司机未出发");
                break;
            case 2:
                mStatusTV.setText("司机已出发");
                break;
            case 3:
                mStatusTV.setText("司机已抵达");
                break;
            case 4:
                mStatusTV.setText("乘客已上车");
                break;
            case 5:
                mStatusTV.setText("行程开始");
                break;
            case 6:
                mStatusTV.setText("未支付");
                break;
            case 7:
                mStatusTV.setText("服务完成");
                break;
            case 8:
                mStatusTV.setText("订单取消");
                break;
        }
    }
}
