/*
 * Shows the driver's order messages in a pull-to-refresh list with swipe-to-delete, loading them
 * page by page from the server. Each network action (first load, refresh, load more, delete, mark
 * read) runs as an OkHttp call whose callback posts the raw JSON to mHandler under its own what
 * code, and the handler passes it to the matching parse method on the handler's thread.
 * mMessageBeen backs the adapter, mIDisplayStart holds the page number, and mPosition names the
 * row that a pending delete or mark-read will change. onCreateView registers with EventBus and
 * builds the views before the first fetch, and onDestroyView unregisters and cancels the most
 * recent call.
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

//消息的fragment
public class MessageInfoOrderInfoFragment extends Fragment implements
		IXListViewListener {

	private static final String TAG = MessageInfoOrderInfoFragment.class
			.getSimpleName();

	/**
	 * Sets up the swipe menu on the list in bind(); the delete action in setListener expects that
	 * menu's first item at index 0.
	 */
	private SwipeMenuCreatorUtil swipeMenuCreatorUtil = new SwipeMenuCreatorUtil();

	private Activity mActivity;

	// ListView控件
	private PullToRefreshSwipeMenuListView mListView;
	// 数据适配器控件
	private OrderMessageAdapter mAdapter;

	// 获取的消息数据
	private List<OrderMessageBean> mMessageBeen = new ArrayList<OrderMessageBean>();

	// 当前请求的页码
	private int mIDisplayStart = 1;

	/**
	 * One Intent is reused for every navigation, so each click overwrites its target class and its
	 * "orderid" extra before starting an activity.
	 */
	private Intent mIntent = new Intent();

	// 当前点击的订单消息内容
	private OrderMessageBean.content mContent;

	// HTTP请求连接
	private Call mCall;

	// 删除、设置已读消息的position
	private int mPosition;

	/**
	 * Together with mListView these give three screen states: the list, the loading layout and the
	 * load-failed layout. The code shows one and hides the others.
	 */
	private RelativeLayout mLoadingRl, mLoadFailRl;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached Activity is the context for every toast, dialog, adapter and network check
		// below, so those calls need onAttach to have run first.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// v starts as null, so the layout is inflated on every call.
		View v = null;

		if (v == null) {
			v = inflater.inflate(R.layout.message_info_orderinfo_fragment,
					container, false);// 关联布局
		}

		// Registering here pairs with the unregister in onDestroyView, so String events reach
		// onEventMainThread only while the view exists.
		EventBus.getDefault().register(this);

		// The order matters: the views must be found before bind and setListener use mListView,
		// and getData changes the visibility of all three layouts.
		initView(v);// 加载控件
		bind();// 绑定适配器等其他事件
		setListener();// 设置监听
		getData();// 获取数据
		return v;
	}

	/**
	 * Runs on the main thread for any String posted to the default EventBus. Only "readed"
	 * triggers a full reload from page 1; any other string is ignored.
	 */
	public void onEventMainThread(String message) {

		LogUtil.e(TAG, "onEventMainThread");

		if (!TextUtils.isEmpty(message) && message.equals("readed")) {

			getData();

		}

	}

	private void initView(View view) {
		mListView = (PullToRefreshSwipeMenuListView) view
				.findViewById(R.id.listView);
		mLoadingRl = (RelativeLayout) view.findViewById(R.id.loading);
		mLoadFailRl = (RelativeLayout) view.findViewById(R.id.loadingfail);
	}

	private void bind() {
		// Attaches the swipe menu to the list before the listeners in setListener are set.
		swipeMenuCreatorUtil.SwipeMenuCreatorUtil(mActivity, mListView, true);
	}

	private void setListener() {
		// 消息列表下拉刷新和上拉加载功能打开
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);

		// Pull-down calls onRefresh and pull-up calls onLoadMore on this fragment.
		mListView.setXListViewListener(this);// 加载数据的监听

		// 为消息添加滑动出现删除menu菜单
		mListView
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// The menu position is stored so delData can remove the same row once
							// the server confirms, and it is also used directly as the index into
							// mMessageBeen.
							mPosition = position;
							deleteMessage(position);// 删除消息
							break;
						}
					}
				});

		mListView.setOnSwipeListener(new OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// 侧滑开始
			}

			@Override
			public void onSwipeEnd(int position) {
				// 侧滑结束
			}
		});

		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return false;
					}
				});

		// 消息列表button item点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
				// Item click positions are one higher than indexes in mMessageBeen, so position 0
				// is skipped; for example, position 3 maps to mMessageBeen index 2.
				if (position != 0) {
					mPosition = position - 1;
					// The read request goes out only for unread messages, and navigation does not
					// wait for its response.
					if (!mMessageBeen.get(position - 1).isReaded()) {
						readNews(mPosition);// 设置消息已读
					}
					mContent = mMessageBeen.get(mPosition).getContent();
					// Types 23 and 25 open the current order details only if the driver is
					// working, and show a toast otherwise. Type 26 opens settlement. Any other
					// type only gets the read request.
					if (mContent.getType() == 23 || mContent.getType() == 25) {
						if (!DriverWorkState.getInstance().isWorking()) {// 查看状态
							ToastUtil.showMessage(mActivity, "请先上班");
						} else {
							mIntent.setClass(mActivity, CurrentOrderDetailsActivity.class);
							mIntent.putExtra("orderid", mContent.getOrderid());
							startActivity(mIntent);
						}
					} else if (mContent.getType() == 26) {
						mIntent.setClass(mActivity, SettlementActivity.class);
						mIntent.putExtra("orderid", mContent.getOrderid());
						startActivity(mIntent);
					}
				}
			}
		});

	}

	View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {

			}
		}
	};

	/**
	 * Marks one message as read on the server. The local row is flagged only when readNewsData
	 * sees status 0, using mPosition as it stands when the response arrives.
	 */
	private void readNews(int position) {
		if (NetUtils.checkNetworkInfo(mActivity)) {
			String url = UrlUtil.URL + "Driver/ReadNews";
			HashMap<String, Object> parames = new HashMap<>();
			parames.put("newsid", mMessageBeen.get(position).getNewsid());

			// mCall keeps only the latest request, so starting this one replaces any earlier
			// reference that onDestroyView could have cancelled.
			mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// A failure posts what 9, which mHandler has no case for, so nothing on screen
					// changes.
					mHandler.sendEmptyMessage(9);
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					// The body is read on OkHttp's background thread, and only the string crosses
					// to mHandler, because views must be touched on the handler's thread.
					String jsonResult = response.body().string();
					LogUtil.e("设置已读", "" + jsonResult);
					Message message = Message.obtain();
					message.what = 10;
					message.obj = jsonResult;
					mHandler.sendMessage(message);
				}
			});

		} else {

			ToastUtil.showShortByPosition(mActivity, R.string.checkNet,
					Gravity.CENTER);

		}

	}

	private void readNewsData(String result) {
		try {

			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("status");
			String message = jsonObject.getString("message");

			// Status 0 is success; 1000 and 1002 each open their own dialog from
			// RelLoginDialogUtil; any other status shows the server's message as a toast.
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
	 * 删除消息dialog
	 */
	public void deleteMessage(final int postion) {

		// The "取消" button only closes the dialog; the "删除" button closes it and then sends the
		// delete request for the given position.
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
				delNews(postion);// 如果确定删除消息，删除消息

			}
		});

	}

	/**
	 * 删除消息
	 * 
	 * @param position
	 */
	private void delNews(int position) {
		// Same request pattern as readNews: failure posts what 7, which shows a "删除失败" toast, and
		// a response posts what 8 for delData.
		if (NetUtils.checkNetworkInfo(mActivity)) {
			String url = UrlUtil.URL + "Driver/DelNews";
			HashMap<String, Object> parames = new HashMap<>();
			parames.put("newsid", mMessageBeen.get(position).getNewsid());

			mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					mHandler.sendEmptyMessage(7);
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					String jsonResult = response.body().string();
					LogUtil.e("删除消息", "" + jsonResult);
					Message message = Message.obtain();
					message.what = 8;
					message.obj = jsonResult;
					mHandler.sendMessage(message);
				}
			});

		} else {
			ToastUtil.showShortByPosition(mActivity, R.string.checkNet,
					Gravity.CENTER);

		}

	}

	// 获取消息列表
	private void getData() {
		// Loads page 1 from scratch; it is called when the view is created and after a "readed"
		// event, and bindData replaces the whole list.
		if (NetUtils.checkNetworkInfo(mActivity)) {
			String url = UrlUtil.URL + "Driver/PollMessage";
			HashMap<String, Object> parames = new HashMap<>();
			parames.put("type", 0);
			// The page counter is reset here so a later onLoadMore asks for page 2.
			mIDisplayStart = 1;// 重新加载从第一页开始
			parames.put("pageNO", mIDisplayStart);
			mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					mHandler.sendEmptyMessage(1);
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					String jsonResult = response.body().string();
					Message message = Message.obtain();
					message.what = 2;
					message.obj = jsonResult;
					mHandler.sendMessage(message);
				}
			});

			// While the request is in flight the list and the failure layout are hidden; the
			// loading layout keeps whatever state it already has.
			mListView.setVisibility(View.GONE);
			mLoadFailRl.setVisibility(View.GONE);

		} else {

			// With no network the failure layout is shown right away and no request is made.
			mListView.setVisibility(View.GONE);
			mLoadingRl.setVisibility(View.GONE);
			mLoadFailRl.setVisibility(View.VISIBLE);

			ToastUtil.showShortByPosition(mActivity, R.string.checkNet,
					Gravity.CENTER);

		}

	}

	// 下拉刷新完成关闭状态并显示时间
	private void onLoad() {
		// Stops both the refresh and the load-more indicators and stamps the refresh time, so
		// every refresh or load-more outcome can end with this one call.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CalendarUtil.GetNowTime());
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		if (NetUtils.checkNetworkInfo(mActivity)) {
			// A refresh always asks for page 1 again, which also sets the page counter back for
			// later load-more calls.
			mIDisplayStart = 1;
			String url = UrlUtil.URL + "Driver/PollMessage";
			HashMap<String, Object> parames = new HashMap<>();
			parames.put("type", 0);
			parames.put("pageNO", mIDisplayStart);

			mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					mHandler.sendEmptyMessage(3);
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					String jsonResult = response.body().string();
					Message message = Message.obtain();
					message.what = 4;
					message.obj = jsonResult;
					mHandler.sendMessage(message);
				}
			});
		} else {

			// With no network the indicator is stopped after one second rather than at once. The
			// Handler is bound to the thread running onRefresh.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
				}
			}, 1000);// 延迟1秒执行停止刷新以UI显示效果

		}
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		if (NetUtils.checkNetworkInfo(mActivity)) {
			// The page number is raised before the request is sent, and each failure path (what 5
			// and every error branch in loadMoreDeal) lowers it again. For example, a failed
			// request for page 3 leaves the counter at 2.
			mIDisplayStart++;
			String url = UrlUtil.URL + "Driver/PollMessage";
			HashMap<String, Object> parames = new HashMap<>();
			parames.put("type", 0);
			parames.put("pageNO", mIDisplayStart);
			mCall = OkHttpUtils.enqueue(url, parames, new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					mHandler.sendEmptyMessage(5);
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					String jsonResult = response.body().string();
					Message message = Message.obtain();
					message.what = 6;
					message.obj = jsonResult;
					mHandler.sendMessage(message);
				}
			});
		} else {

			// With no network the page counter is not raised, so nothing has to be rolled back;
			// only the indicator is stopped after the delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
				}
			}, 1000);// 延迟1秒执行停止刷新以UI显示效果
		}

	}

	/**
	 * 加载消息，显示消息数据
	 * 
	 * @param result
	 */
	private void bindData(String result) {

		// Handles the first load. On success the list and adapter are replaced; an empty array, a
		// non-special error status or a parse error shows the failure layout; status 1000 and 1002
		// only open their dialogs and leave the views as they were.
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("status");
			String message = jsonObject.getString("message");

			if (status == 0) {

				JSONArray jsonArray = jsonObject.getJSONArray("comment");

				// jsonArray.toString() always returns a string, so in practice only the length
				// decides between showing the list and the failure layout.
				if (jsonArray.toString() != null && jsonArray.length() > 0) {

					Gson gson = new Gson();
					// Gson builds a new list, so mMessageBeen now refers to a new object and the
					// adapter is rebuilt on it rather than notified.
					mMessageBeen = gson.fromJson(jsonArray.toString(),
							new TypeToken<List<OrderMessageBean>>() {
							}.getType());

					// 数据绑定
					mAdapter = new OrderMessageAdapter(mActivity, mMessageBeen,
							R.layout.message_info_fragment_item);
					mListView.setAdapter(mAdapter);

					// A page shorter than 10 items is taken as the last one: 7 items turn pull-up
					// loading off, while 10 leave it on.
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

	private void refreshDeal(String jsonResult) {
		// Handles a pull-down refresh. An empty body, an empty array or a parse error stops the
		// indicator, turns off load-more and keeps the list already on screen.
		if (TextUtils.isEmpty(jsonResult)) {
			onLoad();
			mListView.setPullLoadEnable(false);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonResult);
				int status = jsonObject.getInt("status");
				if (status == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("comment");
					if (jsonArray.length() <= 0) {
						onLoad();
						mListView.setPullLoadEnable(false);
					} else {

						// The old list is cleared before mMessageBeen is pointed at the newly
						// parsed one, so the old adapter no longer sees the stale rows.
						mMessageBeen.clear();

						Gson gson = new Gson();
						mMessageBeen = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<OrderMessageBean>>() {
								}.getType());

						// 数据绑定
						mAdapter = new OrderMessageAdapter(mActivity,
								mMessageBeen, R.layout.message_info_fragment_item);
						mListView.setAdapter(mAdapter);

						onLoad();
						// The same rule as the first load: fewer than 10 rows means no further
						// page to pull up for.
						if (mMessageBeen.size() < 10) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}

					}
				} else {// 请求失败，结束刷新并提示
					// Any non-zero status, including 1000 and 1002, only stops the indicator and
					// shows the server's message here, with no login dialog.
					onLoad();
					ToastUtil.showMessage(mActivity, jsonObject.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onLoad();
				mListView.setPullLoadEnable(false);
			}

		}
	}

	// 加载是否加载到数据
	private void loadMoreDeal(String jsonResult) {
		// Handles a load-more response. The new page is added to the existing list and the current
		// adapter is notified, so the adapter must already exist from a successful first load or
		// refresh.
		if (TextUtils.isEmpty(jsonResult)) {
			onLoad();
			mListView.setPullLoadEnable(false);
			// An empty body means page mIDisplayStart produced nothing, so the counter goes back;
			// a request for page 2 leaves it at 1.
			mIDisplayStart--;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonResult);
				int status = jsonObject.getInt("status");
				String message = jsonObject.getString("message");
				if (status == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("comment");
					// A successful but empty page is the end of the data: load-more is turned off
					// and the counter goes back, so the same page is asked for again only after a
					// refresh resets it.
					if (jsonArray.length() <= 0) {
						onLoad();
						mListView.setPullLoadEnable(false);
						mIDisplayStart--;
					} else {

						// 添加到list
						Gson gson = new Gson();
						List<OrderMessageBean> subList = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<OrderMessageBean>>() {
								}.getType());

						// The new rows are appended in place so the adapter, which holds this same
						// list, shows them after the notify.
						mMessageBeen.addAll(subList);

						// 数据绑定
						mAdapter.notifyDataSetChanged();

						onLoad();
						// The decision uses this page's size, not the total: 30 rows so far plus 4
						// new ones turn load-more off.
						if (subList.size() < 10) {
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
				// Runs after the status branch above, so a failed load-more both shows its dialog
				// or toast and rolls the page counter back.
				if (status != 0) {// 请求失败，结束加载，页码退回
					onLoad();
					mIDisplayStart--;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mIDisplayStart--;
				onLoad();
				mListView.setPullLoadEnable(false);
			}

		}
	}

	/***
	 * 获取删除数据 进行显示
	 * 
	 * @param result
	 */
	private void delData(String result) {
		// Handles the delete response. Only status 0 removes a row, at mPosition as set by the
		// swipe-menu click, and then notifies the adapter.
		try {
			JSONObject jsonObject = new JSONObject(result);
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

	/**
	 * Created when the fragment is constructed, so it runs on that thread's Looper; every OkHttp
	 * callback in this class reaches the views through it. Odd codes (1, 3, 5, 7) are request
	 * failures and the next even code carries that request's JSON.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// The first load failed, so the failure layout replaces both the list and the loading
			// layout.
			case 1:
				mListView.setVisibility(View.GONE);
				mLoadingRl.setVisibility(View.GONE);
				mLoadFailRl.setVisibility(View.VISIBLE);
				break;
			case 2:
				LogUtil.e("订单消息", msg.obj.toString());
				bindData(msg.obj.toString());
				break;
			case 3:
				onLoad();
				break;
			case 4:
				LogUtil.e("刷新消息", msg.obj.toString());
				refreshDeal(msg.obj.toString());
				break;
			// A failed load-more stops the indicator and takes back the page increment made in
			// onLoadMore.
			case 5:
				onLoad();
				mIDisplayStart--;
				break;
			case 6:
				LogUtil.e("加载消息", msg.obj.toString());
				loadMoreDeal(msg.obj.toString());
				break;
			case 7:
				ToastUtil.showShortByPosition(mActivity, "删除失败", Gravity.CENTER);
				break;
			case 8:
				delData(msg.obj.toString());
				break;

			case 10:
				readNewsData(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Unregistering stops EventBus from calling onEventMainThread after the view is gone. Only
		// the most recent call is cancelled, since mCall keeps no earlier ones.
		EventBus.getDefault().unregister(this);
		if (mCall != null) {
			mCall.cancel();
			mCall = null;
		}
		super.onDestroyView();
	}

}
