/*
 * Launch screen that first shows a bundled image. When the network check passes, it also requests
 * an ad image path from the server and loads that image into the same view. Whatever happens to
 * the request, a runnable posted with a 3000 ms delay opens LoginActivity and finishes this
 * screen. onDestroy removes that runnable and cancels any pending request, so a screen closed
 * early does not start login on its own.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页广告
 *
 */
public class AdvertisingActivity extends BaseActivity {

    /**
     * Created while the activity is constructed on the main thread, so mRunnable runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Kept so onDestroy can cancel the ad request.
     */
    private Call mCall;

    private ImageView mImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertising_activity);
        mImageView = (ImageView)findViewById(R.id.advertisingActivity_imageView);
        // Both branches show the same bundled image. The only difference is whether the ad request
        // is sent.
        if (!NetUtils.checkNetworkInfo(this)) {
            Glide.with(this).load(R.drawable.icon_launch1).into(mImageView);
        } else{
            Glide.with(this).load(R.drawable.icon_launch1).into(mImageView);
            getAD();
        }
        // The delay is fixed: login opens after 3 seconds whether or not the ad has loaded.
        mHandler.postDelayed(mRunnable,3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler!=null) {
            // Without this removal, a screen destroyed within the 3 seconds would still open
            // login.
            mHandler.removeCallbacks(mRunnable);
        }
        if(mCall!=null) {
            mCall.cancel();
            mCall=null;
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(AdvertisingActivity.this, LoginActivity.class);
            startActivity(intent);
            // Finishing takes this screen off the back stack, so pressing back from login does not
            // return to it.
            AdvertisingActivity.this.finish();
        }
    };

     /**
      * Loads the server's ad into the image; the local launch image stays until it arrives.
      */
     private void getAD(){
        // 50 is only the builder's initial capacity. The URL can grow past it.
        StringBuilder url = new StringBuilder(50);
        url.append(UrlUtil.URL).append("Passenger/GetAdvertisementPath");
        mCall = OkHttpUtils.enqueueNoCookie(url.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread. Only the image update is posted
                // to the UI thread, because views may only be touched there.
                final String jsonResult = response.body().string();
                AdvertisingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(jsonResult)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(jsonResult);
                                // optInt returns 0 when "status" is absent, so a reply without
                                // that key also takes the success path. optString likewise gives
                                // an empty string for a missing "adpath".
                                int code = jsonObject.optInt("status");
                                if (code == 0) {
                                    String imageUrl = jsonObject.optString("adpath");
                                    // The placeholder and error images keep the launch image
                                    // visible while the ad loads and if its URL fails.
                                    Glide.with(AdvertisingActivity.this)
                                            .load(imageUrl)
                                            .placeholder(R.drawable.icon_launch1)
                                            .error(R.drawable.icon_launch1)
                                            .into(mImageView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }
                });
            }
        });
    }
}
