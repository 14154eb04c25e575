/*
 * Demo screen that builds a WaterWaveView in code rather than in the layout. It sets the view's
 * source shape radius to 8 and attaches it to the same parent as the title bar.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

import library.waterwaveview.WaterWaveView;

@SimpleDesc(title = "水波效果View")
public class WaterWaveViewActivity2 extends BaseActivity {

	private Context mContext;

	private TextView mTitle;
	private RelativeLayout mBack;
	private FrameLayout rootView;


	WaterWaveView mWaterWaveView;

	View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.topTitle_leftRl:
					finish();
					break;
			}
		}
	};

	/**************************************************** 初始化 ***********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_wave_view_activity2);
		mContext = this;
		initView();
		setListener();
		// Created after setContentView, because it is added to the parent of include_toptitle,
		// which exists only once the layout is inflated. addView without parameters appends it as
		// that parent's last child, with the parent's default layout params.
		mWaterWaveView = new WaterWaveView(this);
		mWaterWaveView.setFillWaveSourceShapeRadius(8);
		((ViewGroup) findViewById(R.id.include_toptitle).getParent()).addView(mWaterWaveView);
	}


	private void initView() {
		mTitle = (TextView) findViewById(R.id.topTitle_middleTv);
		mTitle.setText("水波效果");
		mTitle.setTextSize(15);
		mBack = (RelativeLayout) findViewById(R.id.topTitle_leftRl);
	}


	private void setListener() {
		mBack.setOnClickListener(mOnclickListener);
	}

}
