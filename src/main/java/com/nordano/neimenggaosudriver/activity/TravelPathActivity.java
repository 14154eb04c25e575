/*
 * Shows the driving track of one order on a Baidu map. onCreate reads the order id from the
 * launching Intent and sets the map to zoom 15, then sends the id to the server's order-line
 * endpoint. The callback moves to the UI thread. A status of 0 makes bindData turn the "points"
 * array into latlngList, draw the line, centre on the first point and mark the start and end; any
 * other status opens a dialog that closes the screen. While the map is dragged or zoomed the title
 * bar slides up, and it returns when the change ends. onDestroy cancels the pending request.
 */
package com.nordano.neimenggaosudriver.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.TitleUtil;
import com.nordano.neimenggaosudriver.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelPathActivity extends BaseActivity2 {

	private RelativeLayout include_toptitle;//头部
	private Context mContext = this;
	private AppCompatActivity mActivity = this;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/******地图相关******/
	private MapStatusUpdate mMapStatusUpdate;
	private OverlayOptions mOverlayOptions;
	/**
	 * Filled once from the server response, in server order: index 0 is the map centre and start
	 * marker, and the last index is the end marker.
	 */
	private ArrayList<LatLng> latlngList = new ArrayList<LatLng>();

	private BitmapDescriptor mBitmapDescriptor;
	private Intent mIntent = new Intent();
	private String orderid;
	/**
	 * Kept so onDestroy can cancel the request if the screen closes before the response arrives.
	 */
	private Call mCall;

	/******************************************************************* 点击事件 ****************************************************************/
	private View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
				case R.id.topTitle_leftRl:
					//返回
					finish();
					break;
				default:
					break;
			}
		}
	};

	/****************************************************************** 初始化 ***************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_path_activity);

		initView();
		bind();
		setListener();
		// Must run before getgpsListtrack, because the response handlers draw on mBaiduMap, which
		// is assigned here.
		statrtposition();

		getgpsListtrack();


	}

	private void initView() {
		mMapView = (MapView)findViewById(R.id.trave_path_mapView);
		include_toptitle = (RelativeLayout) findViewById(R.id.include_toptitle);
	}

	private void bind() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.TitleUtil(mActivity,getString(R.string.xcgj));

		Intent intent = getIntent();
		// The "orderid" extra is the only parameter of the track request.
		orderid = intent.getStringExtra("orderid");
	}

	private void setListener() {

	}

	/**
	 * 初始化地图
	 */
	private void statrtposition() {
		mBaiduMap = mMapView.getMap();

		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);

		mBaiduMap.setMapStatus(
				MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
						.zoom(15f)
						.build()));
		// The listener hides the title while the map moves and shows it again afterwards.
		mBaiduMap.setOnMapStatusChangeListener(changeListener);
	}

	private void getgpsListtrack() {
		// With no network only a toast appears: no request is sent, no dialog is shown and the map
		// stays empty.
		if (!NetUtils.checkNetworkInfo(mContext)) {
			ToastUtil.showShortByPosition(mContext, R.string.checkNet, Gravity.CENTER);
		} else {
			String url = UrlUtil.URL + "Driver/GetOrderLine";
			HashMap<String, Object> parames = new HashMap<>();
			parames.put("orderid",orderid);

			mCall = OkHttpUtils.enqueue(url, parames, new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					//离开页面时取消的请求不提示
					if (!call.isCanceled()) {
						TravelPathActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showShortByPosition(mContext, R.string.checkServer, Gravity.CENTER);
							}
						});
					}
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// OkHttp calls this off the main thread, so the body is read here and only the
					// string is handed to the UI thread, where the map and dialogs may be touched.
					final String jsonResult = response.body().string();

					TravelPathActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A body that is not JSON, or that has no "status", is only printed,
							// which leaves an empty map and no message.
							try {
								LogUtil.e("车辆轨迹",jsonResult);
								JSONObject jsonObject = new JSONObject(jsonResult);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									bindData(jsonResult);
								} else {
									noLine();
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
	 * 该车暂无轨迹
	 */
	private void noLine(){
		// Not cancellable, so the button is the only way out, and it closes both the dialog and
		// the activity.
		final AlertDialogBase ad = new AlertDialogBase(mContext, false);
		ad.setCancleAble(false);
		ad.setTitle("提示");
		ad.setMessage("无法获取轨迹");
		ad.setTextVisible(false, R.color.color_333333, true, R.color.color_007AFF);
		ad.setOkBtnPhone("知道了", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.dismiss();
				finish();
			}
		});
	}

	//------------------------------------------ 画出点点线线 ------------------------------------------
	private void bindData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("points");
			// A present but empty "points" array goes to noLine. A missing "points" key throws at
			// getJSONArray and is only printed by the catch below.
			if (jsonArray.toString()!=null && jsonArray.length()>0){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject ob = jsonArray.getJSONObject(i);
					if (! ob.isNull("location")) {
						JSONArray latlntArray = ob.getJSONArray("location");
						if (latlntArray.length() > 0){
							// Each location is [longitude, latitude], so index 1 becomes the
							// latitude: [111.7, 40.8] gives LatLng(40.8, 111.7). The values must
							// parse as decimals, because the Double cast throws otherwise, and the
							// outer catch then abandons the whole drawing.
							latlngList.add(new LatLng((Double) latlntArray.get(1), (Double) latlntArray.get(0)));
						}
					}
				}
				// Reached when every point lacked a usable location.
				if (latlngList.size() == 0) {
					noLine();
					return;
				}

				// A single point draws no line, but it is still centred and gets both markers on
				// the same spot.
				if (latlngList.size() > 1) {
					//向地图上添加轨迹
					OverlayOptions polylineOptions = new PolylineOptions()
							.points(latlngList)
							.color(Color.rgb(9,129,240))
							.width(18);
					mBaiduMap.addOverlay(polylineOptions);
				}
				// Only the centre moves; the zoom stays at the 15 set in statrtposition.
				setMapCenter(latlngList.get(0));//设置地图中心
				setStartoption();//设置起点 终点
			}else {
				noLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置地图中心
	private void setMapCenter(LatLng cenpt) {
		mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(cenpt);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}

	// -------------------- 设置起点和终点 --------------------
	private void setStartoption() {
		mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_gjhf_xiachedidian);
		// The end marker uses the last point. mBitmapDescriptor and mOverlayOptions are reused for
		// the start marker below.
		mOverlayOptions = new MarkerOptions().position(latlngList.get(latlngList.size() - 1)).title("终点").icon(mBitmapDescriptor); // 设置图标
		mBaiduMap.addOverlay(mOverlayOptions);

		mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_gjhf_shangchedidian);
		mOverlayOptions = new MarkerOptions().position(latlngList.get(0)).title("起点").icon(mBitmapDescriptor); // 设置图标
		mBaiduMap.addOverlay(mOverlayOptions);
	}

	BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng latLng) {
			//如果隐藏了就显示
			if (include_toptitle.getVisibility() == View.GONE) {
				include_toptitle.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean onMapPoiClick(MapPoi mapPoi) {
			return false;
		}
	};
	BaiduMap.OnMapStatusChangeListener changeListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			hideLocationView();
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			showLocationView();
		}
	};

	private void hideLocationView() {
		// Forced VISIBLE so the slide can be seen; after this the title is moved only by
		// translation, not by a visibility change.
		include_toptitle.setVisibility(View.VISIBLE);
		// 第一个参数是需要执行动画的view对象
		// 第二个参数是动画的属性,TranslationY代表垂直方向偏移
		// 第三个参数是偏移量,向上移动两倍头部高度以隐藏整个布局
		ObjectAnimator animLocation = ObjectAnimator.ofFloat(include_toptitle, "TranslationY", -include_toptitle.getHeight() * 2);
		// playTogether表示将属性动画对象一起执行
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animLocation);
		set.setDuration(200);
		// 开始执行动画对象
		set.start();
	}

	private void showLocationView() {
		// Translation 0 puts the title back at its layout position, however far hideLocationView
		// moved it.
		ObjectAnimator animLocation = ObjectAnimator.ofFloat(include_toptitle, "TranslationY", 0f);
		// playTogether表示将属性动画对象一起执行
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animLocation);
		set.setDuration(200);
		// 开始执行动画对象
		set.start();
	}

	/******************************************************************* 内部方法 --End **********************************************************/

	@Override
	protected void onDestroy() {
		//取消网络访问
		if (mCall != null) {
			// A cancelled call reaches onFailure with isCanceled true, which skips the
			// server-error toast.
			mCall.cancel();
			mCall = null;
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
