/*
 * Shows order statistics for two selectable tabs in a pull-to-refresh list, fetching pages from
 * the server's Driver/OrderStatistics endpoint with the tab index sent as "statis". Creating the
 * view and tapping a tab both go through switchMenu, which cancels the held call and has getdata
 * request page 1. Pulling down (onRefresh) and pulling up (onLoadMore) send the same request for
 * page 1 or for the next page. Each OkHttp callback wraps the body, or the failure, in a numbered
 * Message for mHandler, which hands it to bindData, refreshDeal or loadMoreDeal. These paths share
 * the page counter mIDisplayStart, the row list, the adapter and the last Call mCall.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.adapter.MyContributionAdapter;
import com.nordano.neimenggaosudriver.bean.MyContributionBean;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.CalendarUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.ToastUtil;
import com.nordano.neimenggaosudriver.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements XListView.IXListViewListener so the list's pull gestures call onRefresh and
 * onLoadMore; setListener registers it.
 */
public class PersonalOrderFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Kept across view recreation: onCreateView inflates only while this is null, so a rebuilt
     * view reuses the same tree.
     */
    private View mView = null;
    private RelativeLayout mMonthRl;
    private TextView mMonth;
    private View mView1;
    private RelativeLayout mYearsRl;
    private TextView mYears;
    private View mView2;
    /**
     * Starts at -1, and is set back to -1 in onDestroyView, so the switchMenu(0) call of each
     * onCreateView differs from it and triggers the load.
     */
    private int currentmenu = -1;
    private Activity mActivity;
    private RelativeLayout mLoadingRl;//加载中
    private RelativeLayout mLoadFailRl;//加载失败
    private XListView mXListView;
    private MyContributionAdapter mAdapter;
    /**
     * Holds only the request enqueued most recently by getdata, onRefresh or onLoadMore;
     * switchMenu and onDestroyView cancel through it.
     */
    private Call mCall;
    /**
     * Rows currently shown. The first load and each refresh replace it with a new list and build a
     * new adapter, while load-more appends to it.
     */
    private List<MyContributionBean> mMyContributionBeen = new ArrayList<>();

    /**
     * One-based page number sent as pageNO. getdata and onRefresh reset it to 1, and onLoadMore
     * raises it before sending; a failed load-more lowers it again. For example, after page 1 a
     * pull-up asks for 2, and if that fails the counter returns to 1, so the next pull asks for 2
     * again.
     */
    private int mIDisplayStart = 1;

    /** 当Fragment与Activity发生关联时调用 **/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for network checks, toasts, login dialogs and adapters, including from mHandler
        // after a response arrives.
        mActivity = activity;
    }

    // 当创建该Fragment的组件时回调此方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 为该Fragment导入布局
        if (mView == null) {
            mView = inflater.inflate(R.layout.enterprise_order_fragment, container, false);
        }
        // Runs on every creation, because the field lookups must be repeated whenever onCreateView
        // runs, even when mView is reused.
        initView();
        setListener();
        // Forces the first tab and its first request on every creation of the view.
        switchMenu(0);
        return mView;
    }

    /**
     * 控件
     */
    private void initView() {
        mMonthRl = (RelativeLayout) mView.findViewById(R.id.month_rl);
        mMonth = (TextView) mView.findViewById(R.id.month);
        mView1 = mView.findViewById(R.id.view1);
        mYearsRl = (RelativeLayout) mView.findViewById(R.id.years_rl);
        mYears = (TextView) mView.findViewById(R.id.years);
        mView2 = mView.findViewById(R.id.view2);
        mLoadingRl = (RelativeLayout) mView.findViewById(R.id.loading);
        mLoadFailRl = (RelativeLayout) mView.findViewById(R.id.loadingfail);
        mXListView = (XListView) mView.findViewById(R.id.xlistview);
    }

    /**
     * 监听
     */
    private void setListener() {
        mMonthRl.setOnClickListener(mOnClickListener);
        mYearsRl.setOnClickListener(mOnClickListener);

        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
    }

    /**
     * 切换菜单
     */
    private void switchMenu(int menu) {
        // Tapping the tab already shown does nothing, so no duplicate request is sent.
        if (menu != currentmenu) {
            // 取消上一菜单未回答的请求，它的数据不能落到新菜单上
            if (mCall != null) {
                mCall.cancel();
            }
            // Greys both tabs first, so only the chosen one ends up highlighted below.
            setDefalutMenu();
            // Must be set before getdata, which reads currentmenu as the "statis" parameter.
            currentmenu = menu;
            switch (menu) {
                case 0:
                    mMonth.setTextColor(getResources().getColor(R.color.color_F33333));
                    mView1.setBackgroundResource(R.color.color_F33333);
                    getdata();
                    break;
                case 1:
                    mYears.setTextColor(getResources().getColor(R.color.color_F33333));
                    mView2.setBackgroundResource(R.color.color_F33333);
                    getdata();
                    break;
            }
        }
    }

    /**
     * 设置默认菜单
     */
    private void setDefalutMenu() {
        mMonth.setTextColor(getResources().getColor(R.color.color_787878));
        mYears.setTextColor(getResources().getColor(R.color.color_787878));
        mView1.setBackgroundResource(R.color.color_F0F0F0);
        mView2.setBackgroundResource(R.color.color_F0F0F0);
    }

    /**
     * Maps each tab's container to its menu index for switchMenu, through the onNoDoubleClick
     * callback of NoDoubleClickListener.
     */
    private View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.month_rl:
                    switchMenu(0);
                    break;
                case R.id.years_rl:
                    switchMenu(1);
                    break;
            }
        }
    };

    /**
     * 获取统计数据
     */
    private void getdata() {
        // When offline, no request is made and the failure layout is shown straight away.
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            ToastUtil.showShortByPosition(mActivity, R.string.checkNet, Gravity.CENTER);
            mXListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
        } else {
            mIDisplayStart = 1;
            String url = UrlUtil.URL + "Driver/OrderStatistics";
            HashMap<String, Object> parames = new HashMap<>();
            // "type" is always 1 here, and "statis" is the tab index 0 or 1.
            parames.put("type", 1);
            parames.put("statis", currentmenu);
            parames.put("pageNO", mIDisplayStart);
            // The call is kept so switchMenu and onDestroyView can cancel it; only the latest
            // request is held, so an earlier one still in flight is not cancelled.
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {// 被取消的请求不算加载失败
                        mHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read as a string and its HTTP status code is not checked.
                    // A body that is not the expected JSON ends in bindData's catch and shows the
                    // failure layout.
                    String jsonResult = response.body().string();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = jsonResult;
                    // Routed through mHandler so that bindData touches the views on the handler's
                    // looper and not on the callback's thread.
                    mHandler.sendMessage(message);
                }
            });
            // Hides the list and the failure layout while the request runs. The loading layout's
            // visibility is not changed here.
            mXListView.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.GONE);
        }
    }

    /*
    *绑定数据
    * */
    private void bindData(String result) {
        try {
            // Expects "status", "message" and, on status 0, a "statistics" array. A missing key
            // throws and falls into the catch below.
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("statistics");
                // An empty first page shows the failure layout. The list stays hidden because
                // getdata already hid it.
                if (jsonArray.length() <= 0) {//数据量为0
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                } else {
                    Gson gson = new Gson();
                    mMyContributionBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyContributionBean>>() {
                    }.getType());
                    // A new adapter is built for every first page, so no rows from the previous
                    // tab are kept.
                    mAdapter = new MyContributionAdapter(mActivity, mMyContributionBeen, R.layout.my_contribution_fragment_item, currentmenu);
                    mXListView.setAdapter(mAdapter);
                    // Ten rows are taken as a full page. For example, 7 rows mean there is nothing
                    // more and pull-up is disabled, while exactly 10 keep it enabled, and an empty
                    // next page later turns it off in loadMoreDeal.
                    if (mMyContributionBeen.size() < 10) {
                        mXListView.setPullLoadEnable(false);
                    } else {
                        mXListView.setPullLoadEnable(true);
                    }

                    mXListView.setVisibility(View.VISIBLE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.GONE);
                }
            } else if (status == 1000) {
                // Status 1000 and status 1002 each open their own RelLoginDialogUtil dialog and
                // leave the views as they are.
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
            // Any parsing or mapping error is shown as a failed load.
            e.printStackTrace();
            mXListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理请求结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:  //请求失败
                    mXListView.setVisibility(View.GONE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    LogUtil.e("我的贡献统计数据", message.obj.toString());
                    bindData(message.obj.toString());
                    break;
                case 3:
                    onLoad();
                    break;
                case 4:  //下拉刷新
                    refreshDeal(message.obj.toString());
                    break;
                case 5:  //上拉加载更多
                    onLoad();
                    // Takes back the page that onLoadMore counted before sending, since that page
                    // was never received.
                    mIDisplayStart--;
                    break;
                case 6:  //上拉加载更多数据
                    loadMoreDeal(message.obj.toString());
                    break;
            }
        }
    };
    /**
     * Stops both the pull-down header and the pull-up footer and stamps the refresh time. Each
     * refresh and load-more result path calls it.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime(CalendarUtil.GetNowTime());
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1. On failure, code 3 only stops the indicator and the
        // rows already shown stay.
        if(NetUtils.checkNetworkInfo(mActivity)) {
            mIDisplayStart = 1;
            String url = UrlUtil.URL + "Driver/OrderStatistics";
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("type", 1);
            parames.put("statis", currentmenu);
            parames.put("pageNO", mIDisplayStart);
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Sends code 3 whether or not the call was cancelled.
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
        }else {
            // With no network, no request is sent and the indicator is stopped after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);
        }

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        if(NetUtils.checkNetworkInfo(mActivity)) {
            // Raised before sending, so the rollbacks in the handler and in loadMoreDeal must undo
            // exactly this step.
            mIDisplayStart++;
            String url = UrlUtil.URL + "Driver/OrderStatistics";
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("type", 1);
            parames.put("statis", currentmenu);
            parames.put("pageNO", mIDisplayStart);
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {// 切换菜单时取消的请求不退回新菜单的页码
                        mHandler.sendEmptyMessage(5);
                    }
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
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);

        }

    }

    /**
     * 刷新
     */
    private void refreshDeal(String jsonResult) {
        // An empty body stops the indicator and disables pull-up.
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("statistics");
                    // An empty refresh keeps the rows already shown. It only stops the indicator
                    // and disables pull-up.
                    if (jsonArray.length() <= 0) {//数据量为0
                        onLoad();
                        mXListView.setPullLoadEnable(false);
                    } else {
                        // The old list is emptied and then replaced by the Gson result, so later
                        // load-more pages are appended to this new list.
                        mMyContributionBeen.clear();
                        Gson gson = new Gson();
                        mMyContributionBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyContributionBean>>() {
                        }.getType());
                        mAdapter = new MyContributionAdapter(mActivity, mMyContributionBeen, R.layout.my_contribution_fragment_item, currentmenu);
                        mXListView.setAdapter(mAdapter);
                        onLoad();
                        // Same ten-row full-page rule as in bindData.
                        if (mMyContributionBeen.size() < 10) {
                            mXListView.setPullLoadEnable(false);
                        } else {
                            mXListView.setPullLoadEnable(true);
                        }
                    }
                }else if (status == 1000) {
                    RelLoginDialogUtil.showDialog1000(mActivity);
                } else if (status == 1002) {
                    RelLoginDialogUtil.showDialog1002(mActivity);
                } else {
                    ToastUtil.showMessage(mActivity, message);
                }
                // The status 0 branches call onLoad themselves, so this line only covers the other
                // statuses.
                if (status != 0) {// 请求失败，结束刷新
                    onLoad();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onLoad();
                // A response that cannot be parsed stops pull-up until the next refresh or first
                // load enables it.
                mXListView.setPullLoadEnable(false);
            }

        } else {
            onLoad();
            mXListView.setPullLoadEnable(false);
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMoreDeal(String jsonResult) {
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("statistics");
                    // An empty page keeps the raised counter and turns pull-up off, so nothing
                    // more is asked for until a refresh resets the page to 1.
                    if (jsonArray.length() <= 0) {//数据量为0
                        onLoad();
                        mXListView.setPullLoadEnable(false);
                    } else {
                        Gson gson = new Gson();
                        List<MyContributionBean> newDataList = new ArrayList<>();
                        newDataList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyContributionBean>>() {
                        }.getType());
                        // New rows are appended to what is already shown, and the adapter holding
                        // that list is told so.
                        mMyContributionBeen.addAll(newDataList);
                        mAdapter.notifyDataSetChanged();
                        onLoad();
                        // Only the new page is measured. For example, 10 rows shown plus 4 new
                        // rows makes 14 in the list, and since 4 is below 10, pull-up is disabled.
                        if (newDataList.size() < 10) {
                            mXListView.setPullLoadEnable(false);
                        } else {
                            mXListView.setPullLoadEnable(true);
                        }
                    }
                }else if (status == 1000) {
                    RelLoginDialogUtil.showDialog1000(mActivity);
                } else if (status == 1002) {
                    RelLoginDialogUtil.showDialog1002(mActivity);
                } else {
                    ToastUtil.showMessage(mActivity, message);
                }
                if (status != 0) {// 请求失败，结束加载，页码退回
                    onLoad();
                    mIDisplayStart--;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error on this page rolls the counter back as well, so a later request
                // asks for the same page again.
                mIDisplayStart--;
                onLoad();
                mXListView.setPullLoadEnable(false);
            }

        } else {
            onLoad();
            mXListView.setPullLoadEnable(false);
            // An empty body is treated like a failure, and the counter is rolled back.
            mIDisplayStart--;
        }
    }
    /*
        * 当Fragment中的视图被移除时调用
        */
    @Override
    public void onDestroyView() {
        // 取消
        if (mCall != null) {
            // Cancelling makes OkHttp report onFailure; only a cancelled refresh still posts a
            // message to mHandler.
            mCall.cancel();
            // Cleared so that a later cancel does not act on this call again before a new request
            // is enqueued.
            mCall = null;
        }
        currentmenu = -1;// 视图重建时重新加载第一个菜单
        super.onDestroyView();
    }

}
