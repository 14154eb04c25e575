/*
 * Shows a paged, pull-to-refresh list of messages fetched from "Driver/PollMessage" with type 1,
 * and lets the user mark an item read by tapping it or delete it through a swipe menu. Each
 * network call is enqueued through OkHttpUtils, whose callback only packs the response body, or a
 * failure, into a Message with a numeric code and sends it to mHandler, where parsing and all view
 * changes happen. The list mMessageBeen, the page counter mIDisplayStart and the selected index
 * mPosition are shared fields: bindData and refreshDeal replace the list and rebuild the adapter,
 * loadMoreDeal appends to it, and readNewsData and delData change the item at mPosition. EventBus
 * registration in onCreateView is paired with unregistering in onDestroyView, and an incoming
 * "readed" string reloads the first page.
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
import com.nordano.neimenggaosudriver.activity.SettlementActivity;
import com.nordano.neimenggaosudriver.adapter.OrderMessageAdapter;
import com.nordano.neimenggaosudriver.bean.OrderMessageBean;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.CalendarUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.PullToRefreshSwipeMenuListView;
import library.pulltorefresh.interfaces.IXListViewListener;
import library.swipemenu.bean.SwipeMenu;
import library.swipemenu.interfaces.OnMenuItemClickListener;
import library.swipemenu.interfaces.OnSwipeListener;
import library.util.SwipeMenuCreatorUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the pull-to-refresh list calls onRefresh for the header gesture
 * and onLoadMore for the footer gesture.
 */
public class MessageInfoSystemInfoFragement extends Fragment implements IXListViewListener {

    private static final String TAG = MessageInfoSystemInfoFragement.class.getSimpleName();

    private Activity mActivity;
    /**
     * Attaches the swipe menu to mListView in bind; the menu's button clicks arrive in the
     * OnMenuItemClickListener set in setListener.
     */
    private SwipeMenuCreatorUtil swipeMenuCreatorUtil = new SwipeMenuCreatorUtil();
    private PullToRefreshSwipeMenuListView mListView;

    private OrderMessageAdapter mAdapter;
    /**
     * Backing list of the adapter. Its reference changes on every first-page load, so the adapter
     * must be rebuilt then, while load-more appends to the same object and only needs
     * notifyDataSetChanged.
     */
    private List<OrderMessageBean> mMessageBeen = new ArrayList<>();

    /**
     * One-based page number sent as "pageNO". getData and onRefresh reset it to 1, onLoadMore raises it
     * before the request, and failed load-more paths lower it again.
     */
    private int mIDisplayStart = 1;

    /**
     * Loading and failure overlays; the handlers toggle these against mListView so that normally
     * only one of the three is visible.
     */
    private RelativeLayout mLoadingRl;
    private RelativeLayout mLoadFailRl;

    /**
     * Zero-based index into mMessageBeen of the last tapped or swiped item; the read and delete
     * responses act on whatever index it holds when they arrive.
     */
    private int mPosition;
    /**
     * Holds only the most recently enqueued call, because every request overwrites it;
     * onDestroyView cancels that one.
     */
    private Call mCall;

    private OrderMessageBean.content mContent;
    /**
     * Reused for every navigation; the "orderid" extra is overwritten on each launch, and setClass
     * picks the target screen.
     */
    private Intent mIntent = new Intent();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for toasts, dialogs, the adapter, network checks and intents
        // throughout the fragment.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (view == null) {
            view = inflater.inflate(R.layout.message_info_orderinfo_fragment, container, false);
        }
        //EventBus处理消息
        EventBus.getDefault().register(this);
        // initView must run first, because bind and setListener use mListView; getData comes last
        // since it toggles the views just found.
        initView(view);
        bind();
        setListener();
        getData();
        return view;
    }

    /**
     * EventBus处理消息
     */
    public void onEventMainThread(String message) {
        // With greenrobot EventBus, a method named onEventMainThread receives posted Strings on
        // the main thread, so getData may touch the views directly.
        LogUtil.e(TAG, "onEventMainThread");
        // Only the exact string "readed" reloads the list; null, empty or other strings are
        // ignored.
        if (!TextUtils.isEmpty(message) && message.equals("readed")) {
            //刷新数据
            getData();
        }
    }

    private void initView(View view) {
        mListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listView);
        mLoadingRl = (RelativeLayout) view.findViewById(R.id.loading);
        mLoadFailRl = (RelativeLayout) view.findViewById(R.id.loadingfail);
    }

    private void bind() {
        // Configures the swipe menu for mListView using the activity context.
        swipeMenuCreatorUtil.SwipeMenuCreatorUtil(mActivity, mListView, true);
    }

    private void setListener() {
        // Enables both gestures; bindData, refreshDeal and loadMoreDeal later turn load-more off
        // when a page holds fewer than 10 items.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        ////菜单点击
        mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0, the first menu button, acts: it records the position and opens the
                // delete confirmation. The menu position is used as a list index without any
                // offset.
                switch (index) {
                    case 0:
                        mPosition = position;
                        deleteMessage(position);
                        break;
                }
            }
        });

        ////滑动监听
        mListView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        ////长按监听
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                return false;
            }
        });

        ///// listView点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Row 0 is skipped and the other rows are shifted by one, so tapping row 3 selects
                // mMessageBeen index 2.
                if (position != 0) {
                    mPosition = position - 1;
                    //是否已读
                    if (!mMessageBeen.get(position - 1).isReaded()) {
                        readNews(position - 1);
                    }
                    mContent = mMessageBeen.get(mPosition).getContent();
                    // Types 23 and 25 open the order details, but only while DriverWorkState
                    // reports working; otherwise a toast is shown and nothing opens, although the
                    // read request has already been sent. Type 26 opens settlement, and any other
                    // type is only marked read.
                    if (mContent.getType() == 23 || mContent.getType() == 25) {
                        if (!DriverWorkState.getInstance().isWorking()) {
                            ToastUtil.showMessage(mActivity, "请先上班");
                            return;
                        }
                        mIntent.setClass(mActivity, CurrentOrderDetailsActivity.class);
                        mIntent.putExtra("orderid", mContent.getOrderid());
                        startActivity(mIntent);
                    } else if (mContent.getType() == 26) {
                        //结算页面
                        mIntent.setClass(mActivity, SettlementActivity.class);
                        mIntent.putExtra("orderid", mContent.getOrderid());
                        startActivity(mIntent);
                    }
                }

            }
        });

    }

    /**已读接口**/
    private void readNews(final int position) {
        // Offline, a toast is shown and the item keeps its unread flag.
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            ToastUtil.showShortByPosition(mActivity, R.string.checkNet, Gravity.CENTER);
            return;
        }

        String url = UrlUtil.URL + "Driver/ReadNews";
        HashMap<String, Object> parames = new HashMap<>();
        // The news id is read when the request is built, from the index the click handler passed
        // in.
        parames.put("newsid", mMessageBeen.get(position).getNewsid());
        mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(9);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's background thread, and only the resulting
                // string crosses to the main thread through mHandler.
                String jsonResult = response.body().string();
                Message message = Message.obtain();
                message.what = 10;
                message.obj = jsonResult;
                mHandler.sendMessage(message);
            }
        });

    }

    /**已读接口**/
    private void readNewsData(String jsonStr) {
        // Parses the read reply. Status 0 flips the flag on mPosition and redraws; 1000 and 1002
        // go to their RelLoginDialogUtil dialogs; other statuses toast the server message. Parse
        // errors are only printed.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 0) {
                mMessageBeen.get(mPosition).setReaded(true);
                mAdapter.notifyDataSetChanged();
            } else if (status == 1000) {
                RelLoginDialogUtil.showDialog1000(mActivity);
            } else if (status == 1002) {
                RelLoginDialogUtil.showDialog1002(mActivity);
            } else {
                ToastUtil.showMessage(mActivity, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除消息
     */
    public void deleteMessage(final int position) {
        // Builds a two-button confirmation. The button set through setOkBtn only dismisses, while
        // the one set through setOkBtnPhone dismisses and then sends the delete for the captured
        // position.
        final AlertDialogBase ad = new AlertDialogBase(mActivity, true);
        ad.setTitle("提示");
        ad.setMessage("确定要删除消息吗？");
        ad.setTextVisible(true, R.color.color_333333, true, R.color.color_007AFF);
        ad.setOkBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setOkBtnPhone("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delNews(position);
            }
        });
    }

    /**删除消息**/
    private void delNews(int position) {
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            ToastUtil.showShortByPosition(mActivity, R.string.checkNet, Gravity.CENTER);
            return;
        }

        String url = UrlUtil.URL + "Driver/DelNews";
        HashMap<String, Object> parames = new HashMap<>();
        // The id is taken at send time, but delData later removes the item at mPosition, not this
        // position.
        parames.put("newsid", mMessageBeen.get(position).getNewsid());
        mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Code 7 only shows a toast and leaves the list unchanged.
                mHandler.sendEmptyMessage(7);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResult = response.body().string();
                Message message = Message.obtain();
                message.what = 8;
                message.obj = jsonResult;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * 获取消息列表
     */
    private void getData() {
        // Offline, the list and loading overlay are hidden and the failure overlay is shown
        // instead; no request is made.
        if (!NetUtils.checkNetworkInfo(mActivity)) {
            ToastUtil.showShortByPosition(mActivity, R.string.checkNet, Gravity.CENTER);
            mListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
            return;
        }

        String url = UrlUtil.URL + "Driver/PollMessage";
        HashMap<String, Object> parames = new HashMap<>();
        // Same parameters as onRefresh and onLoadMore; only the page number differs between them.
        parames.put("type", 1);
        mIDisplayStart = 1;// 重新加载从第一页开始
        parames.put("pageNO", mIDisplayStart);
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

        // Hides the list and failure overlay while the request is pending; the loading overlay
        // keeps its current visibility, and bindData reveals the list when data arrives.
        mListView.setVisibility(View.GONE);
        mLoadFailRl.setVisibility(View.GONE);
    }


    /**
     * Ends both the header and footer animations and stamps the refresh time, so it serves both
     * refresh and load-more paths.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(CalendarUtil.GetNowTime());
    }

    @Override
    public void onRefresh() {
        // Offline, no request is sent, and the spinner is stopped after a 1000 ms delay through a
        // new Handler.
        if (NetUtils.checkNetworkInfo(mActivity)) {
            // Refresh always restarts at page 1, discarding any load-more progress.
            mIDisplayStart = 1;

            String url = UrlUtil.URL + "Driver/PollMessage";
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("type", 1);
            parames.put("pageNO", mIDisplayStart);
            mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Code 3 only stops the spinner, and the shown list stays as it was.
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
        if (NetUtils.checkNetworkInfo(mActivity)) {
            // The page is raised before sending. After page 1, the first load-more asks for pageNO
            // 2, and a failure (code 5) lowers the counter back to 1 so that the next attempt asks
            // for 2 again.
            ++mIDisplayStart;

            String url = UrlUtil.URL + "Driver/PollMessage";
            HashMap<String, Object> parames = new HashMap<>();
            parames.put("type", 1);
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
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1000);
        }
    }

    /**
     * 订单列表数据处理
     */
    private void bindData(String jsonStr) {
        // Handles the first-page reply from getData. A status of 0 with a non-empty "comment"
        // array replaces the list and shows it, while an empty array shows the failure overlay.
        // Statuses 1000 and 1002 only open a dialog and leave the views unchanged, and any other
        // status, or any exception such as a missing key, shows the failure overlay.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("comment");
                // The array's length decides between showing the list and showing the failure
                // overlay.
                if (jsonArray.toString() != null && jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    // Gson returns a new list object, so the adapter is rebuilt from it on the
                    // next line rather than notified.
                    mMessageBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderMessageBean>>() {}.getType());
                    mAdapter = new OrderMessageAdapter(mActivity, mMessageBeen, R.layout.message_info_fragment_item);
                    mListView.setAdapter(mAdapter);
                    // A page of fewer than 10 items is taken as the last one: 7 items disables
                    // load-more, while exactly 10 leaves it on.
                    if (mMessageBeen.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    mListView.setVisibility(View.VISIBLE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                }
            } else if (status == 1000) {
                RelLoginDialogUtil.showDialog1000(mActivity);
            } else if (status == 1002) {
                RelLoginDialogUtil.showDialog1002(mActivity);
            } else {
                ToastUtil.showMessage(mActivity, message);
                mListView.setVisibility(View.GONE);
                mLoadingRl.setVisibility(View.GONE);
                mLoadFailRl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListView.setVisibility(View.GONE);
            mLoadingRl.setVisibility(View.GONE);
            mLoadFailRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. Codes 1, 3, 5 and 7 are failures of getData, refresh, load-more and
     * delete; 2, 4, 6 and 8 carry their response strings, and 10 carries the read reply.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mListView.setVisibility(View.GONE);
                    mLoadingRl.setVisibility(View.GONE);
                    mLoadFailRl.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //订单列表数据
                    LogUtil.e("订单消息", msg.obj.toString());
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
                    // Undoes the increment made in onLoadMore, because the failed page was never
                    // received.
                    mIDisplayStart--;
                    break;
                case 6:
                    loadMoreDeal(msg.obj.toString());
                    break;
                case 7:
                    ToastUtil.showShortByPosition(mActivity, "删除失败", Gravity.CENTER);
                    break;
                case 8:
                    //删除消息返回
                    delData(msg.obj.toString());
                    break;
                case 10://已读
                    readNewsData(msg.obj.toString());
                    break;

            }

        }

        ;
    };

    /**
     * 下拉刷新处理
     */
    private void refreshDeal(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            onLoad();
            mListView.setPullLoadEnable(false);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("comment");
                    if (jsonArray.length() <= 0) {
                        //没有数据
                        onLoad();
                        mListView.setPullLoadEnable(false);
                    } else {
                        // Empties the old list, which the old adapter still holds, before the
                        // reference is replaced by Gson's new list.
                        mMessageBeen.clear();
                        Gson gson = new Gson();
                        mMessageBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderMessageBean>>() {}.getType());
                        mAdapter = new OrderMessageAdapter(mActivity, mMessageBeen, R.layout.message_info_fragment_item);
                        mListView.setAdapter(mAdapter);
                        onLoad();
                        if (mMessageBeen.size() < 10) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                    }
                } else if (status == 1000) {
                    RelLoginDialogUtil.showDialog1000(mActivity);
                } else if (status == 1002) {
                    RelLoginDialogUtil.showDialog1002(mActivity);
                } else {
                    ToastUtil.showMessage(mActivity, message);
                }
                // The status 0 branches call onLoad themselves, so this covers only the dialog and
                // toast branches, ending the refresh gesture after them.
                if (status != 0) {// 请求失败，结束刷新
                    onLoad();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply stops the spinner and disables load-more until the next
                // first-page load turns it on again.
                onLoad();
                mListView.setPullLoadEnable(false);
            }
        }
    }

    /**
     * 上拉加载处理
     */
    private void loadMoreDeal(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            onLoad();
            mListView.setPullLoadEnable(false);
            // Rolls back the page, as with a network failure, so that a later load-more asks for
            // the same page.
            mIDisplayStart--;

        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                JSONArray jsonArray = jsonObject.getJSONArray("comment");
                if (jsonArray.length() <= 0) {
                    //没有数据
                    onLoad();
                    mListView.setPullLoadEnable(false);

                } else {
                    if (status == 0) {
                        Gson gson = new Gson();
                        List<OrderMessageBean> tempNoticeBeens = new ArrayList<>();
                        tempNoticeBeens = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderMessageBean>>() {}.getType());
                        // New items are appended to the existing list, which the adapter holds.
                        mMessageBeen.addAll(tempNoticeBeens);
                        mAdapter.notifyDataSetChanged();
                        onLoad();
                        // The size test uses only the new page: a third page returning 4 items
                        // disables further loading even though the list now holds 24.
                        if (tempNoticeBeens.size() < 10) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                    } else if (status == 1000) {
                        RelLoginDialogUtil.showDialog1000(mActivity);
                    } else if (status == 1002) {
                        RelLoginDialogUtil.showDialog1002(mActivity);
                    } else {
                        ToastUtil.showMessage(mActivity, message);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure rolls back the page as well as stopping the gesture and
                // disabling load-more.
                mIDisplayStart--;
                onLoad();
                mListView.setPullLoadEnable(false);
            }
        }
    }

    /**
     * 删除消息处理
     */
    private void delData(String jsonStr) {
        // Handles the delete reply. Status 0 removes the row at mPosition, which the menu click
        // set, and redraws; other statuses behave as in readNewsData.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 0) {
                mMessageBeen.remove(mPosition);
                mAdapter.notifyDataSetChanged();
            } else if (status == 1000) {
                RelLoginDialogUtil.showDialog1000(mActivity);
            } else if (status == 1002) {
                RelLoginDialogUtil.showDialog1002(mActivity);
            } else {
                ToastUtil.showMessage(mActivity, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so a recreated view can register again;
        // greenrobot EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().unregister(this);
        // Only the call held in mCall is cancelled; requests that were replaced in that field are
        // not.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        super.onDestroyView();
    }

    /**
     * A click handler built on NoDoubleClickListener; its switch has only a default branch, so
     * every view id passes through without any action.
     */
    View.OnClickListener mOnClickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };
}
