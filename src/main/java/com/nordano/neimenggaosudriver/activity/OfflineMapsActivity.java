/*
 * Manages Baidu offline map downloads from two tabs: one lists local downloads and the other lists
 * cities to pick from, with a search box that matches Chinese names or pinyin letters. One
 * MKOfflineMap, created in initView, is shared by every list builder and by the start, pause and
 * remove helpers, so initView must run before initData. Its listener rebuilds the downloads list
 * on each progress callback, and switchMenu picks which tab's views and data are shown. An
 * auto-download flag, stored under "autoDownLoad" and mirrored in isAuto, lets onCreate and the
 * network receiver restart unfinished downloads when the device is on Wi-Fi.
 */
package com.nordano.neimenggaosudriver.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.adapter.CityListAdapter;
import com.nordano.neimenggaosudriver.adapter.LocalListAdapter;
import com.nordano.neimenggaosudriver.adapter.SubCityAdapter;
import com.nordano.neimenggaosudriver.bean.CityBean;
import com.nordano.neimenggaosudriver.bean.DownLoadMap;
import com.nordano.neimenggaosudriver.bean.LocalCityBean;
import com.nordano.neimenggaosudriver.service.MyLocationService;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.AlertDialogMap;
import com.nordano.neimenggaosudriver.utils.AlertDialogUpdate;
import com.nordano.neimenggaosudriver.utils.CharUpperLowerChange;
import com.nordano.neimenggaosudriver.utils.HanyuToPinyin;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图
 */

public class OfflineMapsActivity extends BaseActivity2 {
    private Context mContext = this;
    /**
     * Registered in onCreate for Wi-Fi and connectivity broadcasts and unregistered in onDestroy.
     */
    private MyNetReceiver mMyNetReceiver;

    private RelativeLayout mPreviousBtn;
    private TextView mXzgl, mCslb;
    /**
     * Starts at 0, so the first switchMenu(1) call always passes its inequality check and draws
     * tab 1.
     */
    private int currentmenu;
    private RelativeLayout mTopTitleRightRl;
    private ListView mDownLoadListView;
    private LinearLayout mCityLayout;
    private EditText mSearchEdit;
    private ImageView mSearchDelete;
    private ListView mCityListView, mSearchListView;
    private RelativeLayout mAutoDownLayout, mLoadFailLayout;
    private CheckBox mCheckBox;
    /**
     * Set up in initView; every list loader and download helper reads it, so nothing may touch it
     * before initView runs.
     */
    private MKOfflineMap mOffline = null;
    /**
     * Rebuilt from scratch by getCityData, with sections in order: current city, hot cities,
     * regional records.
     */
    private ArrayList<CityBean> mCityBeanArrayList = new ArrayList<CityBean>();
    /**
     * Flat list of searchable cities, filled once by initData and filtered on each keystroke by
     * getSearchCity.
     */
    private List<MKOLSearchRecord> mSearchCityList = new ArrayList<>();
    /**
     * Replaced by the result of getAllUpdateInfo on every getLocalMap and wifiAutoDown call.
     */
    private ArrayList<MKOLUpdateElement> localMapList = new ArrayList<MKOLUpdateElement>();
    /**
     * Rows of the downloads list; the item click listener indexes it by position, so it must be
     * the same list the current LocalListAdapter was built with.
     */
    private ArrayList<LocalCityBean> localCityList = new ArrayList<LocalCityBean>();
    /**
     * Fetched in onCreate and read by MyNetReceiver to look up the Wi-Fi NetworkInfo.
     */
    private ConnectivityManager manager;
    private TextView mFaliTextTv;

    /**
     * 按钮点击
     */
    private View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.topTitle_fragment_leftRl:
                    // 返回
                    finish();
                    break;
                case R.id.topTitle_fragment_lefttext_tv:
                    // 下载管理
                    switchMenu(1);
                    break;
                case R.id.topTitle_fragment_rhghttext_tv:
                    // 城市列表
                    switchMenu(2);
                    break;
                case R.id.searchWithDelete_delet:
                    // Clearing the text fires the TextWatcher's empty-text branch, which hides the
                    // search results and the delete icon and shows the city list again.
                    mSearchEdit.setText("");
                    break;
            }
        }
    };

    private AppCompatActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_maps_activity);
        manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        mActivity = this;
        initView();
        initData();
        bind();
        setListener();
        // Opens the downloads tab, which also runs getLocalMap for the first time.
        switchMenu(1);

        // The same receiver handles three actions: Wi-Fi on/off, Wi-Fi network state and general
        // connectivity changes.
        mMyNetReceiver = new MyNetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//wifi网络状态改变的广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络连接改变的广播
        this.registerReceiver(mMyNetReceiver, intentFilter);
        // isAuto is read here and then follows the checkbox.
        isAuto = (boolean) SPUtils.get(mActivity, "autoDownLoad", false);
        // This runs after setListener, so if it changes the box's state, the checked listener
        // fires and writes the same value back to SPUtils.
        mCheckBox.setChecked(isAuto);
        // Unfinished downloads are restarted at launch only when the preference is on and
        // NetUtils.isWifi2 reports Wi-Fi.
        if (isAuto && NetUtils.isWifi2(this)) {
            wifiAutoDown();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMyNetReceiver != null) {
            unregisterReceiver(mMyNetReceiver);
        }
    }

    /**
     * Builds the flat search list. Records with cityType 1 are replaced by their childCities, so a
     * record with three children adds those three entries and not the parent. If the SDK returns
     * null, the list stays cleared and every search returns no rows.
     */
    private void initData() {
        ArrayList<MKOLSearchRecord> offlineRecords = mOffline.getOfflineCityList();
        mSearchCityList.clear();
        if (offlineRecords == null) {
            return;
        }
        for (int i = 0; i < offlineRecords.size(); i++) {
            MKOLSearchRecord mkolSearchRecord = offlineRecords.get(i);
            if (mkolSearchRecord.cityType == 1) {
                List<MKOLSearchRecord> subList = mkolSearchRecord.childCities;
                for (int j = 0; j < subList.size(); j++) {
                    MKOLSearchRecord subRecord = subList.get(j);
                    mSearchCityList.add(subRecord);
                }
            } else {
                mSearchCityList.add(mkolSearchRecord);
            }
        }
    }

    /**
     * 初始化控件
     */

    private void initView() {
        // The listener field is assigned at construction, before onCreate runs, so init always
        // receives a non-null listener.
        mOffline = new MKOfflineMap();
        mOffline.init(mMKOfflineMapListener);

        mPreviousBtn = (RelativeLayout) findViewById(R.id.topTitle_fragment_leftRl);
        mXzgl = (TextView) findViewById(R.id.topTitle_fragment_lefttext_tv);
        mCslb = (TextView) findViewById(R.id.topTitle_fragment_rhghttext_tv);
        mTopTitleRightRl = (RelativeLayout) findViewById(R.id.topTitle_fragment_rightRl);
        mDownLoadListView = (ListView) findViewById(R.id.offLineMap_downLoadListview);

        mCityLayout = (LinearLayout) findViewById(R.id.offLineMap_cityLayout);
        mSearchEdit = (EditText) findViewById(R.id.searchWithDelete_et);
        mSearchEdit.setHint("请输入城市名称或者首字母");
        mSearchDelete = (ImageView) findViewById(R.id.searchWithDelete_delet);
        // Hidden until the watcher sees non-empty text.
        mSearchDelete.setVisibility(View.GONE);
        mCityListView = (ListView) findViewById(R.id.offLineMap_cityListview);
        mSearchListView = (ListView) findViewById(R.id.offLineMap_searchListview);
        mAutoDownLayout = (RelativeLayout) findViewById(R.id.offLineMap_autoDownLoadLayout);
        mCheckBox = (CheckBox) findViewById(R.id.offLineMap_checkBox);

        //失败布局
        mLoadFailLayout = (RelativeLayout) findViewById(R.id.offLineMap_loadFailLayout);
        mFaliTextTv = (TextView) findViewById(R.id.loadingFailTV);
        // This text belongs to the layout that getLocalMap shows when getAllUpdateInfo returns
        // null.
        mFaliTextTv.setText("无下载");

    }

    /**
     * 绑定数据
     */

    private void bind() {
        mXzgl.setText(R.string.xzgl);
        mCslb.setText(R.string.cslb);
        mTopTitleRightRl.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置监听
     */

    private void setListener() {
        mPreviousBtn.setOnClickListener(mOnClickListener);
        mXzgl.setOnClickListener(mOnClickListener);
        mCslb.setOnClickListener(mOnClickListener);
        mSearchEdit.addTextChangedListener(mTextWatcher);
        mSearchDelete.setOnClickListener(mOnClickListener);
        mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mDownLoadListView.setOnItemClickListener(mDownMapItemClickListener);
    }
    private void filterData(String key) {
    }

    /**
     * 切换菜单
     */
    private void switchMenu(int menu) {
        // Does nothing when the requested tab is already current, so re-selecting a tab does not
        // reload it; callers that need fresh data call getLocalMap themselves, as startDownLoad
        // does.
        if (menu != currentmenu) {
            // Both tabs are first reset to the unselected look, then only the chosen one is
            // highlighted. A value other than 1 or 2 leaves both unselected and shows no list, yet
            // is still stored in currentmenu.
            setDefalutMenu();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            switch (menu) {
                case 1:
                    mXzgl.setBackgroundResource(R.drawable.bg_btn_left_set);
                    mXzgl.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
                    showLocalList();
                    break;
                case 2:
                    mCslb.setBackgroundResource(R.drawable.bg_btn_right_set);
                    mCslb.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
                    showCityList();
                    break;
                default:
                    break;
            }
            currentmenu = menu;
        }
    }

    /**
     * 设置菜单默认效果
     */
    private void setDefalutMenu() {
        mXzgl.setTextColor(getResources().getColor(R.color.color_F33333));
        mXzgl.setBackgroundResource(R.drawable.bg_btn_left_def);
        mCslb.setBackgroundResource(R.drawable.bg_btn_right_def);
        mCslb.setTextColor(getResources().getColor(R.color.color_F33333));

    }

    /**
     * Hides the downloads views and rebuilds the city data each time the tab opens.
     */
    private void showCityList() {
        mCityLayout.setVisibility(View.VISIBLE);
        mCityLayout.setVisibility(View.VISIBLE);
        mDownLoadListView.setVisibility(View.GONE);
        mAutoDownLayout.setVisibility(View.GONE);
        getCityData();
    }

    /**
     * Shows the downloads list and the auto-download row, then reloads local download state.
     */
    private void showLocalList() {
        mCityLayout.setVisibility(View.GONE);
        mCityLayout.setVisibility(View.GONE);
        mDownLoadListView.setVisibility(View.VISIBLE);
        mAutoDownLayout.setVisibility(View.VISIBLE);
        getLocalMap();
    }

    /**
     * 获取城市列表数据
     */
    private void getCityData() {
        // Builds the city list rows. The current city comes from the MyLocationService singleton
        // and is looked up with searchCity only when the name is non-empty. Each record is wrapped
        // with its section label, for example one current match, 5 hot and 34 regional records
        // give 40 rows with the 当前城市 row first.
        List<MKOLSearchRecord> currentCityList = new ArrayList<>();
        currentCityList.clear();
        if (!TextUtils.isEmpty(MyLocationService.getInstance().getCurrentCity())) {
            currentCityList = mOffline.searchCity(MyLocationService.getInstance().getCurrentCity());
        }
        ArrayList<MKOLSearchRecord> hotCityRecords = mOffline.getHotCityList();
        LogUtil.e("获取热闹城市列表", "" + hotCityRecords);
        ArrayList<MKOLSearchRecord> offlineRecords = mOffline.getOfflineCityList();
        LogUtil.e("所有支持离线地图的城市", "" + offlineRecords);
        // 当前城市
        ArrayList<CityBean> currentCitys = new ArrayList<>();
        if (currentCityList.size() != 0) {
            for (int i = 0; i < currentCityList.size(); i++) {
                CityBean bean = new CityBean("当前城市", currentCityList.get(i));
                currentCitys.add(bean);
            }
        }
        // 热门城市

        ArrayList<CityBean> hotCitys = new ArrayList<>();
        if (hotCityRecords != null) {
            for (int i = 0; i < hotCityRecords.size(); i++) {
                CityBean bean = new CityBean("热门城市", hotCityRecords.get(i));
                hotCitys.add(bean);
            }
        }
        ArrayList<CityBean> allCitys = new ArrayList<>();
        // The regional section is left out when the region list is null.
        if (offlineRecords != null) {
            for (int i = 0; i < offlineRecords.size(); i++) {
                CityBean bean = new CityBean("按区域查找", offlineRecords.get(i));
                allCitys.add(bean);
            }
        }
        mCityBeanArrayList.clear();
        mCityBeanArrayList.addAll(currentCitys);
        mCityBeanArrayList.addAll(hotCitys);
        mCityBeanArrayList.addAll(allCitys);

        CityListAdapter adapter = new CityListAdapter(this, mCityBeanArrayList, R.layout.item_citylist);
        // The adapter gets the shared MKOfflineMap instance, not a new one.
        adapter.setOffline(mOffline);
        mCityListView.setAdapter(adapter);

    }

    /**
     * 获取离线地图列表数据
     */
    private void getLocalMap() {
        // Splits every local element by status. Elements at status 0 are skipped. In-progress ones
        // (DOWNLOADING, WAITING, SUSPENDED, 6, 8 and any unlisted status) are inserted at index 0,
        // and FINISHED, 9 and 10 are appended. Input A(DOWNLOADING), B(FINISHED), C(WAITING)
        // therefore gives C, A, B: in-progress rows first, in reverse order.
        localMapList = mOffline.getAllUpdateInfo();

        if (localMapList != null) {
            LogUtil.e("下载离线地图", "" + localMapList.size());
            localCityList.clear();
            for (int i = 0; i < localMapList.size(); i++) {
                MKOLUpdateElement info = localMapList.get(i);
                LogUtil.e("下载离线地图", info.cityName);
                switch (info.status) {
                    case 0:
                        break;
                    case MKOLUpdateElement.DOWNLOADING:
                    case MKOLUpdateElement.WAITING:
                    case MKOLUpdateElement.SUSPENDED:
                        LocalCityBean bean2 = new LocalCityBean("正在下载", info);
                        localCityList.add(0, bean2);
                        break;
                    case MKOLUpdateElement.FINISHED:
                    case 9:
                    case 10:
                        LogUtil.e("已下载城市", info.cityName);
                        LocalCityBean bean3 = new LocalCityBean("完成下载", info);
                        localCityList.add(bean3);
                        break;
                    case 6:
                    case 8:
                        LogUtil.e("已下载城市", info.cityName);
                        LocalCityBean bean5 = new LocalCityBean("正在下载", info);
                        localCityList.add(0, bean5);
                        break;
                    default:
                        LocalCityBean bean6 = new LocalCityBean("正在下载", info);
                        localCityList.add(0, bean6);

                }


            }
            LocalListAdapter adapter = new LocalListAdapter(this, localCityList, R.layout.item_localist);
            mDownLoadListView.setAdapter(adapter);
            // This branch does not change the list's own visibility; showLocalList sets that.
            mLoadFailLayout.setVisibility(View.GONE);
        } else {
            // With no update info, the list is hidden and the 无下载 layout is shown instead.
            mDownLoadListView.setVisibility(View.GONE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 选择列表下载
     */
    public void onEventMainThread(MKOLSearchRecord mkolSearchRecord) {

        if (!NetUtils.checkNetworkInfo(this)) {
            ToastUtil.showShortByPosition(this, R.string.checkNet, Gravity.CENTER);
        } else {
            LogUtil.e("下载", "" + mkolSearchRecord.cityID);
            int cityId = mkolSearchRecord.cityID;
            if (!NetUtils.isWifi2(this)) {
                showNoWifiDialog(cityId);
            } else {
                startDownLoad(cityId);
                switchMenu(1);
                // Hidden here as well because switchMenu makes no view changes when tab 1 is
                // already current.
                mCityLayout.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 切换下载
     */
    public void onEventMainThread(DownLoadMap downLoadMap) {
        String name = downLoadMap.getName();
        int cityId = downLoadMap.getCityId();
        switch (name) {
            case "下载":
                // The 下载 path uses the same network checks as the city-record handler above.
                if (!NetUtils.checkNetworkInfo(this)) {
                    ToastUtil.showShortByPosition(this, R.string.checkNet, Gravity.CENTER);
                } else {
                    if (!NetUtils.isWifi2(this)) {
                        showNoWifiDialog(cityId);
                    } else {
                        startDownLoad(cityId);
                        switchMenu(1);
                        mCityLayout.setVisibility(View.GONE);
                    }

                }
                break;
            case "更新":
                break;
            case "暂停":
                // The pause path does not refresh the list; stopDownLoad leaves that to its
                // callers.
                stopDownLoad(cityId);
                break;
            case "删除":
                removeDownLoad(cityId);
                break;


        }
    }

    /**
     * Builds an action dialog for the tapped download row, based on that row's MKOLUpdateElement
     * status.
     */
    private AdapterView.OnItemClickListener mDownMapItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final AlertDialogMap dialogMap = new AlertDialogMap(mContext, true);
            LocalCityBean bean = localCityList.get(position);
            bean.getTag();
            final MKOLUpdateElement mkolUpdateElement = bean.getMKOLUpdateElement();
            // Sets the pause button's label: DOWNLOADING and WAITING read 暂停下载 with a network and
            // 继续下载 without; SUSPENDED, 6 and 8 read 继续下载; FINISHED hides the button. Any other
            // status keeps the dialog's default label.
            switch (mkolUpdateElement.status) {
                case MKOLUpdateElement.DOWNLOADING:
                    if (!NetUtils.checkNetworkInfo(mContext)) {
                        dialogMap.setPauseText("继续下载");
                        dialogMap.setPauseBtnShow();
                    } else {
                        dialogMap.setPauseText("暂停下载");
                        dialogMap.setPauseBtnShow();
                    }
                    break;

                case MKOLUpdateElement.WAITING:
                    if (!NetUtils.checkNetworkInfo(mContext)) {
                        dialogMap.setPauseText("继续下载");
                        dialogMap.setPauseBtnShow();
                    } else {
                        dialogMap.setPauseText("暂停下载");
                        dialogMap.setPauseBtnShow();
                    }
                    break;

                case MKOLUpdateElement.SUSPENDED:
                    dialogMap.setPauseText("继续下载");
                    dialogMap.setPauseBtnShow();
                    break;
                case MKOLUpdateElement.FINISHED:
                    dialogMap.setPauseText("暂停下载");
                    dialogMap.setPauseBtnDismiss();
                    break;
                case 6:
                    dialogMap.setPauseText("继续下载");
                    dialogMap.setPauseBtnShow();
                    break;
                case 8:
                    dialogMap.setPauseText("继续下载");
                    dialogMap.setPauseBtnShow();
                    break;
            }


            dialogMap.setPauseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is picked from the label text set above, so the label and these
                    // string literals must match exactly.
                    String text = dialogMap.getPauseText();
                    if (text.equals("暂停下载")) {
                        dialogMap.setPauseText("继续下载");
                        dialogMap.dismiss();
                        stopDownLoad(mkolUpdateElement.cityID);
                        getLocalMap();// 暂停后没有进度回调，列表在这里刷新
                    } else if (text.equals("继续下载")) {
                        if (!NetUtils.checkNetworkInfo(mContext)) {
                            ToastUtil.showShortByPosition(mContext, R.string.checkNet, Gravity.CENTER);
                            dialogMap.dismiss();
                        } else {
                            // On a non-Wi-Fi network this dialog stays open while showNoWifiDialog
                            // asks for confirmation.
                            if (!NetUtils.isWifi2(OfflineMapsActivity.this)) {
                                showNoWifiDialog(mkolUpdateElement.cityID);
                            } else {
                                dialogMap.setPauseText("暂停下载");
                                dialogMap.dismiss();
                                startDownLoad(mkolUpdateElement.cityID);
                                switchMenu(1);
                                mCityLayout.setVisibility(View.GONE);
                            }

                        }
                    }
                }
            });
            // Closes the action dialog and opens a second confirmation; only its 删除 button removes
            // the download, and removeDownLoad then refreshes the list.
            dialogMap.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMap.dismiss();
                    final AlertDialogBase ad = new AlertDialogBase(mContext, true);
                    ad.setTitle("提示");
                    ad.setMessage("删除后不可恢复，是否删除？");
                    ad.setTextVisible(true, R.color.color_333333, true, R.color.color_007AFF);
                    // The 取消 label is bound through setOkBtn and the 删除 label through
                    // setOkBtnPhone.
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
                            removeDownLoad(mkolUpdateElement.cityID);
                        }
                    });

                }
            });
            dialogMap.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMap.dismiss();
                }
            });


        }
    };
    /**
     * 自动下载
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Stores the choice under the same "autoDownLoad" key that onCreate reads and updates
        // isAuto for MyNetReceiver. Ticking the box starts no download by itself; restarts wait
        // for onCreate or the next network broadcast.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LogUtil.e("自动下载", "自动下载" + isChecked);
            SPUtils.put(mActivity, "autoDownLoad", isChecked);
            isAuto = isChecked;
        }
    };
    /**
     * Snapshot of the text before each edit, used to undo a rejected keystroke.
     */
    private String mSearchStr = "";
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            mSearchStr = mSearchEdit.getText().toString().trim();


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rejects a keystroke by restoring mSearchStr. A single character is checked whole;
            // for longer text only the newest last character goes through isSearchAble5. For
            // example, if "bj" becomes "bj" plus a character that fails the check, the box reverts
            // to "bj". setText runs this watcher again with the restored text.
            if (s.toString().length() == 1 && !CharUpperLowerChange.isSearchAble5(s.toString())) {
                mSearchEdit.setText(mSearchStr);
            } else if (s.length() > 1 && !CharUpperLowerChange.isSearchAble5(s.toString().substring(s.length() - 1, s.length()))) {
                mSearchEdit.setText(mSearchStr);
                // Puts the cursor back at the end after the restore.
                mSearchEdit.setSelection(mSearchEdit.length());
            } else if (TextUtils.isEmpty(s.toString())) {
                mSearchListView.setVisibility(View.GONE);
                mCityListView.setVisibility(View.VISIBLE);
                mSearchDelete.setVisibility(View.GONE);
            } else {
                // Each accepted edit replaces the search adapter with fresh results and swaps the
                // search list in for the city list.
                getSearchCity(s.toString());
                mSearchListView.setVisibility(View.VISIBLE);
                mCityListView.setVisibility(View.GONE);
                mSearchDelete.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * 下载回调
     */
    private MKOfflineMapListener mMKOfflineMapListener = new MKOfflineMapListener() {
        // Only TYPE_DOWNLOAD_UPDATE events are handled; their state value is passed to
        // getUpdateInfo as the city id.
        @Override
        public void onGetOfflineMapState(int type, int state) {
            switch (type) {
                case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                    MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                    LogUtil.e("下载进度", "" + update.ratio);
                    // At 100 percent, both the downloads and city lists are rebuilt after 500 ms
                    // through a Handler created on the calling thread. Every other progress value
                    // only rebuilds the downloads list.
                    if (update.ratio == 100) {
                        LogUtil.e("下载进度", "完成");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLocalMap();
                                getCityData();
                            }
                        }, 500);

                    } else {
                        getLocalMap();
                    }
                }
                break;

                default:
                    break;
            }

        }
    };

    /**
     * 开始下载
     */

    public void startDownLoad(int cityId) {
        // The list is refreshed right after start so the new entry appears before the first
        // progress callback.
        mOffline.start(cityId);
        getLocalMap();
    }

    /**
     * 暂停下载
     */
    public void stopDownLoad(int cityId) {
        // No list refresh here; the pause dialog calls getLocalMap itself after this.
        mOffline.pause(cityId);
    }

    /**
     * 删除下载
     */
    public void removeDownLoad(int cityId) {
        // The list is refreshed at once so the removed entry disappears.
        mOffline.remove(cityId);
        getLocalMap();
    }

    /***
     * 搜索
     */
    private void getSearchCity(String name) {
        List<MKOLSearchRecord> list = new ArrayList<>();
        String firstStr = name.substring(0, 1);
        if (CharUpperLowerChange.isChina2(firstStr)) {
            for (int i = 0; i < mSearchCityList.size(); i++) {
                MKOLSearchRecord mkolSearchRecord = mSearchCityList.get(i);
                String cityName = mkolSearchRecord.cityName;
                if (cityName.contains(name)) {
                    list.add(mkolSearchRecord);
                }
            }
        } else if (CharUpperLowerChange.isChar(firstStr)) {
            // Short letter input checks at most two letters. The first is upper-cased and must
            // start the pinyin; the second is upper-cased and must appear anywhere in it. So "bj",
            // "Bj" and "BJ" all test startsWith("B") and contains("J"), and "bjx" behaves like
            // "bj".
            if (name.length() < 6) {
                for (int i = 0; i < mSearchCityList.size(); i++) {
                    MKOLSearchRecord mkolSearchRecord = mSearchCityList.get(i);
                    String cityName = mkolSearchRecord.cityName;
                    String pinyin = HanyuToPinyin.converterToSpell(cityName);
                    if (!CharUpperLowerChange.isLowerCase(firstStr)) {
                        if (name.length() >= 2) {
                            String second = name.substring(1, 2);
                            if (!CharUpperLowerChange.isLowerCase(second)) {
                                if (pinyin.startsWith(firstStr) && pinyin.contains(second)) {
                                    list.add(mkolSearchRecord);
                                }
                            } else {
                                if (pinyin.startsWith(firstStr) && pinyin.contains(second.toUpperCase())) {
                                    list.add(mkolSearchRecord);
                                }
                            }

                        } else {
                            if (pinyin.startsWith(firstStr)) {
                                list.add(mkolSearchRecord);
                            }
                        }

                    } else {
                        if (name.length() >= 2) {
                            String second = name.substring(1, 2);
                            if (!CharUpperLowerChange.isLowerCase(second)) {
                                if (pinyin.startsWith(firstStr.toUpperCase()) && pinyin.contains(second)) {
                                    list.add(mkolSearchRecord);
                                }
                            } else {
                                if (pinyin.startsWith(firstStr.toUpperCase()) && pinyin.contains(second.toUpperCase())) {
                                    list.add(mkolSearchRecord);
                                }
                            }

                        } else {
                            String upperCase = firstStr.toUpperCase();
                            if (pinyin.startsWith(upperCase)) {
                                list.add(mkolSearchRecord);
                            }
                        }



                    }
                }
            } else {
                // Six or more letters must appear as a whole in the pinyin. The text is
                // upper-cased only when its first letter is lower case; otherwise it is compared
                // exactly as typed.
                for (int i = 0; i < mSearchCityList.size(); i++) {
                    MKOLSearchRecord mkolSearchRecord = mSearchCityList.get(i);
                    String cityName = mkolSearchRecord.cityName;
                    String pinyin = HanyuToPinyin.converterToSpell(cityName);
                    if (!CharUpperLowerChange.isLowerCase(firstStr)) {
                        if (pinyin.contains(name)) {
                            list.add(mkolSearchRecord);
                        }
                    } else {
                        String upperCase = name.toUpperCase();
                        if (pinyin.contains(upperCase)) {
                            list.add(mkolSearchRecord);
                        }
                    }
                }
            }
        }

        // A new adapter is set even when the list is empty, which clears the previous results.
        SubCityAdapter adapter = new SubCityAdapter(this, list, R.layout.item_searchcity);
        adapter.setOffline(mOffline);
        mSearchListView.setAdapter(adapter);

    }

    /**
     * 自动下载wifi状态
     */
    private boolean isAuto;

    /**
     * Restarts every local download whose status is not 0, FINISHED or DOWNLOADING: SUSPENDED,
     * WAITING and all other values go through startDownLoad. Each start also runs getLocalMap.
     * Afterwards the downloads tab is shown, even if nothing was restarted. When getAllUpdateInfo
     * returns null, the method does nothing.
     */
    private void wifiAutoDown() {
        LogUtil.e("wifiAutoDown", "wifiAutoDown");
        localMapList = mOffline.getAllUpdateInfo();
        if (localMapList != null) {
            LogUtil.e("wifiAutoDown", "localMapList=" + localMapList.size());
            for (int i = 0; i < localMapList.size(); i++) {
                MKOLUpdateElement info = localMapList.get(i);

                switch (info.status) {

                    case 0:

                        break;
                    case MKOLUpdateElement.FINISHED:
                        LogUtil.e("SUSPENDED已暂停", "SUSPENDED已暂停");
                        break;
                    case MKOLUpdateElement.DOWNLOADING:
                        LogUtil.e("DOWNLOADING正在下载", "DOWNLOADING正在下载");
                        break;

                    case MKOLUpdateElement.SUSPENDED:
                        // 已暂停
                        int cityId = info.cityID;
                        startDownLoad(cityId);
                        LogUtil.e("SUSPENDED已暂停", "SUSPENDED已暂停");
                        // continue moves on to the next element; nothing follows the switch, so
                        // this has the same effect as break.
                        continue;

                    case MKOLUpdateElement.WAITING:
                        // 等待下载
                        cityId = info.cityID;
                        startDownLoad(cityId);
                        LogUtil.e("WAITING等待下载", "WAITING等待下载");
                        break;

                    default:
                        cityId = info.cityID;
                        startDownLoad(cityId);
                        break;

                }

            }
            switchMenu(1);
            mCityLayout.setVisibility(View.GONE);
        }
    }


    /***
     * 切换网络广播
     */
    public class MyNetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("action", intent.getAction());
            // getNetworkInfo(TYPE_WIFI) is a deprecated API; it is null on a device without Wi-Fi.
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            LogUtil.e("MyNetReceiver", "MyNetReceiver");
            // A NETWORK_STATE_CHANGED broadcast with CONNECTED state can trigger wifiAutoDown here
            // and again in the availability check below during the same onReceive call.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                System.out.println("网络状态改变");
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    System.out.println("wifi网络连接断开");

                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    if (isAuto && NetUtils.isWifi2(mActivity)) {
                        wifiAutoDown();
                    }

                }

            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

            }
            // Runs for all three registered actions, so even a plain connectivity change can
            // restart downloads when Wi-Fi is available and auto-download is on.
            if (wifiInfo != null && wifiInfo.isAvailable()) {
                LogUtil.e("MyNetReceiver", "CONNECTED");
                if (isAuto && NetUtils.isWifi2(mActivity)) {
                    wifiAutoDown();
                }
            } else {
                LogUtil.e("MyNetReceiver", "no CONNECTED");
            }

        }

    }


    /**非wifi提示用户是否确定下载
     */
    private void showNoWifiDialog(final int cityID) {
        final AlertDialogUpdate dialog = new AlertDialogUpdate(mActivity, false);
        dialog.setTitle("提示");
        dialog.setMessage("检测到当前是非WiFi环境，确定要下载吗？");
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("继续下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownLoad(cityID);
                switchMenu(1);
                mCityLayout.setVisibility(View.GONE);
            }
        });
    }

}
