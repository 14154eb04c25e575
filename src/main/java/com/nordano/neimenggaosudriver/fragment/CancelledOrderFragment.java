/*
 * Lists the driver's orders of type 3 in a pull-to-refresh XListView, fetched page by page from
 * Driver/GetOrderList. Three entry points start requests: getdata runs on every resume and
 * onRefresh runs on pull-down, and both load page 1; onLoadMore asks for the next page. Each
 * network callback only posts a numbered Message to mHandler. mHandler then calls bindData,
 * refreshDeal or loadMoreDeal to parse the reply and switch between the list, loading and failure
 * layouts. These paths share mIDisplayStart, mMyOrderBeen and mAdapter.
 */
package com.nordano.neimenggaosudriver.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.adapter.MyOrderAdapter;
import com.nordano.neimenggaosudriver.bean.OrderDetailsBean;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.CalendarUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.ToastUtil;
import com.nordano.neimenggaosudriver.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 */
public class CancelledOrderFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Kept from onAttach and used as the Context for network checks, toasts, login dialogs and the
     * adapter.
     */
    private Activity mActivity;
    /**
     * Inflated once and reused, so the same view tree comes back when onCreateView runs again;
     * initView and setListener still rerun each time.
     */
    private View mView = null;

    private RelativeLayout mLoadingRl;
    private RelativeLayout mLoadFailRl;
    private XListView mXListView;

    private MyOrderAdapter mAdapter;
    /**
     * Rows currently shown: bindData and refreshDeal replace this list, and loadMoreDeal appends
     * to it.
     */
    private List<OrderDetailsBean> mMyOrderBeen;
    /**
     * Holds only the latest request, because each new request overwrites it; onDestroyView cancels
     * that one.
     */
    private Call mCall;
    /**
     * Page number sent as pageNO, starting at 1. onLoadMore raises it before sending, and the
     * load-more failure paths lower it again. For example, a failed request for page 3 leaves it
     * at 2, so the next pull asks for page 3 again.
     */
    private int mIDisplayStart = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.my_order_fragment, container, false);

        }
        initView();
        setListener();
        return mView;
    }

    private void initView() {
        mXListView = (XListView) mView.findViewById(R.id.xlistview);
        mLoadingRl = (RelativeLayout) mView.findViewById(R.id.loading);
        mLoadFailRl = (RelativeLayout) mView.findViewById(R.id.loadingfail);
    }

    private void setListener() {
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.load_retry:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        // Runs on every resume, so coming back to this screen reloads page 1, and a successful
        // reply replaces any pages already appended.
        getdata();

        super.onResume();
    }

    /**
     * 正常刷新Handler
     */
    private Handler mHandler = new Handler() {
        // Callbacks never touch views; they post a code here so view work runs on this Handler's
        // thread. Codes 1 and 2 are the failure and reply of the first load, 3 and 4 of a refresh,
        // and 5 and 6 of a load-more.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mXListView.setVisibility(View.GONE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    LogUtil.e("未处理的报警", msg.obj.toString());
                    bindData(msg.obj.toString());
                    break;
                case 3:
                    onLoad();
                    break;
                case 4:
                    refreshDeal(msg.obj.toString());
                    break;
                case 5:
                    onLoad();
                    // Undoes the increment made in onLoadMore, so the same page is requested again
                    // next time.
                    mIDisplayStart--;
                    break;
                case 6:
                    loadMoreDeal(msg.obj.toString());
                    break;
            }
        }

        ;
    };

    private void getdata() {
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            ToastUtil.showShortByPosition(mActivity, R.string.checkNet, Gravity.CENTER);
            mXListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);

        } else {
            mIDisplayStart = 1;
            // Asks for page 1 with type 3, the same value as Configs.TODAY_CANCEL_ORDER.
            String url = UrlUtil.URL + "Driver/GetOrderList";// 地址
            Map<String, Object> parames = new HashMap<String, Object>();// 参数说明对象
            parames.put("type", 3);
            parames.put("pageNO", mIDisplayStart);//默认查询第一页
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reads the whole body here on the callback thread; parsing waits until the
                    // handler runs.
                    String jsonResult = response.body().string();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = jsonResult;
                    mHandler.sendMessage(message);
                }
            });

            // Hides the list and failure layouts while the request is pending; mLoadingRl is not
            // touched here and only bindData hides it.
            mXListView.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.GONE);
        }
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Ends both the pull-down header and the pull-up footer, because this one method finishes
        // both a refresh and a load-more. It also stamps the current time as the last refresh
        // time.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime(CalendarUtil.GetNowTime());
    }

    @Override
    public void onRefresh() {
        // Always restarts at page 1. Unlike getdata, it leaves the current rows on screen until a
        // reply replaces them.
        if (NetUtils.checkNetworkInfo(getActivity())) {
            mIDisplayStart = 1;
            String url = UrlUtil.URL + "Driver/GetOrderList";// 地址
            Map<String, Object> parames = new HashMap<String, Object>();// 参数说明对象
            parames.put("type", 3);
            parames.put("pageNO", mIDisplayStart);//默认查询第一页
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(3);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonResult = response.body().string();
                    Message message = Message.obtain();
                    message.what = 4;
                    message.obj = jsonResult;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            // Offline, no request is sent; the header is stopped after one second so the pull
            // gesture ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore() {
        if (NetUtils.checkNetworkInfo(getActivity())) {
            // Advanced before the request; handler case 5 and loadMoreDeal step it back on
            // failure.
            mIDisplayStart++;
            String url = UrlUtil.URL + "Driver/GetOrderList";// 地址
            Map<String, Object> parames = new HashMap<String, Object>();// 参数说明对象
            parames.put("type", 3);
            parames.put("pageNO", mIDisplayStart);
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(5);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonResult = response.body().string();
                    Message message = Message.obtain();
                    message.what = 6;
                    message.obj = jsonResult;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            // Offline, the page counter is left alone, because the increment sits only in the
            // online branch; the footer just stops after a second.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);
        }

    }

    /**
     * 绑定数据
     *
     * @param result
     */
    private void bindData(String result) {
        // Parses the first-page reply. Status 0 with orders builds a fresh list and a new adapter;
        // 1000 and 1002 open login dialogs; any other status toasts the server message and shows
        // the failure layout. Any exception, including a missing field, also ends on the failure
        // layout.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 0) {//成功
                JSONArray jsonArray = jsonObject.getJSONArray("orders");
                // An empty first page shows the failure layout, and the list stays hidden as
                // getdata left it.
                if (jsonArray.length() <= 0) {//此页为空
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                } else {
                    Gson gson = new Gson();
                    mMyOrderBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderDetailsBean>>() {
                    }.getType());
                    mAdapter = new MyOrderAdapter(mActivity, mMyOrderBeen, R.layout.my_order_fragment_item, 3);
                    mXListView.setAdapter(mAdapter);
                    // A full page is 10 rows: a page of 7 orders turns pull-up loading off, while
                    // exactly 10 turns it on, even if the next page turns out to be empty.
                    if (mMyOrderBeen.size() < 10) {//此页的个数小于10.表示此页的全部订单
                        mXListView.setPullLoadEnable(false);
                    } else {
                        mXListView.setPullLoadEnable(true);
                    }
                    mXListView.setVisibility(View.VISIBLE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.GONE);
                }
            } else if (status == 1000) {//未登录
                // The 1000 and 1002 branches change no layout, so the list and loading layouts
                // keep the state getdata set.
                RelLoginDialogUtil.showDialog1000(mActivity);
            } else if (status == 1002) {//司机同时登录
                RelLoginDialogUtil.showDialog1002(mActivity);
            } else {
                ToastUtil.showMessage(mActivity, message);
                mXListView.setVisibility(View.GONE);
                mLoadingRl.setVisibility(View.GONE);
                mLoadFailRl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mXListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
        }
    }

    private void refreshDeal(String jsonResult) {
        // An empty body ends the refresh and turns off load-more; the rows on screen stay as they
        // were.
        if (TextUtils.isEmpty(jsonResult)) {
            onLoad();
            mXListView.setPullLoadEnable(false);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 0) {//成功
                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                    // A successful but empty refresh keeps the old rows; it only stops the header
                    // and disables load-more.
                    if (jsonArray.length() <= 0) {//此页为空
                        onLoad();
                        mXListView.setPullLoadEnable(false);
                    } else {
                        // The old list is emptied before the parsed list takes its place, and a
                        // new adapter is bound to the new list.
                        if (mMyOrderBeen != null) {
                            mMyOrderBeen.clear();
                        }
                        Gson gson = new Gson();
                        mMyOrderBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderDetailsBean>>() {
                        }.getType());
                        mAdapter = new MyOrderAdapter(mActivity, mMyOrderBeen, R.layout.my_order_fragment_item, 3);
                        mXListView.setAdapter(mAdapter);
                        onLoad();
                        if (mMyOrderBeen.size() < 10) {//此页的个数小于10.表示此页的全部订单
                            mXListView.setPullLoadEnable(false);
                        } else {
                            mXListView.setPullLoadEnable(true);
                        }
                    }
                } else if (status == 1000) {//未登录
                    RelLoginDialogUtil.showDialog1000(mActivity);
                } else if (status == 1002) {//司机同时登录
                    RelLoginDialogUtil.showDialog1002(mActivity);
                } else {
                    ToastUtil.showMessage(mActivity, message);
                }
                // Every non-zero status, including the two login cases, still stops the header
                // here.
                if (status != 0) {//请求失败，结束刷新
                    onLoad();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON stops the header and disables load-more, and the rows on screen
                // are kept.
                onLoad();
                mXListView.setPullLoadEnable(false);
            }
        }
    }

    private void loadMoreDeal(String jsonResult) {
        // An empty body steps the page counter back so the same page can be requested again, and
        // it stops further loading.
        if (TextUtils.isEmpty(jsonResult)) {
            onLoad();
            mXListView.setPullLoadEnable(false);
            mIDisplayStart--;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 0) {//成功
                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                    // An empty page stops loading without stepping the counter back, so the
                    // counter stays at the page that came back empty.
                    if (jsonArray.length() <= 0) {//此页为空
                        onLoad();
                        mXListView.setPullLoadEnable(false);
                    } else {
                        Gson gson = new Gson();
                        List<OrderDetailsBean> orderDetailsBeenList = new ArrayList<>();
                        orderDetailsBeenList = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderDetailsBean>>() {
                        }.getType());
                        // Appends to mMyOrderBeen, the list passed to the adapter's constructor in
                        // bindData or refreshDeal, then asks the adapter to redraw.
                        if (mMyOrderBeen == null) {
                            mMyOrderBeen = new ArrayList<>();
                        }
                        mMyOrderBeen.addAll(orderDetailsBeenList);
                        mAdapter.notifyDataSetChanged();
                        onLoad();
                        // Only this page's size counts: after two full pages of 10, a third page
                        // of 4 turns loading off.
                        if (orderDetailsBeenList.size() < 10) {//此页的个数小于10.表示此页的全部订单
                            mXListView.setPullLoadEnable(false);
                        } else {
                            mXListView.setPullLoadEnable(true);
                        }
                    }
                } else if (status == 1000) {//未登录
                    RelLoginDialogUtil.showDialog1000(mActivity);
                } else if (status == 1002) {//司机同时登录
                    RelLoginDialogUtil.showDialog1002(mActivity);
                } else {
                    ToastUtil.showMessage(mActivity, message);
                }
                // Any non-zero status steps the page back, so a 1000 reply for page 2 leaves the
                // counter at 1.
                if (status != 0) {//请求失败，结束加载，页码退回
                    onLoad();
                    mIDisplayStart--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mIDisplayStart--;
                onLoad();
                mXListView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the last request when the view goes away; mView itself is kept, so onCreateView
        // reuses it.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        super.onDestroyView();
    }
}
