/*
 * Shows the driver's current orders (request type 1) in a pull-to-refresh list, fetched page by
 * page from the order-list endpoint. There are three request paths: a full load on every resume, a
 * pull-down refresh and a pull-up load more. Each enqueues an OkHttp call whose callback passes
 * the raw JSON to mHandler under its own pair of message codes, so parsing and view changes run on
 * the handler's thread. The first load and refresh rebuild the list from page 1, while load more
 * appends the next page and rolls the shared page counter back when anything fails. Tapping a row
 * opens the order details screen, but only while the driver is marked as working.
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
import com.nordano.neimenggaosudriver.activity.CurrentOrderDetailsActivity;
import com.nordano.neimenggaosudriver.adapter.MyOrderAdapter;
import com.nordano.neimenggaosudriver.bean.OrderDetailsBean;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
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

//当前订单列表
public class CurrentOrderFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Host activity captured in onAttach and used as the Context for toasts, dialogs, the adapter
     * and intents.
     */
    private Activity mActivity;
    private View mView = null;
    /**
     * Holds only the most recently enqueued request, because each of the three paths overwrites
     * it; onDestroyView cancels just that one.
     */
    private Call mCall;//okhttp
    private RelativeLayout mLoadFailRl;//加载失败;
    private RelativeLayout mLoadingRl;//正在加载;
    private XListView mXListView;//下拉刷新控件;
    private MyOrderAdapter mAdapter;//我的订单列表adapter;
    /**
     * Backs the adapter; refresh and first load replace it with a freshly parsed list, load more
     * appends to it, and item clicks index into it.
     */
    private List<OrderDetailsBean> mMyOrderBeen = new ArrayList<>();//订单列表实体类数据集合;
    /**
     * Page being requested, starting at 1; load more raises it before sending and lowers it again
     * on every failure branch, so after a failed request it points at the last page actually
     * shown.
     */
    private int mIDisplayStart = 1;//列表页码
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so a second onCreateView reuses it,
        // but views are looked up and listeners attached again each time.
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

    private void setListener(){
        mXListView.setPullRefreshEnable(true);//启用下拉刷新
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(mOnItemClickListener);
    }
    @Override
    public void onResume() {
        // Reloads page 1 on every resume, so the list is fresh when the user comes back from the
        // details screen.
        getdata();
        super.onResume();
    }

    private void getdata() {
        //判断是否有网络连接
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            ToastUtil.showShortByPosition(mActivity, R.string.checkNet, Gravity.CENTER);
            mXListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
            return;
        }

        // A full load always restarts paging, discarding any pages added by load more.
        mIDisplayStart = 1;
        String url = UrlUtil.URL + "Driver/GetOrderList";

        HashMap<String, Object> parames = new HashMap<>();
        parames.put("type", 1);
        parames.put("pageNO", mIDisplayStart);
        mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Codes 1/2 belong to the first load; 3/4 to refresh; 5/6 to load more. The
                // callback runs off the handler's thread, so it only forwards a message.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read into a String here, on OkHttp's callback thread, before handing
                // it to the handler.
                String jsonResult = response.body().string();//获取请求数据;
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonResult;
                mHandler.sendMessage(message);
            }
        });
        // Both the list and the failure layout stay hidden until bindData or the failure message
        // decides which to show.
        mXListView.setVisibility(View.GONE);
        mLoadFailRl.setVisibility(View.GONE);
    }

    /**
     * 停止刷新 刷新时间;
     */
    private void onLoad() {
        // Ends both the refresh and the load-more indicators, whichever is active, and stamps the
        // header with the current time.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setRefreshTime(CalendarUtil.GetNowTime());
    }
    @Override
    public void onRefresh() {
        // Without a network no request is made; the pull indicator is collapsed after one second
        // through onLoad.
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);
            return;
        }
        // Refresh resets to page 1 just like the first load but reports through codes 3/4, so the
        // result is shown with the refresh indicator rather than the loading layout.
        mIDisplayStart = 1;
        String url = UrlUtil.URL + "Driver/GetOrderList";
        HashMap<String, Object> parames = new HashMap<>();
        parames.put("type", 1);
        parames.put("pageNO", mIDisplayStart);
        mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String jsonResult = response.body().string();//获取请求数据;
                Message message = Message.obtain();
                message.what = 4;
                message.obj = jsonResult;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Offline load more leaves the page counter untouched, since it is only raised after this
        // check passes.
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);
            return;
        }
        // Raised before the request; failure paths (code 5, empty body, non-zero status, JSON
        // error) subtract it back, e.g. page 2 shown, page 3 requested and failing, counter
        // returns to 2.
        mIDisplayStart += 1;
        String url = UrlUtil.URL + "Driver/GetOrderList";

        HashMap<String, Object> parames = new HashMap<>();
        parames.put("type", 1);
        parames.put("pageNO", mIDisplayStart);
        mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String jsonResult = response.body().string();//获取请求数据;
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonResult;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment; all view updates from network results pass through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://请求失败;
                    mXListView.setVisibility(View.GONE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                    break;
                case 2://请求成功
                    LogUtil.e("当前订单列表", msg.obj.toString());
                    bindData(msg.obj.toString());
                    break;
                case 3://请求失败，结束加载;
                    onLoad();
                    break;
                case 4:
                    LogUtil.e("刷新当前订单列表", msg.obj.toString());
                    refreshDeal(msg.obj.toString());
                    break;
                case 5:
                    onLoad();
                    // Network failure during load more: undo the page increment so the next pull
                    // asks for the same page again.
                    mIDisplayStart -= 1;
                    break;
                case 6:
                    LogUtil.e("加载当前订单列表", msg.obj.toString());
                    loadMoreDeal(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the first-load response: status 0 with a non-empty "orders" array fills a new
     * adapter; 1000 and 1002 each show their own dialog; any other status toasts the server
     * message and shows the failure layout.
     */
    private void bindData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 0) {
                JSONArray jsonArray =jsonObject.getJSONArray("orders");
                // An empty order array is shown as the failure layout rather than an empty list.
                if(jsonArray.length()<=0){
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                }else {
                    Gson gson = new Gson();
                    mMyOrderBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderDetailsBean>>()
                    {
                    }.getType());
                    mAdapter = new MyOrderAdapter(mActivity, mMyOrderBeen, R.layout.my_order_fragment_item,1);
                    mXListView.setAdapter(mAdapter);

                    // A page holding fewer than 10 orders is treated as the last page, e.g. 7
                    // orders disables pull-up loading, 10 keeps it on.
                    if(mMyOrderBeen.size() < 10){
                        mXListView.setPullLoadEnable(false);
                    }else {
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
            e.printStackTrace();
            mXListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the refresh response; unlike bindData it keeps the current views visible and only
     * ends the pull indicator, toasting for unknown statuses.
     */
    private void refreshDeal(String jsonResult) {
        // An empty body ends the refresh and turns off load more.
        if (TextUtils.isEmpty(jsonResult)) {
            onLoad();
            mXListView.setPullLoadEnable(false);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                    if(jsonArray.length()<=0){
                        // An empty page on refresh means no current orders remain, so the existing
                        // rows are cleared and the adapter notified.
                        mMyOrderBeen.clear();//没有订单了，清空列表
                        mAdapter.notifyDataSetChanged();
                        onLoad();
                        mXListView.setPullLoadEnable(false);
                    }else{
                        mMyOrderBeen.clear();
                        Gson gson = new Gson();
                        // The parsed list replaces the field, so the adapter is rebuilt around the
                        // new list instance.
                        mMyOrderBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderDetailsBean>>() {}.getType());
                        mAdapter = new MyOrderAdapter(mActivity, mMyOrderBeen, R.layout.my_order_fragment_item,1);
                        mXListView.setAdapter(mAdapter);
                        onLoad();
                        if(mMyOrderBeen.size() < 10){
                            mXListView.setPullLoadEnable(false);
                        }else {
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
                // The status 0 branches already call onLoad, so this covers every other status,
                // including the login dialogs.
                if (status != 0) {//请求失败，结束刷新
                    onLoad();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onLoad();
                mXListView.setPullLoadEnable(false);
            }
        }
    }
    /**
     * Handles the load-more response, appending the new page to the existing rows.
     */
    private void loadMoreDeal(String jsonResult) {
        if (TextUtils.isEmpty(jsonResult)) {
            onLoad();
            mXListView.setPullLoadEnable(false);
            mIDisplayStart -= 1;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                    // An empty page means no further orders: stop loading and disable pull-up. The
                    // page counter keeps the raised value because status was 0.
                    if(jsonArray.length()<=0){
                        onLoad();
                        mXListView.setPullLoadEnable(false);
                    }else{
                        Gson gson = new Gson();
                        List<OrderDetailsBean> myOrderTemp = new ArrayList<>();
                        myOrderTemp = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderDetailsBean>>() {}.getType());
                        // New rows are added to the shared list, so item clicks and later appends
                        // see the combined data.
                        mMyOrderBeen.addAll(myOrderTemp);
                        mAdapter = new MyOrderAdapter(mActivity, mMyOrderBeen, R.layout.my_order_fragment_item,1);
                        mXListView.setAdapter(mAdapter);
                        // The adapter is replaced, so the list is scrolled to where the old rows
                        // ended; e.g. 20 shown plus 10 new gives size 30 and selection 20.
                        // Position 0 is the list header, so that is the last old row.
                        mXListView.setSelection(mMyOrderBeen.size() - myOrderTemp.size());
                        onLoad();
                        // The end-of-data check uses only the new page's size, not the running
                        // total: 23 rows made of 20 plus 3 disables pull-up.
                        if(myOrderTemp.size() < 10){
                            mXListView.setPullLoadEnable(false);
                        }else {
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
                // Any non-zero status ends the load and undoes the page increment made in
                // onLoadMore.
                if (status != 0) {//请求失败，结束加载，页码退回
                    onLoad();
                    mIDisplayStart -= 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mIDisplayStart -= 1;
                onLoad();
                mXListView.setPullLoadEnable(false);
            }
        }
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new NoDoubleItemListener2() {
        @Override
        public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list's header row; order rows start at 1, which is why the order
            // index below is position - 1.
            if (position == 0) {

            } else {
                // Details can only be opened while DriverWorkState reports the driver as working;
                // otherwise a toast asks the driver to start work first.
                if (!DriverWorkState.getInstance().isWorking()) {
                    ToastUtil.showMessage(mActivity, "请先上班");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, CurrentOrderDetailsActivity.class);
                intent.putExtra("orderid", mMyOrderBeen.get(position - 1).getOrderid());
                startActivity(intent);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Cancels the last request so its callback does not post results for views that are being
        // torn down.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        super.onDestroyView();
    }

}
