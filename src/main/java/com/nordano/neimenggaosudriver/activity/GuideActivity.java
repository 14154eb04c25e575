package com.nordano.neimenggaosudriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.adapter.GuideViewPagerAdapter2;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows guide pages in a ViewPager from a list of image URLs passed in the intent under
 * "guidePathList". A null or empty list goes straight to LoginActivity. The skip button and the
 * "try now" button both open login and finish this screen. The "try now" button is shown only on
 * the last page: onPageSelected checks the selected position against the URL list size, and
 * setViewPagerData shows it at once when there is a single page. getGuidePicture instead fetches
 * the list from the common info endpoint and falls back to login on failure, on a non-zero status,
 * or on a missing or empty list. mUrlList is the state shared by these paths, and mCall holds the
 * request that onDestroy cancels.
 */
public class GuideActivity extends BaseActivity2 {
    private ViewPager mViewPager;
    private AppCompatActivity mActivity;
    private TextView mSkipBtn;
    private TextView mLjtyBtn;
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Starts empty. setViewPagerData replaces it with the intent's list, which may be null, and
     * getGuidePicture clears and refills it in place.
     */
    private List<String> mUrlList = new ArrayList<>();
    private Call mCall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTintManager must already exist after super.onCreate. Its tint is turned off because the
        // screen goes fullscreen on the next line.
        mTintManager.setStatusBarTintEnabled(false);
        // The fullscreen flag is set before setContentView, so the first layout already fills the
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_activity);
        mActivity = this;
        initView();
        setListener();
        // This runs last because it needs the views and listeners set up above, and it may finish
        // the activity straight away.
        setViewPagerData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mCall!=null){
            mCall.cancel();
            mCall=null;
        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.guideActivity_viewPager);
        mSkipBtn = (TextView) findViewById(R.id.guideActivity_skipBtn);
        mLjtyBtn = (TextView) findViewById(R.id.guideActivity_ljtyBtn);
        mLjtyBtn.setVisibility(View.GONE);
    }

    private void setListener() {
        mSkipBtn.setOnClickListener(mOnClickListener);
        mLjtyBtn.setOnClickListener(mOnClickListener);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
    }

    private void setViewPagerData() {
        mUrlList = getIntent().getStringArrayListExtra("guidePathList");
        // A missing or empty list means no guide, so login opens and this screen finishes without
        // setting an adapter.
        if(mUrlList==null||mUrlList.size()==0){
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }else {
            LogUtil.e("引导页链接", mUrlList.toString());
            GuideViewPagerAdapter2 mViewPagerAdapter = new GuideViewPagerAdapter2(this, mUrlList);
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.setCurrentItem(0);
            // A single page is already the last one, so the button is shown here. A list of 3
            // keeps it hidden until page index 2 is selected.
            if (mUrlList.size() == 1) {
                mLjtyBtn.setVisibility(View.VISIBLE);
            } else {
                mLjtyBtn.setVisibility(View.GONE);
            }
        }
    }

    private void getGuidePicture() {
        StringBuilder url = new StringBuilder(50);
        url.append(UrlUtil.URL).append("Driver/GetCommonInfo");
        HashMap<String, Object> parames = new HashMap<String, Object>();
        // The request sends systemtype "1" as its only parameter.
        parames.put("systemtype", "1");
        LogUtil.e("更新url", url.toString());
        mCall = OkHttpUtils.enqueueWithNoCookie(url.toString(), parames, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // startActivity and finish are posted to the UI thread, because onFailure runs on
                // the OkHttp callback thread.
                GuideActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, LoginActivity.class);
                        startActivity(intent);
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, and only the parsing and view work move
                // to the UI thread.
                final String jsonResult = response.body().string();
                GuideActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty body matches no branch, so the screen stays as it is, with no
                        // pages and no move to login.
                        if (!TextUtils.isEmpty(jsonResult)) {
                            LogUtil.e("版本控制", jsonResult);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(jsonResult);
                                // optInt gives 0 for a missing "status", so only an explicit
                                // non-zero status takes the else branch to login.
                                int code = jsonObject.optInt("status");
                                if (code == 0) {
                                    // getJSONObject throws JSONException when "commoninfo" is
                                    // missing, and the catch below sends the user to login.
                                    JSONObject commoninfo = jsonObject.getJSONObject("commoninfo");
                                    if (!commoninfo.has("guidepage")) {
                                        Intent intent = new Intent();
                                        intent.setClass(mActivity, LoginActivity.class);
                                        startActivity(intent);
                                        mActivity.finish();
                                    } else {
                                        JSONArray array = commoninfo.getJSONArray("guidepage");
                                        if (array.length() == 0) {
                                            Intent intent = new Intent();
                                            intent.setClass(mActivity, LoginActivity.class);
                                            startActivity(intent);
                                            mActivity.finish();
                                        } else {
                                            // The list is cleared before refilling, so URLs from
                                            // the intent do not mix with the server's.
                                            mUrlList.clear();
                                            if (array != null && array.length() > 0) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    // Each array element is taken as one image URL, in
                                                    // array order.
                                                    mUrlList.add((String) array.get(i));
                                                }
                                            }
                                            LogUtil.e("引导页图片链接", mUrlList.toString());
                                            GuideViewPagerAdapter2 mViewPagerAdapter = new GuideViewPagerAdapter2(GuideActivity.this, mUrlList);
                                            // A new adapter is built over the refilled list and
                                            // the pager is reset to the first page.
                                            mViewPager.setAdapter(mViewPagerAdapter);
                                            mViewPager.setCurrentItem(0);
                                        }
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, LoginActivity.class);
                                    startActivity(intent);
                                    mActivity.finish();
                                }
                            } catch (JSONException e) {
                                // Any JSON error ends the guide and moves to login, the same as a
                                // non-zero status.
                                e.printStackTrace();
                                Intent intent = new Intent();
                                intent.setClass(mActivity, LoginActivity.class);
                                startActivity(intent);
                                mActivity.finish();
                            }
                        }
                    }
                });
            }
        });
    }


    private View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                // Skip and "try now" do the same thing: open login and finish this screen.
                case R.id.guideActivity_skipBtn:    //跳过
                    intent.setClass(GuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                    GuideActivity.this.finish();
                    break;
                case R.id.guideActivity_ljtyBtn:    //立即体验
                    intent.setClass(GuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                    GuideActivity.this.finish();
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The imageViews size is used only when mUrlList is empty. With 4 URLs, selecting
            // index 3 shows the button and indices 0 to 2 hide it.
            if (mUrlList.size() == 0) {
                if (position == imageViews.size() - 1) {
                    mLjtyBtn.setVisibility(View.VISIBLE);
                } else {
                    mLjtyBtn.setVisibility(View.GONE);
                }
            } else {
                if (position == mUrlList.size() - 1) {
                    mLjtyBtn.setVisibility(View.VISIBLE);
                } else {
                    mLjtyBtn.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
