/*
 * Demo screen for the MyAlarmView wave animation. onCreate calls handleDelay(90) and then starts
 * the animation at once, and the start and end buttons call start and stop on the same view.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

import library.waterwaveview.MyAlarmView;

public class WaterWaveViewActivity extends BaseActivity {

	private Context mContext;

	private TextView mTitle;
	private RelativeLayout mBack;

	private Button mBtnStart;
	private Button mBtnEnd;
	MyAlarmView smwWave;


	/**
	 * One listener is shared by the back area and both buttons; any other id is ignored.
	 */
	View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.topTitle_leftRl:
					finish();
					break;
				case R.id.btnStart:
					smwWave.start();
					break;
				case R.id.btnEnd:
					smwWave.stop();
					break;

			}
		}
	};

	/**************************************************** 初始化 ***********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_wave_view_activity);
		mContext = this;
		initView();
		setListener();
		// Set before start, so the value is in place when the first animation begins.
		smwWave.handleDelay(90);
		smwWave.start();
	}


	private void initView() {
		mTitle = (TextView) findViewById(R.id.topTitle_middleTv);
		mTitle.setText("水波效果");
		mTitle.setTextSize(15);
		mBack = (RelativeLayout) findViewById(R.id.topTitle_leftRl);
		smwWave = (MyAlarmView) findViewById(R.id.swvWave);
		mBtnStart = (Button) findViewById(R.id.btnStart);
		mBtnEnd = (Button) findViewById(R.id.btnEnd);
	}


	private void setListener() {
		mBack.setOnClickListener(mOnclickListener);
		mBtnStart.setOnClickListener(mOnclickListener);
		mBtnEnd.setOnClickListener(mOnclickListener);
	}

}
