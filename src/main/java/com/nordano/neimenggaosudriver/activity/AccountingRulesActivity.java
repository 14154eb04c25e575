package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.OrderDetailsBean;
import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.TitleUtil;

/**
 * Displays the pricing rules of one order, taken from an OrderDetailsBean passed in the launching
 * intent under the key "mOrderDetailsBean". onCreate looks up the views first. bind then sets the
 * title and fills in the car image, the vehicle line, the time type and the three price fields.
 * setListener attaches nothing.
 */
public class AccountingRulesActivity extends BaseActivity2 {

    /**
     * Both fields point at this activity itself and are set in field initializers, before onCreate
     * runs.
     */
    private Context mContext = this;
    private AppCompatActivity mActivity = this;
    private ImageView mCarImg;
    private TextView mVehicleInformation;
    private TextView mTimetype;
    private TextView mQbj;
    private TextView mLcf;
    private TextView mScf;
    private OrderDetailsBean mOrderDetailsBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounting_rules_activity);
        initView();
        bind();
        setListener();
    }
    private void initView() {
        mCarImg = (ImageView)findViewById(R.id.car_img);
        mVehicleInformation = (TextView)findViewById(R.id.vehicle_information);
        mTimetype = (TextView)findViewById(R.id.timetype);
        mQbj = (TextView)findViewById(R.id.qbj);
        mLcf = (TextView)findViewById(R.id.lcf);
        mScf = (TextView)findViewById(R.id.scf);
    }

    private void bind() {
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.TitleUtil(mActivity,getString(R.string.jfgz));
        // If the extra is missing, the cast yields null, every text view keeps its layout default,
        // and only the title is set.
        mOrderDetailsBean = (OrderDetailsBean) getIntent().getSerializableExtra("mOrderDetailsBean");
        if(mOrderDetailsBean!=null){
            ImageLoaderUtil.setHeadPortrait5(mContext,mCarImg,mOrderDetailsBean.getCartypelogo(),R.drawable.btn_jinjixin,R.drawable.btn_jinjixin);
            // With a car type "A" and a city "B" the line reads "A·B". An empty or null car type
            // leaves just "B".
            if(!TextUtils.isEmpty(mOrderDetailsBean.getCartype())) {
                mVehicleInformation.setText(mOrderDetailsBean.getCartype()+"·"+mOrderDetailsBean.getCity());
            }else{
                mVehicleInformation.setText(mOrderDetailsBean.getCity());
            }
            mTimetype.setText(mOrderDetailsBean.getTimetype());
            // The three price values go to setText exactly as the bean returns them, with no
            // formatting or currency added.
            mQbj.setText(mOrderDetailsBean.getStartprice());
            mLcf.setText(mOrderDetailsBean.getRangeprice());
            mScf.setText(mOrderDetailsBean.getTimeprice());
        }
    }

    //设置监听
    private void setListener() {

    }

    private View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v){
            switch (v.getId()) {
                case R.id.topTitle_leftRl:
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
