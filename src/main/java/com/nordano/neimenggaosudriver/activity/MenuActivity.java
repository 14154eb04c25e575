/*
 * A menu screen that shows the driver's avatar, name, rating and order-support text, and has rows
 * that open other screens. On create it finds the views, shows a locally stored avatar if an
 * avatar URL was saved before, and wires one click listener. Each onResume fetches the driver info
 * again; the response is posted to the UI thread, where bindData parses it into mDriverInfoBean,
 * and head-portrait taps later pass that bean to PersonalCenterActivity. If the server's avatar
 * URL differs from the saved one, or there is no local bitmap, the avatar is downloaded and
 * stored, loaded into the view, and the URL is saved. mCall holds the newest request and is
 * cancelled on destroy.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.DriverInfoBean;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.ToastUtil;
import com.nordano.neimenggaosudriver.widget.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends BaseActivity {

    private String TAG = MenuActivity.class.getSimpleName();
    private Context mContext;
    private ImageView mBack;//返回图片
    private LinearLayout mBackLL, mPersonCenterLL;// 个人中心布局
    // 用户头像
    private CircleImageView mHeadPortrait;
    // 用户名字
    private TextView mDrivername;
    // My Contribution布局
    private RelativeLayout mMyContributionRl;
    // MyOrder布局
    private RelativeLayout mMyOrderRl;
    // MyMessage布局
    private RelativeLayout mMyMessageRl;
    // Offline Maps布局
    private RelativeLayout mOfflineMapsRl;
    // About Us布局
    private RelativeLayout mAboutUsRl;
    // Set Up布局
    private RelativeLayout mSetUpRl;
    private AppCompatActivity mActivity;
    // 是否支持单
    private TextView mSupportorder;
    // 贡献度
    private TextView mDriverrate;
    /**
     * One Intent is reused for every navigation. setClass only replaces the target, so extras
     * added by a head-portrait tap stay on it for later targets.
     */
    private Intent intent = new Intent();
    /**
     * Set by bindData. It stays null until a response has been parsed, so a head tap before then
     * puts null under "getInfo".
     */
    private DriverInfoBean mDriverInfoBean;
    /**
     * Holds the most recently enqueued call. setphoto replaces the one stored by getDriverInfo,
     * and onDestroy cancels whichever is held at that time.
     */
    private Call mCall;
    private Bundle bundle;
    /**
     * headUrl is the avatar URL saved through SPUtils and mBitmap is the stored local image.
     * bindData compares against both to decide whether to download the avatar again.
     */
    private String headUrl;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);
        mActivity = this;
        mContext = this;
        initView();
        bind();

        setListener();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from any opened screen refreshes the name, rating and
        // avatar.
        getDriverInfo();
        super.onResume();
    }

    private void initView() {
        mHeadPortrait = (CircleImageView) findViewById(R.id.head_portrait);
        mDrivername = (TextView) findViewById(R.id.drivername);
        mMyContributionRl = (RelativeLayout) findViewById(R.id.my_contribution_rl);
        mMyOrderRl = (RelativeLayout) findViewById(R.id.my_order_rl);
        mMyMessageRl = (RelativeLayout) findViewById(R.id.my_message_rl);
        mOfflineMapsRl = (RelativeLayout) findViewById(R.id.offline_maps_rl);
        mAboutUsRl = (RelativeLayout) findViewById(R.id.about_us_rl);
        mSetUpRl = (RelativeLayout) findViewById(R.id.set_up_rl);
        mBack = (ImageView) findViewById(R.id.menu_back_IV);
        mBackLL = (LinearLayout) findViewById(R.id.menu_back_LL);
        mPersonCenterLL = (LinearLayout) findViewById(R.id.head_portrait2);
        mDriverrate = (TextView) findViewById(R.id.driverrate);
        mSupportorder = (TextView) findViewById(R.id.supportorder);
    }

    private void bind() {
        headUrl = SPUtils.getHeadUrl(mContext);
        mBitmap = ImageLoaderUtil.getLoacalBitmap();
        LogUtil.e(TAG, "mBitmap: " + mBitmap);
        LogUtil.e(TAG, "保存的头像链接: " + headUrl);
        // The cached image is shown only when a bitmap exists and a non-empty URL was saved.
        // bindData saves an empty URL when info is null, so in that case the layout's default
        // image stays.
        if (mBitmap != null && !TextUtils.isEmpty(headUrl)) {
            mHeadPortrait.setImageBitmap(mBitmap);
        }
    }

    private void setListener() {
        mHeadPortrait.setOnClickListener(mOnClickListener);
        mMyContributionRl.setOnClickListener(mOnClickListener);
        mMyOrderRl.setOnClickListener(mOnClickListener);
        mMyMessageRl.setOnClickListener(mOnClickListener);
        mOfflineMapsRl.setOnClickListener(mOnClickListener);
        mAboutUsRl.setOnClickListener(mOnClickListener);
        mSetUpRl.setOnClickListener(mOnClickListener);
        mBackLL.setOnClickListener(mOnClickListener);
        mPersonCenterLL.setOnClickListener(mOnClickListener);
    }

    /**
     * The head_portrait and head_portrait2 cases do the same thing: they put the current bean
     * under "getInfo" and open PersonalCenterActivity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_portrait:
                    intent.setClass(mContext, PersonalCenterActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("getInfo", mDriverInfoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.menu_back_LL:
                    finish();
                    break;
                case R.id.head_portrait2:
                    intent.setClass(mContext, PersonalCenterActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("getInfo", mDriverInfoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.my_contribution_rl:
                    intent.setClass(mContext, MyContributionActivity.class);
                    startActivity(intent);
                    break;
                case R.id.my_order_rl:
                    intent.setClass(mContext, MyOrderActivity.class);
                    startActivity(intent);
                    break;
                case R.id.my_message_rl:
                    intent.setClass(mContext, MessageInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.offline_maps_rl:
                    intent.setClass(mContext, OfflineMapsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.about_us_rl:
                    intent.setClass(mContext, AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.set_up_rl:
                    intent.setClass(mContext, SetUpActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    // 查询信息
    private void getDriverInfo() {
        // With no network it shows a toast and returns without sending a request, so the screen
        // keeps whatever was bound before.
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showShortByPosition(mContext, R.string.checkNet, Gravity.CENTER);
            return;
        }
        String url = UrlUtil.URL + "Driver/GetDriverInfo";
        // 请求个人信息
        HashMap<String, Object> parames = new HashMap<>();
        // 请求参数 无
        mCall = OkHttpUtils.enqueue(url, parames, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged, and the views keep their previous values.
                LogUtil.e(TAG, "司机个人信息接口,请求失败 e: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.e(TAG, "司机个人信息接口,请求成功 response: " + response.toString());
                // The body is read on the OkHttp callback thread because string() blocks on I/O.
                // Only the binding is posted to the UI thread, since it touches views.
                final String jsonResult = response.body().string();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // An empty body is ignored and nothing is rebound.
                        if (!TextUtils.isEmpty(jsonResult)) {
                            LogUtil.e(TAG, "司机个人信息接口,请求成功 response: " + jsonResult);
                            bindData(jsonResult);
                        }
                    }
                });
            }
        });

    }

    private void bindData(String jsonResult) {

        try {
            Gson gson = new Gson();
            mDriverInfoBean = new DriverInfoBean();
            mDriverInfoBean = gson.fromJson(jsonResult, DriverInfoBean.class);
            // 解析网络请求结果
            JSONObject jsonObject = new JSONObject(jsonResult);
            // Status 0 binds the data, 1000 and 1002 each open their own RelLoginDialogUtil
            // dialog, and any other status is ignored.
            if (mDriverInfoBean.getStatus() == 0) {
                // If the key is missing, only a log line is written and the saved URL is left
                // alone. If the key is present but info is null, the saved URL is cleared to an
                // empty string.
                if (!jsonObject.has("info")) {
                    LogUtil.e(TAG, "没有Info 字段");
                } else {
                    if (mDriverInfoBean.getInfo() != null) {
                        String imgUrl = mDriverInfoBean.getInfo().getHeadportraitmin();
                        LogUtil.e(TAG, "头像链接: " + imgUrl);
                        if (!TextUtils.isEmpty(imgUrl)) {
                            // 服务器返回的连接是可用的
                            if(imgUrl.equals(headUrl) && mBitmap != null){
                                // 链接未变且已有本地头像，无需重新设置
                            }else{
                                setphoto();
                                ImageLoaderUtil.setHeadPortrait6(mContext, mHeadPortrait, imgUrl);
                                SPUtils.putHeadUrl(mContext,imgUrl);
                                // Refreshes mBitmap for later comparisons. setphoto stores the
                                // image on another thread, so that work is not guaranteed to be
                                // finished at this point.
                                mBitmap = ImageLoaderUtil.getLoacalBitmap();
                            }
                        }
                    } else {
                        SPUtils.putHeadUrl(mContext,"");
                    }
                    // The text views are set only when info is non-null; otherwise they keep the
                    // text from the last successful bind.
                    if (mDriverInfoBean.getInfo() != null) {
                        mDrivername.setText(mDriverInfoBean.getInfo().getDrivername());
                        mDriverrate.setText(mDriverInfoBean.getInfo().getDriverrate());
                        mSupportorder.setText(mDriverInfoBean.getInfo().getSupportorder());
                    }
                }
            } else if (mDriverInfoBean.getStatus() == 1000) {
                RelLoginDialogUtil.showDialog1000(mContext);
            } else if (mDriverInfoBean.getStatus() == 1002) {
                RelLoginDialogUtil.showDialog1002(mContext);
            }

        } catch (JsonSyntaxException e) {
            // Parse errors are only printed, and the views stay as they were.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the URL again from the bean, so it may only be called when getInfo() is non-null, as
     * bindData ensures. It sends a second request whose byte stream is handed to
     * ImageLoaderUtil.getImagePath.
     */
    private void setphoto() {
        String url = mDriverInfoBean.getInfo().getHeadportraitmin();
        mCall = OkHttpUtils.enqueue(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed download is only logged; the view still gets the image set by
                // ImageLoaderUtil.setHeadPortrait6 in bindData.
                LogUtil.e(TAG, "司机个人信息接口,请求失败 e: " + e.toString());
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The stream is taken on the callback thread but read on a newly started thread,
                // so the callback returns right away.
                final InputStream mInputStream = response.body().byteStream();
                LogUtil.e(TAG, "头像,请求成功 response: " + response.toString());
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        ImageLoaderUtil.getImagePath(mInputStream);
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the call held last, then drops the reference.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

}
