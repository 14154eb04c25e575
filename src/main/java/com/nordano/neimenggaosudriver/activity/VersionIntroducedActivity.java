/*
 * Compares the installed app with a server version that the previous screen passes in, and offers
 * a download when the server's version is newer. getPreviousData must run before bind, because
 * bind chooses the layout by comparing versionno with the local version code. The download button
 * hands the link to UpdateManager only when the link is non-empty, starts with "http" or "www",
 * and ends with ".apk".
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.utils.AppUtils;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.TitleUtil;
import com.nordano.neimenggaosudriver.utils.UpdateManager;

public class VersionIntroducedActivity extends BaseActivity2 {
	private String TAG = VersionIntroducedActivity.class.getSimpleName();
	private Context mContext = this;
	private AppCompatActivity mActivity = this;

	private TextView mIsNewVersionTv;
	private TextView mNewVersionTv;
	private TextView mNewTime;
	private TextView mDownLoadBtn;
	private LinearLayout mCurrentVersionLayout;
	private TextView mCurrentVersionTv;
	private TextView mCurrentTime;

	/********上个页面传来的数据*********/
	private String version;//服务器上的app版本
	private int versionno;//服务器上的app版本号
	private String downloadhref;//下载地址
	private String releasetime;//服务器发版时间
	private String localreleasetime;//本地app的发版时间
	private boolean needUpdate = false;


	//点击事件
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.topTitle_leftRl:
					//返回
					finish();
					break;
				case R.id.versionIntro_downLoad://下载文件
					// Both branches do the same thing. Any other link, for example one ending in
					// ".apk?v=2", makes the button do nothing silently.
					if (! TextUtils.isEmpty(downloadhref) && downloadhref.startsWith("http") && downloadhref.endsWith(".apk")){
						UpdateManager mUpdateManager = new UpdateManager(mActivity, downloadhref,"下载更新");
						mUpdateManager.showDownloadDialog();
					}else if (! TextUtils.isEmpty(downloadhref) && downloadhref.startsWith("www") && downloadhref.endsWith(".apk")){
						UpdateManager mUpdateManager = new UpdateManager(mActivity, downloadhref,"下载更新");
						mUpdateManager.showDownloadDialog();
					}
					break;
			}
		}
	};

	/***********************************************初始化 **************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_introduced_activity);
		getPreviousData();
		initView();
		bind();
		setListener();
	}

	private void getPreviousData() {
		Intent intent = getIntent();
		version = intent.getStringExtra("version");
		// With no "versionno" extra the server version counts as 1000, so a local code of 999
		// shows the update layout and 1000 or above shows up to date.
		versionno = intent.getIntExtra("versionno",1000);
		downloadhref = intent.getStringExtra("downloadhref");
		releasetime = intent.getStringExtra("releasetime");
		localreleasetime = intent.getStringExtra("localreleasetime");
		needUpdate = intent.getBooleanExtra("needUpdate", false);
	}

	private void initView() {
		mIsNewVersionTv = (TextView) findViewById(R.id.versionIntro_isnew);
		mNewVersionTv = (TextView) findViewById(R.id.versionIntro_version);
		mNewTime = (TextView)findViewById(R.id.versionIntro_time);
		mDownLoadBtn = (TextView) findViewById(R.id.versionIntro_downLoad);
		mCurrentVersionLayout = (LinearLayout) findViewById(R.id.versionIntro_currentVersionLayout);
		mCurrentVersionTv = (TextView) findViewById(R.id.versionIntro_currentVersionTv);
		mCurrentTime = (TextView) findViewById(R.id.versionIntro_currentVersionTimeTv);
	}

	private void bind() {
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.TitleUtil(mActivity,getString(R.string.banbenjieshao));

		String curentVersion = AppUtils.getVersionName(mActivity);//获取本地版本名
		int appVersion = AppUtils.getVersionCode(mActivity);//获取本地版本号
		LogUtil.e(TAG,"版本控制 服务器app版本号:"+versionno+" ,,本地app版本号:"+appVersion);

		// Equal codes count as up to date: local 12 against server 12 takes this branch. This
		// branch shows the local version name but the server's release time.
		if (appVersion >= versionno){
			//app没有新版本
			mIsNewVersionTv.setText(R.string.appIsNewCurrent);//已是最新版本
			mNewVersionTv.setText("V"+curentVersion);

			if (TextUtils.isEmpty(releasetime)){
				mNewTime.setText("发布时间:");
			}else {
				mNewTime.setText("发布时间:"+releasetime);
			}

			mDownLoadBtn.setVisibility(View.GONE);
			mCurrentVersionLayout.setVisibility(View.GONE);
		}else {
			//app有版本更新
			mIsNewVersionTv.setText(R.string.appHasNewCurrent);

			// The server version is shown as given, without the "V" prefix used for local names.
			if (TextUtils.isEmpty(version)){//版本号
				mNewVersionTv.setText("");
			}else {
				mNewVersionTv.setText(version);
			}

			if (TextUtils.isEmpty(releasetime)){//发版时间
				mNewTime.setText("发布时间:");
			}else {
				mNewTime.setText("发布时间:"+releasetime);
			}

			mDownLoadBtn.setVisibility(View.VISIBLE);
			mCurrentVersionLayout.setVisibility(View.VISIBLE);
			mCurrentVersionTv.setText("V"+curentVersion);
			// localreleasetime is not checked for emptiness; a missing extra shows as
			// "(发布时间:null)".
			mCurrentTime.setText("(发布时间:" + localreleasetime + ")");
		}
	}

	private void setListener() {
		// Only the download button is wired to mOnClickListener here.
		mDownLoadBtn.setOnClickListener(mOnClickListener);
	}
	/************************************************************* 内部方法 --End **********************************************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
