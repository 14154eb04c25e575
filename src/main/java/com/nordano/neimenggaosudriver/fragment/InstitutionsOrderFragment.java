/*
 * Shows the driver's order statistics for a month tab or a year tab, loading them page by page
 * from the "Driver/OrderStatistics" endpoint with first load, pull-to-refresh and load-more. Each
 * loader sends the same three parameters and keeps its request in mCall, and its callbacks hand
 * the result to mHandler as a coded message. mHandler then calls bindData, refreshDeal or
 * loadMoreDeal, which update the views. These paths share currentmenu (the tab), mIDisplayStart
 * (the page) and mMyContributionBeen (the list the adapter shows). onAttach must supply mActivity
 * before onCreateView, whose switchMenu(0) starts the first load.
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
 * 企业订单
 */
public class InstitutionsOrderFragment extends Fragment implements XListView.IXListViewListener{

    /**
     * Set in onAttach and used as the context for network checks, toasts, login dialogs and the
     * adapter, so every loader depends on the fragment being attached first.
     */
    private Activity mActivity;
    /**
     * Inflated only while null and never cleared, so a recreated view hierarchy reuses the first
     * inflation for the life of the fragment instance.
     */
    private View mView = null;
    /**
     * -1 means no tab, 0 is the month tab and 1 the year tab. The value is sent as the "statis"
     * parameter and passed to each adapter built.
     */
    private int currentmenu = -1; // 标记 当前菜单项

    private RelativeLayout mMonthRl;
    private TextView mMonth;
    private View mView1;
    private RelativeLayout mYearsRl;
    private TextView mYears;
    private View mView2;

    private RelativeLayout mLoadingRl; // 正在加载
    private RelativeLayout mLoadFailRl; // 加载失败

    private XListView mXListView;
    private MyContributionAdapter mAdapter;
    private List<MyContributionBean> mMyContributionBeen = new ArrayList<>();
    /**
     * One-based page number sent as "pageNO". getdata and onRefresh reset it to 1, onLoadMore
     * raises it, and load-more failures step it back.
     */
    private int mIDisplayStart = 1;

    /**
     * Holds only the most recent request from whichever loader ran last, whether first load,
     * refresh or load-more.
     */
    private Call mCall;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(mView == null)
        {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            mView = inflater.inflate(R.layout.enterprise_order_fragment,container, false);
        }

        // initView must run before setListener and switchMenu, because both use the views it looks
        // up.
        initView();
        setListener();
        // currentmenu is -1 at first and after onDestroyView, so this call always differs from it
        // and starts the first load.
        switchMenu(0);
        return mView;
    }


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

    private void setListener() {
        mMonthRl.setOnClickListener(mOnClickListener);
        mYearsRl.setOnClickListener(mOnClickListener);

        /**
         * 下拉刷新
         */
        mXListView.setPullRefreshEnable(true);
        // Load-more starts enabled; bindData and refreshDeal then turn it on or off from the size
        // of the first page.
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
    }


    private void switchMenu(int menu)
    {
        // A tap on the tab already shown does nothing, so it neither reloads nor cancels the
        // pending request. For example, tapping month while currentmenu is 0 is ignored.
        if(menu != currentmenu)
        {
            // 取消上一菜单未回答的请求，它的数据不能落到新菜单上
            if (mCall != null) {
                mCall.cancel();
            }
            // Both tabs are greyed first, so only the one highlighted below stands out.
            setDefalutMenu();
            // Must be set before getdata, which reads currentmenu for the "statis" parameter.
            currentmenu = menu;
            switch (menu)
            {
                case 0: // 月
                    mMonth.setTextColor(getResources().getColor(R.color.color_F33333));
                    mView1.setBackgroundResource(R.color.color_F33333);

                    getdata();
                    break;
                case 1: // 年
                    mYears.setTextColor(getResources().getColor(R.color.color_F33333));
                    mView2.setBackgroundResource(R.color.color_F33333);
                    getdata();
                    break;
                // Any other index still updates currentmenu and greys both tabs, but starts no
                // load.
                default:
                    break;
            }
        }
    }

    private void setDefalutMenu() {
        mMonth.setTextColor(getResources().getColor(R.color.color_787878));
        mYears.setTextColor(getResources().getColor(R.color.color_787878));

        mView1.setBackgroundResource(R.color.color_F0F0F0);
        mView2.setBackgroundResource(R.color.color_F0F0F0);
    }

    private View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Maps each tab's container id to the index switchMenu expects.
            switch (v.getId()) {
                case R.id.month_rl://月订单
                    switchMenu(0);
                    break;
                case R.id.years_rl://年订单
                    switchMenu(1);
                    break;
                default:
                    break;
            }
        }
    };


    private void getdata()
    {
        // When offline, no request is sent and the failure panel shows at once.
        if (!NetUtils.checkNetworkInfo(mActivity)) {// 无网
            ToastUtil.showShortByPosition(mActivity, R.string.checkNet,
                    Gravity.CENTER);
            mXListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
        }
        else{
            // Resetting to 1 means a later load-more asks for page 2.
            mIDisplayStart = 1;
            String url = UrlUtil.URL + "Driver/OrderStatistics";
            HashMap<String, Object> parames = new HashMap<>();
            // "type" is always 0 in all three loaders; only "statis" and "pageNO" vary.
            parames.put("type", 0);
            parames.put("statis", currentmenu);
            parames.put("pageNO", mIDisplayStart);
            // Only the latest call is kept, so switchMenu and onDestroyView cancel just this one;
            // earlier requests may still answer later.
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {// 被取消的请求不算加载失败
                        mHandler.sendEmptyMessage(1);
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is forwarded whatever the HTTP status, so an error page reaches
                    // bindData, whose JSON parse fails into the catch block and shows the failure
                    // panel.
                    String jsonResult = response.body().string();
                    Message message = Message.obtain();
                    message.what= 2;
                    message.obj = jsonResult;
                    mHandler.sendMessage(message);
                }
            });

            // The list is hidden until bindData decides what to show. The loading panel's
            // visibility is not changed here.
            mXListView.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.GONE);
        }
    }



    /**
     * Message codes: 1 and 2 are the first load's failure and body, 3 and 4 are refresh's, and 5
     * and 6 are load-more's. Every view change from the network callbacks goes through here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mXListView.setVisibility(View.GONE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    LogUtil.e("我的贡献统计数据", msg.obj.toString());
                    bindData(msg.obj.toString());
                    break;
                case 3: //  刷新加载
                    onLoad();
                    break;
                case 4: // 刷新
                    refreshDeal(msg.obj.toString());
                    break;
                case 5: // 加载更多数据
                    onLoad();
                    // For example, if onLoadMore raised the page from 1 to 2 and the request
                    // failed, the page drops back to 1, so the next load-more asks for page 2
                    // again.
                    mIDisplayStart--;
                    break;
                case 6: // 加载更多
                    loadMoreDeal(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Handles the first page for the current tab. Status 0 with rows fills the list; 1000 and 1002
     * open their own dialogs; any other status shows the server message and the load-failure
     * panel.
     */
    private void bindData(String result)
    {
         try{
             // getInt and getString throw when "status" or "message" is missing, which lands in
             // the catch block.
             JSONObject jsonObject = new JSONObject(result);
             int status = jsonObject.getInt("status"); //服务器过来的状态码
             String message = jsonObject.getString("message"); // 服务器过来的消息

             if (status == 0) {
                 JSONArray jsonArray = jsonObject.getJSONArray("statistics");
                 // A status of 0 with no rows is treated like a failure, showing the failure panel
                 // rather than an empty list.
                 if(jsonArray.length()<=0)
                 {
                     mLoadingRl.setVisibility(View.GONE);
                     mLoadFailRl.setVisibility(View.VISIBLE);
                 }
                 else{
                     Gson gson = new Gson();
                     // The field now points to Gson's new list, and the adapter is built on that
                     // same list. That is why loadMoreDeal's addAll followed by
                     // notifyDataSetChanged shows the appended rows.
                     mMyContributionBeen = gson.fromJson(jsonArray.toString(),
                             new TypeToken<List<MyContributionBean>>() {}.getType());
                     mAdapter = new MyContributionAdapter(mActivity, mMyContributionBeen,
                             R.layout.my_contribution_fragment_item, currentmenu);
                     mXListView.setAdapter(mAdapter);

                     // Ten rows is taken as a full page. For example, 7 rows mean there is no
                     // further page and load-more is turned off, while 10 rows keep it on.
                     if(mMyContributionBeen.size()<10)
                     {
                         mXListView.setPullLoadEnable(false);
                     }
                     else{
                         mXListView.setPullLoadEnable(true);
                     }
                     mXListView.setVisibility(View.VISIBLE);
                     mLoadingRl.setVisibility(View.GONE);
                     mLoadFailRl.setVisibility(View.GONE);
                 }
             }
             else if (status == 1000) {
                 // For 1000 and 1002 only the dialog opens; the list and the panels stay as
                 // getdata left them.
                 RelLoginDialogUtil.showDialog1000(mActivity);
             } else if (status == 1002) {
                 RelLoginDialogUtil.showDialog1002(mActivity);
             } else {
                 ToastUtil.showMessage(mActivity, message);
                 mXListView.setVisibility(View.GONE);
                 mLoadingRl.setVisibility(View.GONE);
                 mLoadFailRl.setVisibility(View.VISIBLE);
             }
         }
        catch (Exception e)
         {
             // This covers malformed JSON, missing keys and Gson mapping errors, all of which end
             // on the failure panel.
             e.printStackTrace();
             mXListView.setVisibility(View.GONE);
             mLoadingRl.setVisibility(View.GONE);
             mLoadFailRl.setVisibility(View.VISIBLE);
         }
    }

    /**
     * Stops both the header and footer indicators, whichever one is running, and stamps the
     * current time as the last refresh.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime(CalendarUtil.GetNowTime());
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

        // When offline, the spinner is stopped after one second, so the pull gesture still gets a
        // brief indicator.
        if(NetUtils.checkNetworkInfo(mActivity))
        {
            // Refresh restarts from the first page, like getdata, so load-more continues from page
            // 2 afterwards.
            mIDisplayStart = 1;
            String url = UrlUtil.URL + "Driver/OrderStatistics";
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("type", 0);
            parames.put("statis", currentmenu);
            parames.put("pageNO", mIDisplayStart);
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Message 3 only stops the indicators, and the rows already shown stay in
                    // place.
                    mHandler.sendEmptyMessage(3);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonResult = response.body().string();
                    Message message = Message.obtain();
                    message.what= 4;
                    message.obj = jsonResult;
                    mHandler.sendMessage(message);
                }
            });
        }
        else{
            // The runnable is posted to the looper of the thread calling onRefresh.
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
        if(NetUtils.checkNetworkInfo(mActivity))
        {
            // For example, with page 1 shown this asks for page 2.
            mIDisplayStart++;
            String url = UrlUtil.URL + "Driver/OrderStatistics";
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("type", 0);
            // The page number is bumped before the request is sent, so every failure path (message
            // 5, empty body, non-zero status, parse error) must step it back by one to keep the next
            // load-more asking for the same page.
            parames.put("statis", currentmenu);
            parames.put("pageNO", mIDisplayStart);
            mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {// 切换菜单时取消的请求不退回新菜单的页码
                        // Message 5 stops the indicators and undoes the page increment.
                        mHandler.sendEmptyMessage(5);
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonResult = response.body().string();
                    Message message = Message.obtain();
                    message.what= 6;
                    message.obj = jsonResult;
                    mHandler.sendMessage(message);
                }
            });
        }
        else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);
        }
    }

    private void refreshDeal(String result)
    {
        // With a blank body, the current rows stay and load-more is turned off.
        if(TextUtils.isEmpty(result))
        {
            onLoad();
            mXListView.setPullLoadEnable(false);
        }
        else{
            try{
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status"); //服务器过来的状态码
                String message = jsonObject.getString("message"); // 服务器过来的消息

                if (status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("statistics");
                    if(jsonArray.length()<=0)
                    {
                        onLoad();
                        mXListView.setPullLoadEnable(false);
                    }
                    else{
                        // The old list, which the old adapter still holds, is emptied before the
                        // field is pointed at the new list and a new adapter replaces it.
                        mMyContributionBeen.clear();
                        Gson gson = new Gson();
                        mMyContributionBeen = gson.fromJson(jsonArray.toString(),
                                new TypeToken<List<MyContributionBean>>() {}.getType());
                        mAdapter = new MyContributionAdapter(mActivity, mMyContributionBeen,
                                R.layout.my_contribution_fragment_item, currentmenu);
                        mXListView.setAdapter(mAdapter);
                        onLoad();
                        // The same ten-row rule as bindData decides whether another page is
                        // offered.
                        if(mMyContributionBeen.size()<10)
                        {
                            mXListView.setPullLoadEnable(false);
                        }
                        else{
                            mXListView.setPullLoadEnable(true);
                        }
                    }
                }
                else if (status == 1000) {
                    RelLoginDialogUtil.showDialog1000(mActivity);
                } else if (status == 1002) {
                    RelLoginDialogUtil.showDialog1002(mActivity);
                } else {
                    ToastUtil.showMessage(mActivity, message);
                }
                // For every non-zero status the indicators stop after the dialog or toast is
                // shown.
                if (status != 0) {// 请求失败，结束刷新
                    onLoad();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                onLoad();
                // A parse error keeps the current rows but turns off load-more until the next
                // refresh.
                mXListView.setPullLoadEnable(false);
            }
        }
    }


    /**
     * Appends one further page to the list. A blank body, a non-zero status or an exception undoes
     * the page increment made in onLoadMore; an empty "statistics" array with status 0 keeps the
     * incremented page and only turns off load-more.
     */
    private void loadMoreDeal(String result)
    {
        if(TextUtils.isEmpty(result))
        {
            // A blank body stops the indicators and turns off load-more as well as undoing the
            // increment.
            onLoad();
            mXListView.setPullLoadEnable(false);
            mIDisplayStart--;
        }
        else{
            try{
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status"); //服务器过来的状态码
                String message = jsonObject.getString("message"); // 服务器过来的消息

                if (status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("statistics");
                    if(jsonArray.length()<=0)
                    {
                        // With load-more turned off, only a refresh or a tab switch (both reset
                        // the page to 1) can load further rows.
                        onLoad();
                        mXListView.setPullLoadEnable(false);
                    }
                    else{
                        Gson gson = new Gson();
                        List<MyContributionBean> newDataList = new ArrayList<>();
                        newDataList = gson.fromJson(jsonArray.toString(),
                                new TypeToken<List<MyContributionBean>>() {}.getType());
                        // Appends to the very list the current adapter was built on, so this
                        // relies on bindData or refreshDeal having created mAdapter for the
                        // current tab.
                        mMyContributionBeen.addAll(newDataList);
                        mAdapter.notifyDataSetChanged();
                        // 本页不足一页时没有更多数据
                        if(newDataList.size()<10)
                        {
                            mXListView.setPullLoadEnable(false);
                        }
                        else{
                            mXListView.setPullLoadEnable(true);
                        }
                    }
                }
                else if (status == 1000) {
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
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // The page is stepped back before the indicators stop, so the page number matches
                // the rows shown again.
                mIDisplayStart--;
                onLoad();
                mXListView.setPullLoadEnable(false);
            }
        }
    }



    @Override
    public void onDestroyView() {
        // Cancelling the latest request stops the cancelled first-load and load-more callbacks
        // from posting failure messages.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        currentmenu = -1;// 视图重建时重新加载第一个菜单
        super.onDestroyView();
    }
}
