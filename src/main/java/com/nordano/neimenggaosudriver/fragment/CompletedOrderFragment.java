/*
 * Shows a pull-to-refresh, pageable list of orders and opens SettlementActivity for the order that
 * is tapped. Requests start from three places: getdata on every resume, onRefresh on pull-down and
 * onLoadMore on pull-up. Each one enqueues the same GetOrderList request with a page number, and
 * its callback forwards the raw result to mHandler under its own pair of message codes. mHandler
 * then calls bindData, refreshDeal or loadMoreDeal. These parse the JSON, rebuild the adapter over
 * mMyOrderBeen and switch between the list, loading and failure panels. The shared page counter
 * mIDisplayStart is reset to 1 by the first two paths, advanced by load-more and rolled back when
 * a load-more attempt fails.
 */
package com.nordano.neimenggaosudriver.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.activity.SettlementActivity;
import com.nordano.neimenggaosudriver.adapter.MyOrderAdapter;
import com.nordano.neimenggaosudriver.bean.OrderDetailsBean;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.CalendarUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleItemListener2;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.ToastUtil;
import com.nordano.neimenggaosudriver.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成订单fragment
 */

public class CompletedOrderFragment extends Fragment implements
        XListView.IXListViewListener {
    /**
     * Kept across view recreations so onCreateView inflates the layout only once and hands back
     * the same tree afterwards.
     */
    private View mView = null;
    /**
     * Set in onAttach; used as the context for network checks, toasts, login dialogs, adapters and
     * intents.
     */
    private Activity mActivity;
    private RelativeLayout mLoadingRl;// 正在加载
    private RelativeLayout mLoadFailRl;// 加载失败
    private XListView mXListView;
    private MyOrderAdapter mAdapter;
    /**
     * Backing list of the adapter: replaced by bindData and refreshDeal, appended to by
     * loadMoreDeal. The order at index i appears at list position i + 1, because position 0 is the
     * header.
     */
    private List<OrderDetailsBean> mMyOrderBeen;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a cached view, initView and setListener still run, so the fields and listeners are
        // re-bound to the same views each time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.my_order_fragment, container,
                    false);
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
        // Both gestures start enabled; each data handler later turns pull-up off when a page comes
        // back with fewer than 10 orders.
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void onResume() {
        // Runs on every resume, for example when coming back from SettlementActivity, so the list
        // is reloaded from page 1 instead of being appended to.
        getdata();
        super.onResume();
    }

    /**
     * Page number sent as pageNO. Example: resume sets 1, then two successful pull-ups send 2 and
     * 3; a failed third pull-up sends 4, drops back to 3, and the next one sends 4 again.
     */
    private int mIDisplayStart = 1;
    /**
     * Holds only the request enqueued most recently; each of the three request methods overwrites
     * it, and onDestroyView cancels whatever it holds then.
     */
    private Call mCall;

    private void getdata() {
        // Without a network the request is skipped and the failure panel replaces the list.
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            ToastUtil.showShortByPosition(mActivity, R.string.checkNet, Gravity.CENTER);
            mXListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
            return;
        }
        mIDisplayStart = 1;
        String url = UrlUtil.URL + "Driver/GetOrderList";
        HashMap<String, Object> parames = new HashMap<String, Object>();
        // The same type value 2 is passed to the adapter and to SettlementActivity.
        parames.put("type", 2);
        parames.put("pageNO", mIDisplayStart);
        // The callbacks touch no views. They pass code 1 (failure) or code 2 with the body text
        // through mHandler, so parsing and view changes happen in handleMessage.
        mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResult = response.body().string();
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonResult;
                mHandler.sendMessage(message);
            }
        });
        // The list stays hidden until bindData shows it after a successful, non-empty result.
        mXListView.setVisibility(View.GONE);
        mLoadFailRl.setVisibility(View.GONE);
    }

    /**
     * Ends both pull animations and stamps the header with the current time; every refresh and
     * load-more outcome ends here.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime(CalendarUtil.GetNowTime());
    }

    @Override
    public void onRefresh() {
        // Offline, onLoad is delayed one second, so the pull header is seen before it collapses.
        // The return comes before the page counter is touched.
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);
            return;
        }
        // A refresh restarts at page 1; its results come back as code 3 (failure) or code 4
        // (body).
        mIDisplayStart = 1;
        String url = UrlUtil.URL + "Driver/GetOrderList";
        HashMap<String, Object> parames = new HashMap<String, Object>();
        parames.put("type", 2);
        parames.put("pageNO", mIDisplayStart);
        mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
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
    }

    @Override
    public void onLoadMore() {
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            // Same offline handling as onRefresh; returning here keeps the page counter from being
            // advanced.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);
            return;
        }
        // The page is advanced before the request. Case 5 in mHandler and the failure paths of
        // loadMoreDeal decrement it, so the next pull-up asks for the same page again.
        mIDisplayStart++;
        String url = UrlUtil.URL + "Driver/GetOrderList";
        HashMap<String, Object> parames = new HashMap<String, Object>();
        parames.put("type", 2);
        parames.put("pageNO", mIDisplayStart);
        mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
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
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    break;
            }
        }
    };


    // 点击跳转到订单详情
    private AdapterView.OnItemClickListener mOnItemClickListener = new NoDoubleItemListener2() {
        @Override
        public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the XListView header, so the order lives at position - 1; tapping
            // position 3 opens mMyOrderBeen.get(2).
            if (position == 0) {// 跳过头view
                return;
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, SettlementActivity.class);// 已完成订单
                // The order id and type value 2 are the extras SettlementActivity receives.
                intent.putExtra("orderid",mMyOrderBeen.get(position - 1).getOrderid());
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }
    };

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that creates the
     * fragment. Codes come in pairs: 1/2 first load, 3/4 refresh, 5/6 load more, each as failure
     * and then body.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 网络异常
                    mXListView.setVisibility(View.GONE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                    break;
                case 2:// 绑定数据
                    LogUtil.e("已完成订单", msg.obj.toString());
                    bindData(msg.obj.toString());
                    break;
                case 3:// 刷新网络异常
                    onLoad();
                    break;
                case 4:// 刷新处理数据
                    LogUtil.e("刷新已完成订单", msg.obj.toString());
                    refreshDeal(msg.obj.toString());
                    break;
                case 5:// 加载更多网络异常
                    onLoad();
                    // A network failure on load-more rolls the page back, so the failed page is
                    // requested again next time.
                    mIDisplayStart--;
                    break;
                case 6:// 加载更多数据
                    LogUtil.e("加载更多已完成订单", msg.obj.toString());
                    loadMoreDeal(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 绑定数据
     */
    private void bindData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Status 0 means success; 1000 and 1002 each open a RelLoginDialogUtil dialog; any
            // other status shows the server's message.
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("orders");
                // An empty first page shows the failure panel rather than an empty list.
                if (jsonArray.length() <= 0) {
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                } else {
                    Gson gson = new Gson();
                    mMyOrderBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderDetailsBean>>() {
                    }.getType());
                    mAdapter = new MyOrderAdapter(mActivity, mMyOrderBeen, R.layout.my_order_fragment_item, 2);
                    mXListView.setAdapter(mAdapter);
                    // Example: 10 orders keep pull-up enabled; 7 orders mean this was the last
                    // page, so pull-up is turned off.
                    if (mMyOrderBeen.size() < 10) {// 每次应该获取数据10，如果小于10，说明已经没有更多数据了
                        mXListView.setPullLoadEnable(false);
                    } else {
                        mXListView.setPullLoadEnable(true);
                    }
                    mXListView.setVisibility(View.VISIBLE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.GONE);
                }
            } else if (status == 1000) {
                RelLoginDialogUtil.showDialog1000(mActivity);
            } else if (status == 1002) {
                RelLoginDialogUtil.showDialog1002(mActivity);
            } else {
                ToastUtil.showMessage(mActivity, message);
                mXListView.setVisibility(View.GONE);
                mLoadingRl.setVisibility(View.GONE);
                mLoadFailRl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception, Gson conversion errors included, falls back to the failure panel.
            e.printStackTrace();
            mXListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新处理数据
     */
    private void refreshDeal(String jsonResult) {
        // An empty body ends the refresh and turns off pull-up; the orders already shown stay in
        // place.
        if (TextUtils.isEmpty(jsonResult)) {// 请求结果为空
            onLoad();
            mXListView.setPullLoadEnable(false);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                    // An empty result leaves the orders already shown unchanged and only stops the
                    // refresh.
                    if (jsonArray.length() <= 0) {
                        onLoad();
                        mXListView.setPullLoadEnable(false);// 无数据，设置没有更多
                    } else {
                        // The list and the adapter are both rebuilt; mIDisplayStart is already 1
                        // from onRefresh, so later load-mores continue from page 2.
                        mMyOrderBeen.clear();
                        Gson gson = new Gson();
                        mMyOrderBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderDetailsBean>>() {
                        }.getType());
                        mAdapter = new MyOrderAdapter(mActivity, mMyOrderBeen, R.layout.my_order_fragment_item, 2);
                        mXListView.setAdapter(mAdapter);
                        onLoad();
                        if (mMyOrderBeen.size() < 10) {// 每次应该获取数据10，如果小于10，说明已经没有更多数据了
                            mXListView.setPullLoadEnable(false);
                        } else {
                            mXListView.setPullLoadEnable(true);
                        }
                    }
                } else if (status == 1000) {
                    RelLoginDialogUtil.showDialog1000(mActivity);
                } else if (status == 1002) {
                    RelLoginDialogUtil.showDialog1002(mActivity);
                } else {
                    ToastUtil.showMessage(mActivity, message);
                }
                // Success paths call onLoad themselves, so this covers only non-zero statuses,
                // after their dialog or toast.
                if (status != 0) {// 请求失败，结束刷新
                    onLoad();
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, unlike bindData, which catches every
                // exception.
                e.printStackTrace();
                onLoad();
                mXListView.setPullLoadEnable(false);// 刷新失败，设置没有更多
            }
        }
    }

    /**
     * 加载更多数据处理数据
     */
    private void loadMoreDeal(String jsonResult) {
        // An empty body undoes the page increment made in onLoadMore.
        if (TextUtils.isEmpty(jsonResult)) {// 请求结果为空
            onLoad();
            mXListView.setPullLoadEnable(false);// 请求数据失败，设置没有更多
            mIDisplayStart--;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                    // An empty array with status 0 turns pull-up off, and mIDisplayStart keeps its
                    // advanced value.
                    if (jsonArray.length() <= 0) {
                        onLoad();
                        mXListView.setPullLoadEnable(false);// 没有更多数据，设置没有更多
                    } else {
                        Gson gson = new Gson();
                        List<OrderDetailsBean> newDataList = new ArrayList<OrderDetailsBean>();
                        newDataList = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderDetailsBean>>() {
                        }.getType());
                        // The new orders are appended, then a new adapter is built over the whole
                        // combined list.
                        mMyOrderBeen.addAll(newDataList);
                        mAdapter = new MyOrderAdapter(mActivity, mMyOrderBeen, R.layout.my_order_fragment_item, 2);
                        mXListView.setAdapter(mAdapter);
                        // The selection is the count before the append. Example: 10 existing plus
                        // 10 new gives 20 orders, so the selection is 10, the start of the new
                        // batch.
                        mXListView.setSelection(mMyOrderBeen.size() - newDataList.size());// 显示刚加载出来的数据
                        onLoad();
                        LogUtil.e("长度", "" + newDataList.size());
                        // The short-page test uses only the new batch: 10 existing plus 4 new
                        // turns pull-up off.
                        if (newDataList.size() < 10) {// 每次应该获取数据10，如果小于10，说明已经没有更多数据了
                            mXListView.setPullLoadEnable(false);
                        } else {
                            mXListView.setPullLoadEnable(true);
                        }
                    }
                } else if (status == 1000) {
                    RelLoginDialogUtil.showDialog1000(mActivity);
                } else if (status == 1002) {
                    RelLoginDialogUtil.showDialog1002(mActivity);
                } else {
                    ToastUtil.showMessage(mActivity, message);
                }
                // On any non-zero status the animation stops and the page is rolled back, so the
                // same page is retried.
                if (status != 0) {// 请求失败，结束加载，页码退回
                    onLoad();
                    mIDisplayStart--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mIDisplayStart--;
                onLoad();
                mXListView.setPullLoadEnable(false);// 解析失败，设置没有更多
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the request enqueued last and clears the reference; earlier requests whose Call
        // was overwritten are not held here.
        if (mCall!=null){
            mCall.cancel();
            mCall=null;
        }
        super.onDestroyView();
    }
}
