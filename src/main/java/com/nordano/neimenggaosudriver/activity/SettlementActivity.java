/*
 * Shows the settlement of one order, using the order id and a "type" flag from the launching
 * Intent. onCreate finds the views, reads the extras, attaches listeners and then calls getData,
 * which posts the id to Driver/GetOrderState. The reply is parsed on the UI thread by bindData
 * into an OrderDetailsBean. That bean fills the fare fields and is later used for the
 * customer-service number and the rules screen. A title-bar menu lets the driver call support or,
 * after a confirmation dialog, send applyForReview as a second request. When type is 1, leaving by
 * the title-bar back button or the Back key opens MainActivity; otherwise the screen just
 * finishes.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.OrderDetailsBean;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.CallPhone;
import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.OrderStateAddTypeUtil;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.ReplaceStringUtil;
import com.nordano.neimenggaosudriver.utils.ToastUtil;
import com.nordano.neimenggaosudriver.widget.CircleImageView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:订单结算展示页面
 */
public class SettlementActivity extends BaseActivity2 {

    private String TAG = SettlementActivity.class.getSimpleName();
    /**
     * Field initialisers run during construction, so mContext and mActivity both refer to this
     * activity before onCreate runs.
     */
    private Context mContext = this;
    private AppCompatActivity mActivity = this;
    /**
     * One Intent is reused for every screen this activity starts, and each setClass replaces the
     * target. Extras build up across launches: after the travel path is opened, a later rules
     * launch also carries "orderid".
     */
    private Intent mIntent = new Intent();
    /**
     * Holds only the most recently started request. getData and applyForReview both assign it, so
     * onDestroy cancels only the last one.
     */
    private Call mCall;
    private RelativeLayout mTopTitleLeftRl;
    private CircleImageView mUserPhoto;
    private TextView mUserName;
    private TextView mSettlementType;
    private TextView mSettlementState;
    private TextView mTotalCost;
    private TextView mStartprice;
    private TextView mRangecost;
    private TextView mRangeprice;
    private TextView mTimecost;
    private TextView mTimeprice;
    private String orderid;
    /**
     * Comes from the "type" extra and defaults to 0. Only the value 1 changes behaviour: it sends
     * exits to MainActivity.
     */
    private int type;
    /**
     * Stays null until GetOrderState returns status 0, so the menu actions must handle an order
     * that has not loaded.
     */
    private OrderDetailsBean mOrderDetailsBean;
    private RelativeLayout mTopTitleRightRl;
    private LinearLayout mMenuLi;
    private TextView mLxkf;
    private TextView mSqfh;
    private TextView mCkgz;
    private LinearLayout mXcgjLi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_activity);
        initView();
        bind();
        setListener();
        // getData must come after bind, because the request uses the orderid that bind reads. If
        // that extra is missing, null is sent as the id.
        getData();
    }

    //初始化控件
    private void initView() {
        mTopTitleLeftRl = (RelativeLayout) findViewById(R.id.topTitle_leftRl);
        mTopTitleRightRl = (RelativeLayout) findViewById(R.id.topTitle_rightRl);
        mMenuLi = (LinearLayout) findViewById(R.id.muen_rl);
        mLxkf = (TextView) findViewById(R.id.right_menu_up);
        mSqfh = (TextView) findViewById(R.id.right_menu_down);
        mCkgz = (TextView) findViewById(R.id.ckgz);
        mXcgjLi = (LinearLayout) findViewById(R.id.xcgj_li);
        
        mUserPhoto = (CircleImageView) findViewById(R.id.user_photo);
        mUserName = (TextView) findViewById(R.id.user_name);
        mSettlementType = (TextView) findViewById(R.id.settlement_type);
        mSettlementState = (TextView) findViewById(R.id.settlement_state);
        mTotalCost = (TextView) findViewById(R.id.total_cost);
        mStartprice = (TextView) findViewById(R.id.startprice);
        mRangecost = (TextView) findViewById(R.id.rangecost);
        mRangeprice = (TextView) findViewById(R.id.rangeprice);
        mTimecost = (TextView) findViewById(R.id.timecost);
        mTimeprice = (TextView) findViewById(R.id.timeprice);
    }

    private void bind() {
        mLxkf.setText(R.string.lxkf);
        mSqfh.setText(R.string.sqfh);
        Intent intent = getIntent();
        orderid = intent.getStringExtra("orderid");
        type = intent.getIntExtra("type", 0);
    }

    //点击事件
    private void setListener() {

        mTopTitleLeftRl.setOnClickListener(mOnClickListener);
        mTopTitleRightRl.setOnClickListener(mOnClickListener);
        mMenuLi.setOnClickListener(mOnClickListener);
        mCkgz.setOnClickListener(mOnClickListener);
        mSqfh.setOnClickListener(mOnClickListener);
        mLxkf.setOnClickListener(mOnClickListener);
        mXcgjLi.setOnClickListener(mOnClickListener);
    }

    /****************************************
     * 功能描述:  点击事件
     ****************************************/
    private View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.topTitle_leftRl:
                    // Same exit rule as onKeyDown; change both together.
                    if (type == 1) {
                        mIntent.setClass(mContext, MainActivity.class);
                        startActivity(mIntent);
                        finish();
                    } else {
                        finish();
                    }
                    break;
                case R.id.topTitle_rightRl://菜单栏
                    // The title-bar button toggles the menu, and each menu entry hides it again
                    // before acting.
                    if (mMenuLi.getVisibility() == View.VISIBLE) {
                        mMenuLi.setVisibility(View.GONE);
                    } else {
                        mMenuLi.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.right_menu_up://联系客服
                    mMenuLi.setVisibility(View.GONE);
                    // Uses an empty number when the order has not loaded or has no contact.
                    if (mOrderDetailsBean != null && !TextUtils.isEmpty(mOrderDetailsBean.getContact())) {
                        CallPhone.callPhone(mContext, mOrderDetailsBean.getContact());
                    } else {
                        CallPhone.callPhone(mContext, "");
                    }
                    break;
                case R.id.right_menu_down://申请复核
                    mMenuLi.setVisibility(View.GONE);
                    applyReviewDialog();
                    break;
                case R.id.xcgj_li://行车轨迹
                    LogUtil.e("点击", "点");
                    // Only the order id from the Intent is needed here, so this works before the
                    // order details arrive.
                    mIntent.setClass(mContext, TravelPathActivity.class);
                    mIntent.putExtra("orderid", orderid);
                    startActivity(mIntent);
                    break;
                case R.id.ckgz:
                    mIntent.setClass(mContext, AccountingRulesActivity.class);
                    // Passes whatever mOrderDetailsBean holds, so the rules screen receives null
                    // if the order has not loaded yet.
                    mIntent.putExtra("mOrderDetailsBean", mOrderDetailsBean);
                    startActivity(mIntent);
                    break;
            }
        }
    };


    /**
     * 功能描述:  申请复核2次确认dialog
     */
    public void applyReviewDialog() {
        // "取消" is attached through setOkBtn and only closes the dialog. "确定" is attached through
        // setOkBtnPhone, closes the dialog and then sends the review request.
        final AlertDialogBase ad = new AlertDialogBase(mContext, true);
        ad.setTitle("提示");
        ad.setMessage("里程数、订单金额存在异常可以申请复核，确定要复核？");
        ad.setTextVisible(true, R.color.color_333333, true, R.color.color_007AFF);
        ad.setOkBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setOkBtnPhone("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                applyForReview();
            }
        });
    }

    /**
     * 功能描述:  申请复核
     */
    private void applyForReview() {
        // With no network the request is skipped, and a centred toast is the only feedback.
        boolean isNet = NetUtils.CheckNetwork(mContext);
        if (!isNet) {
            ToastUtil.showShortByPosition(mContext, R.string.checkNet, Gravity.CENTER);
        } else {
            String url = UrlUtil.URL + "Driver/ApplyForReview";
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("orderid", orderid);
            // reviewperson is always sent as 1 from this screen.
            parames.put("reviewperson", 1);
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                //请求失败
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request is only logged; the driver sees no message.
                    LogUtil.e("失败", "请求失败 e: " + e.toString());
                }

                //请求成功
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here, before runOnUiThread, and only the resulting string
                    // is passed to the UI thread, where view and dialog work must run.
                    final String jsonResult = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("申请复核", "请求成功 response: " + jsonResult);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResult);
                                int status = jsonObject.getInt("status");
                                jsonObject.getString("message");
                                // Status 0 means the request was accepted, and 1000 and 1002 each
                                // open a RelLoginDialogUtil dialog. Any other status, or JSON that
                                // fails to parse and is caught below, shows nothing.
                                if (status == 0) {
                                    ToastUtil.showMessage(mContext, "申请复核成功客服会与您联系");
                                } else if (status == 1000) {
                                    RelLoginDialogUtil.showDialog1000(mActivity);
                                } else if (status == 1002) {
                                    RelLoginDialogUtil.showDialog1002(mActivity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * 功能描述:  获取数据
     */
    private void getData() {
        boolean isNet = NetUtils.CheckNetwork(mContext);
        if (!isNet) {
            ToastUtil.showShortByPosition(mContext, R.string.checkNet, Gravity.CENTER);
        } else {
            String url = new StringBuilder(50).append(UrlUtil.URL + "Driver/GetOrderState").toString();
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("orderid", orderid);
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                //请求失败
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("获取订单详情数据失败", "请求失败 e: " + e.toString());
                }

                //请求成功
                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    final String jsonResult = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("获取订单详情数据", "获取订单详情数据 请求成功 response: " + jsonResult);
                            // bindData sets view text and may open dialogs, so it runs inside this
                            // UI-thread Runnable.
                            bindData(jsonResult);
                        }
                    });

                }
            });
        }
    }

    /**
     * 功能描述:  数据处理
     */
    private void bindData(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            int status = jsonObject.getInt("status");
            if (status == 0) {
                // Only the "order" object is handed to Gson, so its JSON keys must match
                // OrderDetailsBean's fields.
                JSONObject object = jsonObject.getJSONObject("order");
                Gson gson = new Gson();
                mOrderDetailsBean = new OrderDetailsBean();
                mOrderDetailsBean = gson.fromJson(object.toString(), OrderDetailsBean.class);
                ImageLoaderUtil.setHeadPortrait2(mOrderDetailsBean.getPassengericonmin(), mUserPhoto);
                String username = mOrderDetailsBean.getPassengers();
                LogUtil.e(TAG, "下单用户 名字 username:" + username + "。");
                // The name is shown only when ReplaceStringUtil.isNull accepts it; otherwise the
                // field is cleared.
                if (ReplaceStringUtil.isNull(username)) {
                    mUserName.setText(username);
                } else {
                    mUserName.setText("");
                }
                // OrderStateAddTypeUtil turns the order's type into its display text.
                mSettlementType.setText(OrderStateAddTypeUtil.orderType(mOrderDetailsBean.getType()));
                // Any non-empty paystatus other than "0" counts as paid. "1" shows 已付款, while
                // null, "" or "0" shows 待支付.
                if (!TextUtils.isEmpty(mOrderDetailsBean.getPaystatus()) && !mOrderDetailsBean.getPaystatus().equals("0")) {
                    mSettlementState.setText("已付款");
                } else {
                    mSettlementState.setText("待支付");
                }
                mTotalCost.setText(mOrderDetailsBean.getOrderamount());
                mStartprice.setText(mOrderDetailsBean.getStartprice());
                // Amounts are shown as the server's strings, unformatted. Mileage and duration are
                // wrapped in labels: mileage "12.5" gives 里程（12.5）.
                mRangecost.setText("里程（" + mOrderDetailsBean.getMileage() + "）");
                mRangeprice.setText(mOrderDetailsBean.getRangecost());
                mTimecost.setText("时长费（" + mOrderDetailsBean.getTimes() + "）");
                mTimeprice.setText(mOrderDetailsBean.getTimecost());
            } else if (status == 1000) {
                // These dialogs get mContext, while applyForReview passes mActivity; both refer to
                // this activity.
                RelLoginDialogUtil.showDialog1000(mContext);
            } else if (status == 1002) {
                RelLoginDialogUtil.showDialog1002(mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**********
     * 功能：  给回退键做单独处理
     ************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks Back as handled, so the default back behaviour does not also run.
        boolean isTrue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type ==1){
                mIntent.setClass(mContext,MainActivity.class);
                startActivity(mIntent);
                finish();
            }else{
                finish();
            }
        } else {
            isTrue = super.onKeyDown(keyCode, event);
        }
        return isTrue;
    }

    @Override
    protected void onDestroy() {
        // Only the request still held in mCall is cancelled, and this happens before the
        // superclass teardown.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        super.onDestroy();
    }
}
