/*
 * Drives the driver login screen: it takes a phone number plus either a password or a numeric SMS
 * code, posts them to the Driver/Login endpoint and, on success, stores the token and account
 * through SPUtils before opening MainActivity. onCreate looks up the views and then attaches the
 * listeners, while onStart asks for storage and phone-state permissions and then queries
 * Driver/GetCommonInfo to store shared settings and possibly offer an update. The text watchers,
 * focus listeners and mode switchers share the fields type, isRemenber, isFinisiSMS and
 * isRightPhone to decide which input is kept and when the code and login buttons become clickable.
 * Network replies arrive in OkHttp callbacks, and their bodies are handed to runOnUiThread before
 * any view is touched.
 */
package com.nordano.neimenggaosudriver.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.CommonInfoBean;
import com.nordano.neimenggaosudriver.bean.UseInfoBean;
import com.nordano.neimenggaosudriver.collector.ActivityCollector;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.jpush.MyApplication;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;
import com.nordano.neimenggaosudriver.loginstatue.LoginStatue;
import com.nordano.neimenggaosudriver.loginstatue.UserStatueManage;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.AlertDialogToast;
import com.nordano.neimenggaosudriver.utils.AlertDialogUpdate;
import com.nordano.neimenggaosudriver.utils.AppUtils;
import com.nordano.neimenggaosudriver.utils.CallPhone;
import com.nordano.neimenggaosudriver.utils.CharUpperLowerChange;
import com.nordano.neimenggaosudriver.utils.DeviceInfoUtil;
import com.nordano.neimenggaosudriver.utils.EditTextInputType;
import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.SetTitleColor;
import com.nordano.neimenggaosudriver.utils.ShowPopwindow;
import com.nordano.neimenggaosudriver.utils.ToastUtil;
import com.nordano.neimenggaosudriver.utils.UpdateManager;
import com.nordano.neimenggaosudriver.utils.ValidatorTool;
import com.nordano.neimenggaosudriver.widget.CircleImageView;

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
 * 登录页面
 */
public class LoginActivity extends BaseActivity2 {
    private AppCompatActivity mActivity;
    private static final String TAG = LoginActivity.class.getSimpleName();
    private RelativeLayout mPhoneLayout;                        //输入手机号/帐号的布局
    private RelativeLayout mPasswordLayout;                     //密码布局
    private SetTitleColor mSetTitleColor = new SetTitleColor();
    private EditText mPhoneNumberET;                            //手机号/账号
    private EditText mPasswordET;                               //密码/验证码
    /**
     * Snapshot of the password field taken in beforeTextChanged; afterTextChanged writes it back
     * when the new text breaks the allowed character set or the length limit of the current mode.
     */
    private String mPasswordTempStr = "";                       //对密码字符过滤操作
    /**
     * Snapshot of the phone field taken in beforeTextChanged; afterTextChanged writes it back when
     * the prefix is rejected or the text grows past eleven characters.
     */
    private String mPhoneTempStr = "";                          //对手机号过滤操作
    private TextView mLoginTV;                                  //登录
    private TextView mLoginMoreTV;                              //更多选项
    private TextView mForgetPasswordTV;                         //忘记密码
    private TextView mLoginCodeTV;                              //获取验证码按钮
    private LinearLayout mLoginCodeLL;                          //获取验证码按钮
    private LinearLayout mDeleteLL;                             //手机号后面的删除按钮
    private LinearLayout mDeleteLL2;                            //密码后面的删除按钮
    private TextView mLoginPhoneErrTV;                          //手机号错误提示
    /**
     * Selects both the input filter used in mTextWatcherPassword and the logintype value sent to
     * the server; only LOGIN_TYPE_PASSWORD stores the password on a successful login.
     */
    private int type = Configs.LOGIN_TYPE_PASSWORD;             //0,表示用密码登录，1，表示用验证码登录
    /**
     * True when SPUtils held a previous phone at startup: the phone input is hidden, login reads
     * the number from mPhoneLoginedTV, showButtonColor needs only the password, and the more
     * button opens the popup instead of toggling modes.
     */
    private boolean isRemenber = false;
    private Context mContext;
    private CircleImageView mHeadImageIV;

    private TextView mPhoneLoginedTV;                           //显示登录过的手机号
    /**
     * Countdown for the code button; every reset path cancels it and sets it to null, so a
     * non-null value means a countdown may still be running.
     */
    private CountDownTimer timer;
    /**
     * Holds whichever request was enqueued last; SendSMS, login, checkVersion and GetCommonInfo
     * each overwrite it, and onDestroy cancels only the one it holds at that moment.
     */
    private Call mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);        //清除背景，节约资源
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        LogUtil.e(TAG, "onCreate");
        setContentView(R.layout.login_activity);
        mContext = this;
        mActivity = this;
        // Publishes this instance through the public static field declared at the end of the
        // class.
        mStaticLoginActivity = this;

        // Only warns when offline; the views and listeners are still set up either way.
        if (!NetUtils.checkNetworkInfo(this)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
        }

        // initView must run before setListener: the listeners are attached to the views it looks
        // up, and filling in the remembered phone before the phone watcher is attached keeps that
        // setText from running the watcher's validation.
        initView();
        setListener();
    }

    //获取写的权限
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to this screen repeats the permission check and,
        // when storage write is granted, the version query in checkVersion.
        startWritePermission();
    }

    //销毁初始化页面
    @Override
    protected void onPause() {
        super.onPause();
        // Finishes the launch screen through its static handle each time this screen pauses; the
        // null check skips this when that handle is not set.
        if (LaunchActivity.mStaticActivity != null) {
            LaunchActivity.mStaticActivity.finish();
        }
    }

    private void initView() {

        mHeadImageIV = (CircleImageView) findViewById(R.id.iv_touxiang);
        mPhoneLoginedTV = (TextView) findViewById(R.id.tv_driver_phone);
        mPhoneLoginedTV.setVisibility(View.GONE);
        mForgetPasswordTV = (TextView) findViewById(R.id.login_forget_password_tv);
        mLoginTV = (TextView) findViewById(R.id.login_tv);
        mLoginMoreTV = (TextView) findViewById(R.id.login_more_tv);
        mLoginPhoneErrTV = (TextView) findViewById(R.id.login_phone_error_tv);
        mLoginPhoneErrTV.setVisibility(View.GONE);
        mLoginCodeTV = (TextView) findViewById(R.id.login_code_tv);                  //获取验证码按钮
        mLoginCodeLL = (LinearLayout) findViewById(R.id.login_code_ll);                  //获取验证码按钮
        mLoginCodeLL.setVisibility(View.GONE);
        mLoginCodeTV.setBackgroundResource(R.drawable.corners_login_btn_cannot);   //获取验证码按钮 背景
        mDeleteLL = (LinearLayout) findViewById(R.id.login_delete_ll);               //删除键 layout
        mDeleteLL.setVisibility(View.GONE);

        mPhoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);               //*****************************手机号*****
        mPhoneNumberET = (EditText) findViewById(R.id.login_number_et);                 //**************************手机号*****
        mPasswordLayout = (RelativeLayout) findViewById(R.id.rl_password);         //***密码**************************************
        mPasswordET = (EditText) findViewById(R.id.login_password_et);               //*  密码框        **********************密码*****
        //输入框输入内容类型
        changeEdtInputType(2);
        mDeleteLL2 = (LinearLayout) findViewById(R.id.login_delete_ll2);             //密码 layout
        mDeleteLL2.setVisibility(View.GONE);

        //初始化预置信息
        String phone = SPUtils.getPhone(mContext);
        // A stored phone switches the screen to remembered mode for the rest of its life unless
        // changeAccounts or changeAccounts2 clears it.
        if (!TextUtils.isEmpty(phone)) {
            isRemenber = true;
            mPhoneLayout.setVisibility(View.GONE);
            mPhoneLoginedTV.setVisibility(View.VISIBLE);
            mPhoneLoginedTV.setText(phone);
            // The hidden phone field is filled as well, so VerifyPhoneNumber, SendSMS and
            // verificationCodeLogin, which all read mPhoneNumberET, see the remembered number.
            mPhoneNumberET.setText(phone);
            mLoginMoreTV.setText(getResources().getString(R.string.login_bottom_more));
            //用户信息不为空时,显示头像和电话号码
            Bitmap mBitmap = ImageLoaderUtil.getLoacalBitmap();
            // A locally saved avatar bitmap is used when ImageLoaderUtil returns one; otherwise a
            // bundled default picture is shown.
            if (mBitmap != null) {
                mHeadImageIV.setImageBitmap(mBitmap);
            } else {
                mHeadImageIV.setImageResource(R.drawable.icon_nansiji_small);
            }
        } else {
            // Without a stored phone the more button starts as the direct mode toggle handled in
            // mOnclickListener, and the logo replaces the avatar.
            mLoginMoreTV.setText(getResources().getString(R.string.camera_pop_album));
            mHeadImageIV.setImageResource(R.drawable.logo96);
        }
    }

    private void setListener() {
        mForgetPasswordTV.setOnClickListener(mOnclickListener);
        mLoginTV.setOnClickListener(mOnclickListener);
        // Both the login button and the code layout start unclickable; showButtonColor and
        // setLoginCodeTVClickAble turn them on only once the input allows it.
        mLoginTV.setClickable(false);
        mLoginMoreTV.setOnClickListener(mOnclickListener);
        mDeleteLL.setOnClickListener(mOnclickListener);
        mDeleteLL2.setOnClickListener(mOnclickListener);
        mLoginCodeLL.setOnClickListener(mOnclickListener);
        mLoginCodeLL.setClickable(false);
        mPhoneNumberET.addTextChangedListener(mTextWatcherPhone);
        mPhoneNumberET.setOnFocusChangeListener(mOnFocusChangeListenerPhone);
        mPasswordET.addTextChangedListener(mTextWatcherPassword);
        mPasswordET.setOnFocusChangeListener(mOnFocusChangeListenerPwd);
    }

    /**
     * 手机号获取焦点
     */
    View.OnFocusChangeListener mOnFocusChangeListenerPhone = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // With focus gained, the delete button shows only when there is text; an empty
                // field also hides any earlier phone error.
                if (mPhoneNumberET.length() > 0) {
                    mDeleteLL.setVisibility(View.VISIBLE);
                } else {
                    mDeleteLL.setVisibility(View.GONE);
                    mLoginPhoneErrTV.setVisibility(View.GONE);
                }
            } else {
                // On focus loss a number that passes isPhoneNumberValid hides the delete button;
                // an invalid one leaves the delete button as it was.
                if (mPhoneNumberET.length() > 0) {
                    if (ValidatorTool.isPhoneNumberValid(mPhoneNumberET.getText().toString())) {
                        isRightPhone = true;
                    } else {
                        isRightPhone = false;
                    }
                    if (isRightPhone) {
                        mDeleteLL.setVisibility(View.GONE);
                    }
                } else {
                    mDeleteLL.setVisibility(View.GONE);
                }

                //手机号失去焦点时验证手机号，错误则提示
                VerifyPhoneNumber();
            }
        }
    };

    /**
     * 密码获取焦点
     */
    View.OnFocusChangeListener mOnFocusChangeListenerPwd = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (mPasswordET.length() > 0) {
                    mDeleteLL2.setVisibility(View.VISIBLE);
                } else {
                    mDeleteLL2.setVisibility(View.GONE);
                }
            } else {
                // Leaving the password field hides its delete button and revalidates the phone
                // field too, so the phone error and the code button state are refreshed from
                // either field.
                mDeleteLL2.setVisibility(View.GONE);
                VerifyPhoneNumber();
            }
        }
    };

    //记录验证码倒计时是否结束了。。true:结束， false:在倒计时状态
    private boolean isFinisiSMS = true;
    //记录手机号输入的是否正确。。true:正确， false:输入错误
    private boolean isRightPhone = true;
    /**
     * 监听手机号文本框
     */
    TextWatcher mTextWatcherPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Taken before every change and trimmed, so a rejected edit can be undone in
            // afterTextChanged.
            mPhoneTempStr = mPhoneNumberET.getText().toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code button is disabled first on every change and re-enabled further down only
            // for a complete valid number while no countdown is running.
            setLoginCodeTVClickAble(false);
            //手机号为空时，删除按钮隐藏，获取验证码按钮 背景设置成不可点击状态，变成60s前的状态
            if (s.length() <= 0) {
                mDeleteLL.setVisibility(View.GONE);
                // An emptied field stops any countdown and resets the code button to its disabled
                // starting state through setTimeBackgroud2.
                setTimeBackgroud2();
                LogUtil.e(TAG," mTextWatcherPhone  afterTextChanged , isFinisiSMS: " + isFinisiSMS);
            } else {
                mDeleteLL.setVisibility(View.VISIBLE);
            }
            //至少三位时，验证前三位，错误直接清除
            if (s.length() >= 3) {
                if (!ValidatorTool.isPhoneNumberValidStart(s.subSequence(0, 3).toString())) {
                    isRightPhone = false;
                    mLoginPhoneErrTV.setVisibility(View.VISIBLE);
                    if (s.length() > 3) {
                        // setText on the watched field runs this watcher again with the snapshot,
                        // and that nested pass recomputes the error and button state for the
                        // restored text.
                        mPhoneNumberET.setText(mPhoneTempStr);
                        mPhoneNumberET.setSelection(mPhoneNumberET.length());
                    }
                    return;
                } else {
                    mLoginPhoneErrTV.setVisibility(View.GONE);
                    isRightPhone = true;
                }
            }
            //手机号为11位时，
            if (s.length() == 11) {
                if (!ValidatorTool.isPhoneNumberValid(s.toString())) {
                    isRightPhone = false;
                    mLoginPhoneErrTV.setVisibility(View.VISIBLE);
                    return;
                }
                isRightPhone = true;
                mLoginPhoneErrTV.setVisibility(View.GONE);
                if (isFinisiSMS) {
                    setLoginCodeTVClickAble(true);
                }
                LogUtil.e(TAG, "//记录验证码倒计时是否结束了。。true:结束， false:在倒计时状态 isFinisiSMS : " + isFinisiSMS);
            } else if (s.length() > 11) {           //手机号大于11位时
                mPhoneNumberET.setText(mPhoneTempStr);
                mPhoneNumberET.setSelection(mPhoneNumberET.length());
                return;
            } else {
                // Lengths 0 to 10 that got past the prefix check clear the error and count as not
                // yet wrong.
                mLoginPhoneErrTV.setVisibility(View.GONE);
                isRightPhone = true;
            }
            showButtonColor();
        }
    };

    //监听密码/验证码文本框，过滤非法字符和超长输入
    TextWatcher mTextWatcherPassword = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Taken before each change; restoring it with setText re-enters this watcher with text
            // that already passed the checks.
            mPasswordTempStr = mPasswordET.getText().toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //密码框 中有输入内容时才显示删除按钮
            if (s.length() > 0) {
                mDeleteLL2.setVisibility(View.VISIBLE);
            } else {
                mDeleteLL2.setVisibility(View.GONE);
            }
            //0为密码登录格式——支持数字和字母，长度16位
            if (type == Configs.LOGIN_TYPE_PASSWORD) {
                // Only the newest last character is tested, so each typed character is checked as
                // it arrives; a rejected single first character restores the previous text without
                // moving the cursor.
                if (s.toString().length() == 1 && !CharUpperLowerChange.isSearchAble4(s.toString())) {
                    mPasswordET.setText(mPasswordTempStr);
                    return;
                } else if (s.length() > 1 && !CharUpperLowerChange.isSearchAble4(s.toString().substring(s.length() - 1, s.length()))) {
                    mPasswordET.setText(mPasswordTempStr);
                    mPasswordET.setSelection(mPasswordET.length());
                    return;
                } else if (s.length() > 16) {
                    mPasswordET.setText(mPasswordTempStr);
                    mPasswordET.setSelection(mPasswordET.length());
                }
            }
            //1为验证码登录格式
            if (type == Configs.LOGIN_TYPE_VERIFICATIONCODE) {
                if (s.toString().length() == 1 && !CharUpperLowerChange.isNumeric(s.toString())) {
                    mPasswordET.setText(mPasswordTempStr);
                    return;
                } else if (s.length() > 1 && !CharUpperLowerChange.isNumeric(s.toString().substring(s.length() - 1, s.length()))) {
                    mPasswordET.setText(mPasswordTempStr);
                    mPasswordET.setSelection(mPasswordET.length());
                    return;
                } else if (s.length() > 4) {
                    mPasswordET.setText(mPasswordTempStr);
                    mPasswordET.setSelection(mPasswordET.length());
                }
            }
            showButtonColor();  //改变颜色
        }
    };

    //未记住账号时，“更多”按钮在验证码登录和密码登录之间切换
    private boolean changeBottonboole = true;
    /**
     * One listener serves every clickable view, told apart by view id; clicks are delivered
     * through onNoDoubleClick.
     */
    View.OnClickListener mOnclickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.login_delete_ll:                    //********删除手机号
                    // Clearing the text runs the phone watcher, which hides the delete button and
                    // resets the code button via setTimeBackgroud2.
                    mPhoneNumberET.setText("");
                    mLoginPhoneErrTV.setVisibility(View.GONE);
                    break;
                case R.id.login_delete_ll2:                    //*********删除密码
                    mPasswordET.setText("");
                    break;
                case R.id.login_more_tv:                       //*************更多
                    if (!isRemenber) {
                        if (changeBottonboole) {
                            verificationCodeLogin();
                            changeEdtInputType(1);          //修改输入框的内容类型
                            setSMSTV(1);                    //修改button文字
                        } else {
                            passwordCodeLogin();
                            changeEdtInputType(2);          //修改输入框的内容类型
                        }
                        // Flips the toggle so the next press selects the other mode.
                        changeBottonboole = changeBottonboole ? false : true;
                    } else {
                        //记住密码的时候，弹出更多选项，点击弹出的"密码登录"或者"验证码登录"后,显示该页面
                        ShowPopwindow();
                    }
                    break;
                case R.id.login_forget_password_tv:             //***************忘记密码（弹出联系客服弹框）
                    forgetPassword();
                    break;
                case R.id.login_tv:                             //**************登录****************
                    // Login goes through the permission check first: login() runs at once below
                    // API 23 or when storage write is already granted, otherwise from
                    // onRequestPermissionsResult with request code 2.
                    getPhoneStatusIMEIPermission();
                    break;
                case R.id.login_code_ll:                    //************获取验证码倒计时
                    if (NetUtils.checkNetworkInfo(mContext)) {
                        //  发送验证码并开始60秒倒计时
                        isFinisiSMS = false;
                        // The request is enqueued and the countdown starts right after without
                        // waiting for the reply; a non-zero status or a bad reply later stops the
                        // countdown through setTimeBackgroud.
                        SendSMS();
                        getVerificationCode();

                        LogUtil.e(TAG, " onclick获取验证码 , isFinisiSMS: " + isFinisiSMS);
                    } else {
                        ToastUtil.showMessage(mContext, R.string.checkNet);
                    }
                    break;
            }
        }
    };

    /**
     * 手机号输入框失去焦点时校验手机号
     */
    private void VerifyPhoneNumber() {
        String mEdStr = mPhoneNumberET.getText().toString().trim();
        LogUtil.e(TAG, "手机号输入框失去焦点 输入了: " + mEdStr);
        // Any length other than 11, including an empty field, flags an error and disables the code
        // button.
        if (mEdStr.length() != 11) {
            mLoginPhoneErrTV.setVisibility(View.VISIBLE);
            setLoginCodeTVClickAble(false);
        } else if (ValidatorTool.isPhoneNumberValid(mEdStr)) {
            mLoginPhoneErrTV.setVisibility(View.GONE);
            if (isFinisiSMS) {
                setLoginCodeTVClickAble(true);
            }
            LogUtil.e(TAG, "VerifyPhoneNumber() 记录验证码倒计时是否结束了。。true:结束， false:在倒计时状态 isFinisiSMS : " + isFinisiSMS);
        } else {
            mLoginPhoneErrTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送验证码请求
     */
    private void SendSMS() {
        // Offline: warns and resets the code button through setTimeBackgroud without sending
        // anything.
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
            isFinisiSMS = true;
            setTimeBackgroud();
        } else {
            String url = UrlUtil.URL + "Driver/SendSMS";
            HashMap<String, Object> params = new HashMap<>();
            // The request carries a fixed type of 0 and the trimmed phone text as mobile.
            params.put("type", 0);
            params.put("mobile", mPhoneNumberET.getText().toString().trim());
            LogUtil.e(TAG, "获取验证码, params: " + params);
            // The reply body is read inside the callback and only the resulting string is passed
            // to runOnUiThread, where the flag and the button are changed.
            mCall = OkHttpUtils.enqueue3(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "获取验证码 接口,获取失败 ,,e:  " + e);
                    // A transport failure only marks the countdown as finished; the running timer
                    // and its label are left alone.
                    isFinisiSMS = true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "获取验证码 接口,请求成功 response: " + response.toString());
                    final String jsonResult = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Marked finished first and set back to false on status 0, so an empty
                            // reply leaves the flag at true while the timer keeps counting.
                            isFinisiSMS = true;
                            if (!TextUtils.isEmpty(jsonResult)) {
                                LogUtil.e(TAG, "jsonResult: " + jsonResult);
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");
                                    // Status 0 means the send was accepted: the flag returns to
                                    // false so phone validation does not re-enable the button
                                    // during the countdown; any other status shows the server
                                    // message and stops the countdown.
                                    if (status == 0) {
                                        LogUtil.e(TAG, "获取验证码 接口,status == 0 , isFinisiSMS: " + isFinisiSMS);
                                        isFinisiSMS = false;
                                    } else {
                                        LogUtil.e(TAG, "获取验证码 接口,message: " + message + " , isFinisiSMS: " + isFinisiSMS);
                                        ToastUtil.showMessage(mContext, message);
                                        setTimeBackgroud();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LogUtil.e(TAG, "获取验证码 接口,e: " + e + " , isFinisiSMS: " + isFinisiSMS);
                                    isFinisiSMS = true;
                                    setTimeBackgroud();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Seconds shown on the code button; reset to 60 at each start and decremented after each tick
     * is drawn.
     */
    private int mSecondsLeft = 60;

    /**
     * 获取验证码，60秒
     */
    private void getVerificationCode() {
        mSecondsLeft = 60;

        // The code button stays disabled for the whole countdown.
        setLoginCodeTVClickAble(false);
        // 61300 ms at 1000 ms intervals: the first tick fires as the timer starts and shows 60s,
        // each later tick shows one second less, and onFinish re-enables the button through
        // setTimeBackgroud before setSMSTV(2) replaces its text with the second label.
        timer = new CountDownTimer(61300, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mLoginCodeTV.setText(mSecondsLeft + "s");
                mSecondsLeft--;
                LogUtil.e(TAG, " getVerificationCode() , isFinisiSMS: " + isFinisiSMS);
            }

            @Override
            public void onFinish() {
                //计算60s
                setTimeBackgroud();
                setSMSTV(2);
            }
        };
        timer.start();
    }

    //设置是否能点击的背景
    private void setLoginCodeTVClickAble(boolean clickable) {
        if (clickable) {
            mLoginCodeTV.setBackgroundResource(R.drawable.corners_login_btn_can);
            mLoginCodeLL.setClickable(true);
        } else {
            mLoginCodeTV.setBackgroundResource(R.drawable.corners_login_btn_cannot);
            mLoginCodeLL.setClickable(false);
        }
    }

    //获取验证码按钮文字
    private void setSMSTV(int i) {
        switch (i) {
            case 1:
                mLoginCodeTV.setText(getResources().getString(R.string.login_login_code));
                break;
            case 2:
                mLoginCodeTV.setText(getResources().getString(R.string.login_login_code2));
                break;
        }
    }

    //60s倒计时结束背景色
    public void setTimeBackgroud() {
        setLoginCodeTVClickAble(true);
        mLoginCodeTV.setText(getResources().getString(R.string.login_login_code));
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isFinisiSMS = true;
        LogUtil.e(TAG, " setTimeBackgroud() , isFinisiSMS: " + isFinisiSMS);
    }

    //60s倒计时结束背景色
    public void setTimeBackgroud2() {
        setLoginCodeTVClickAble(false);
        mLoginCodeTV.setText(getResources().getString(R.string.login_login_code));
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isFinisiSMS = true;
        LogUtil.e(TAG, " setTimeBackgroud2() , isFinisiSMS: " + isFinisiSMS);
    }

    /**
     * 根据输入内容设置登录按钮背景和是否可点击
     */
    private void showButtonColor() {
        String phoneStr = mPhoneNumberET.getText().toString().trim();
        String passwordStr = mPasswordET.getText().toString().trim();
        if (isRemenber) {
            if (!TextUtils.isEmpty(passwordStr)) {
                mLoginTV.setBackgroundResource(R.drawable.corners_login_btn_can);
                mLoginTV.setClickable(true);
            } else {
                mLoginTV.setBackgroundResource(R.drawable.corners_login_btn_cannot);
                mLoginTV.setClickable(false);
            }
        } else {
            if (!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(passwordStr)) {
                mLoginTV.setBackgroundResource(R.drawable.corners_login_btn_can);
                mLoginTV.setClickable(true);
            } else {
                mLoginTV.setBackgroundResource(R.drawable.corners_login_btn_cannot);
                mLoginTV.setClickable(false);
            }
        }
    }

    /**
     * Progress dialog for the login request, created anew for each attempt and dismissed in the
     * failure, reply and exception paths.
     */
    private AlertDialogToast mAlertDialogToast;

    private void login() {

        // Offline shows an error dialog and sends nothing; no progress dialog is created in that
        // case.
        if (!NetUtils.CheckNetwork(mContext)) {
            AlertDialogToast.showAlertDialogToastError(mContext, R.string.checkNet);
        } else {
            mAlertDialogToast = new AlertDialogToast(mActivity, false);
            mAlertDialogToast.setMessage("登录中...");
            // 登录请求
            String url = UrlUtil.URL + "Driver/Login";
            final String phone, account;
            // Remembered mode reads the number from the displayed text, otherwise from the input;
            // account and phone get the same value, the first sent as mobile and the second stored
            // on success.
            if (isRemenber) {
                account = mPhoneLoginedTV.getText().toString().trim();
                phone = mPhoneLoginedTV.getText().toString().trim();
            } else {
                account = mPhoneNumberET.getText().toString().trim();
                phone = mPhoneNumberET.getText().toString().trim();
            }
            final String password = mPasswordET.getText().toString().trim();

            final HashMap<String, Object> parames = new HashMap();
            parames.put("mobile", account);
            parames.put("password", password);              //密码或者验证码
            // logintype carries the current type, so the server can tell whether password holds a
            // password or a code.
            parames.put("logintype", type);                 //登录方式
            parames.put("device", 1);                       //操作系统（1.安卓,2.iOS）
            parames.put("deviceversion", DeviceInfoUtil.getDisplay());//系统版本号
            parames.put("phonebrand", DeviceInfoUtil.getBrand());     //品牌
            parames.put("phonemodel", DeviceInfoUtil.getModel());     //型号
            parames.put("appversion", AppUtils.getVersionName(mContext));   //APP版本号
            parames.put("uuid", DeviceInfoUtil.getIMEI(mContext));
            //日志中不输出密码
            HashMap<String, Object> logParames = new HashMap<>(parames);
            // Removing the key from the copy leaves the password in parames, which is the map that
            // gets sent.
            logParames.remove("password");
            LogUtil.e(TAG, "登录，params: " + logParames);
            mCall = OkHttpUtils.loginEnqueue(url, parames, new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    // The exception is reduced to a string here so the UI runnable captures only
                    // that text.
                    final String eStr = e.toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG, "登录失败 ,,eStr:  " + eStr);
                            mAlertDialogToast.dismiss();
                            ToastUtil.showMessage(mContext, R.string.checkServer);
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "登录 请求成功 response: " + response.toString());
                    // The body is read on the callback thread; only the resulting string is handed
                    // to the UI thread.
                    final String jsonResult = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Dismissed before parsing, so an empty body ends the attempt with
                                // no message shown.
                                mAlertDialogToast.dismiss();
                                if (!TextUtils.isEmpty(jsonResult)) {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");

                                    // Tags are collected before status is checked but used only on
                                    // success; a non-string element makes the cast throw, which
                                    // the catch below reports as a server error.
                                    List<String> tags = new ArrayList<>();
                                    if (jsonObject.has("tags")) {
                                        JSONArray array = jsonObject.getJSONArray("tags");
                                        if (array != null && array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                tags.add((String) array.get(i));
                                            }
                                            LogUtil.e(TAG, "极光推送tags :  " + tags.toString());
                                        }
                                    } else {
                                        LogUtil.e(TAG, "无 极光推送tags 字段 ");
                                    }
                                    if (status == 0) {
                                        // getString throws when token is missing, which the catch
                                        // below also turns into the server error toast.
                                        String cookies = jsonObject.getString("token");
                                        Gson gson = new Gson();
                                        UseInfoBean useInfoBean = new UseInfoBean();
                                        useInfoBean.setCookies(cookies);
                                        useInfoBean.setAccount(phone);
                                        useInfoBean.setTags(tags);
                                        //存储登录电话号码
                                        SPUtils.putPhone(mContext, phone);
                                        //存储登录密码
                                        if (type == Configs.LOGIN_TYPE_PASSWORD) {
                                            useInfoBean.setPassWord(password);
                                            SPUtils.putPassword(mContext, password);
                                        }
                                        // Resets the stored head URL to empty on every successful
                                        // login.
                                        SPUtils.putHeadUrl(mContext, "");//设置头像为空

                                        String useInfoJson = gson.toJson(useInfoBean);
                                        //保存用户信息
                                        SPUtils.saveUser(LoginActivity.this, useInfoJson);

                                        LogUtil.e(TAG, "****** SPUtils hasCookies:  " + !TextUtils.isEmpty(SPUtils.getUser(MyApplication.getInstance()).getCookies()));

                                        // Switches the shared user state to logged in before
                                        // MainActivity is opened; this screen is not finished
                                        // here.
                                        LoginStatue mLoginStatue = new LoginStatue();
                                        UserStatueManage.getInstance().setUserStatue(mLoginStatue);
                                        DriverWorkState.getInstance().setLogin(true);
                                        LogUtil.e(TAG, "登录成功");
                                        startActivity(new Intent(mContext, MainActivity.class));
                                        // Clears the signed-out flag and then fetches common info,
                                        // whose reply stores the customer service number.
                                        SPUtils.putLoginOutState(mContext, false);
                                        LogUtil.e(TAG, "签退状态，LoginOutState:  " + SPUtils.getLoginOutState(mContext) + "  。 (true:签退了，false:没签退)");

                                        GetCommonInfo();
                                    } else {
                                        // A non-zero status shows the server's message in an error
                                        // dialog.
                                        AlertDialogToast.showAlertDialogToastError(mContext, message);
                                        mAlertDialogToast.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "请求异常 e:  " + e.toString());
                                mAlertDialogToast.dismiss();
                                ToastUtil.showMessage(mContext, R.string.checkServer);
                            }

                        }
                    });

                }
            });
        }
    }

    /**
     * 忘记密码
     */
    public void forgetPassword() {

        final AlertDialogBase ad = new AlertDialogBase(mContext, true);
        ad.setTitle("忘记密码");
        ad.setMessage("忘记密码请联系管理员重置密码");

        ad.setTextVisible(true, R.color.color_333333, false, R.color.color_007AFF);

        ad.setOkBtn("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        ad.setOkBtnPhone("拔打客服电话", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The number comes from the common info saved by checkVersionDeal; when it is
                // empty the user gets a toast instead of a call.
                String mConcact = SPUtils.getCommonInfo(mActivity).getConcact();
                LogUtil.e(TAG, "客服电话: " + mConcact);
                if (!TextUtils.isEmpty(mConcact)) {
                    LogUtil.e(TAG, "拨打客服电话mConcact: " + mConcact);
                    CallPhone.callPhone(mContext, mConcact);
                } else {
                    ToastUtil.showMessage(mContext, "没有客服电话");
                }
            }
        });
    }

    /**
     * Label for the popup's second button; it names the mode that button switches to and is
     * swapped by setTextViewLoginType.
     */
    private String mLoginModleStr = "验证码登录";
    /**
     * Mode toggle for remembered accounts: true means the next switch goes to code login, false
     * back to password login.
     */
    private boolean mLoginBool = true;

    public void ShowPopwindow() {
        // The popup's first button starts a fresh account in the current mode, the second switches
        // login mode while keeping the remembered number, and the third only resets the more label
        // and closes.
        final ShowPopwindow pop = new ShowPopwindow();
        pop.showPopwindow(mActivity, true, true, true);
        pop.setBtnCamera(getResources().getString(R.string.camera_pop_camera),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: in code mode this calls changeAccounts2, which clears the
                        // remembered number and shows the phone input with the code button.
                        switch (type) {
                            case Configs.LOGIN_TYPE_PASSWORD:
                                changeAccounts();
                                LogUtil.e(TAG, "密码登录");
                                break;
                            case Configs.LOGIN_TYPE_VERIFICATIONCODE:
                                changeAccounts2();
                                LogUtil.e(TAG, "验证码登录");
                                break;
                        }
                        pop.dismiss();
                    }
                });

        pop.setBtnAlbum(mLoginModleStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewLoginType(pop);
                pop.dismiss();
            }
        });

        pop.setBtnCancel(getResources().getString(R.string.camera_pop_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoginMoreTV.setText("更多");
                        pop.dismiss();
                    }
                });
    }

    private void setTextViewLoginType(ShowPopwindow pop) {
        // Leaving code mode first resets the countdown via setTimerBackgroud so a running timer
        // does not carry into password mode.
        if (mLoginBool) {
            verificationCodeLogin();
            changeEdtInputType(1);          //修改输入框的内容类型
            mLoginModleStr = "密码登录";
        } else {
            setTimerBackgroud();
            passwordCodeLogin();
            changeEdtInputType(2);          //修改输入框的内容类型
            mLoginModleStr = "验证码登录";
        }
        // Overrides the text set by the mode switchers, since in remembered mode the more button
        // keeps opening the popup.
        mLoginMoreTV.setText("更多");
        mLoginBool = mLoginBool ? false : true;
    }

    /**
     * Same reset as setTimeBackgroud without the log line: enables the code button, restores its
     * label, cancels the timer and marks it finished.
     */
    public void setTimerBackgroud() {
        setLoginCodeTVClickAble(true);
        mLoginCodeTV.setText(getResources().getString(R.string.login_login_code));
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isFinisiSMS = true;
    }


    /**
     * 修改输入框的内容类型
     */
    private void changeEdtInputType(int i) {
        // 1 makes the password field numeric for codes, 2 masks it for passwords; other values
        // leave it unchanged.
        switch (i) {
            case 1:
                EditTextInputType.setInputNumber(mPasswordET);
                break;
            case 2:
                EditTextInputType.setInputPassword(mPasswordET);
                break;
        }
    }

    /**
     * 输入框为密码登录
     */
    private void passwordCodeLogin() {
        type = Configs.LOGIN_TYPE_PASSWORD;
        mPasswordET.setHint(getResources().getString(R.string.login_password_hint2));
        // Clearing the text runs the password watcher under the new type, which leaves the field
        // empty and disables the login button through showButtonColor.
        mPasswordET.setText("");
        mLoginCodeLL.setVisibility(View.GONE);
        mLoginCodeTV.setBackgroundResource(R.drawable.corners_login_btn_can);
        isFinisiSMS = true;
        mLoginMoreTV.setText(getResources().getString(R.string.camera_pop_album));
    }

    //修改帐号，验证码登录（记住密码自动更改）
    private void changeAccounts2() {
        // Starts a new account in code mode: everything tied to the remembered number is cleared
        // and isRemenber drops to false, so from here on the more button toggles modes directly
        // and login reads the phone input.
        type = Configs.LOGIN_TYPE_VERIFICATIONCODE;
        mLoginCodeLL.setVisibility(View.VISIBLE);
        changeEdtInputType(1);
        mPasswordET.setHint(getResources().getString(R.string.login_code_hint2));
        mPasswordET.setText("");
        // Clearing the phone runs the phone watcher, which calls setTimeBackgroud2 and leaves the
        // code button disabled.
        mPhoneNumberET.setText("");
        mPhoneNumberET.requestFocus();
        setLoginCodeTVClickAble(false);
        isFinisiSMS = true;
        mLoginCodeTV.setText(getResources().getString(R.string.login_login_code));
        mLoginMoreTV.setText("密码登录");
        changeBottonboole = false;          //下次点“密码登录”即切回密码登录

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // With remembered mode off, later logins read mPhoneNumberET and showButtonColor requires
        // a phone as well.
        isRemenber = false;
        mPhoneLayout.setVisibility(View.VISIBLE);
        mPhoneLoginedTV.setVisibility(View.GONE);
        mPhoneLoginedTV.setText("");
        mHeadImageIV.setImageResource(R.drawable.logo96);
    }

    //修改帐号，密码登录（记住密码自动更改）
    private void changeAccounts() {

        // Password-mode counterpart of changeAccounts2: hides the code button, resets it and the
        // timer, clears both fields and focuses the empty phone input.
        type = Configs.LOGIN_TYPE_PASSWORD;
        mLoginCodeLL.setVisibility(View.GONE);
        changeEdtInputType(2);
        mPasswordET.setHint(getResources().getString(R.string.login_password_hint));
        mPasswordET.setText("");
        mPhoneNumberET.setText("");
        mPhoneNumberET.requestFocus();


        mLoginCodeLL.setVisibility(View.GONE);
        setLoginCodeTVClickAble(false);
        isFinisiSMS = true;
        mLoginCodeTV.setText(getResources().getString(R.string.login_login_code));
        // The more button now offers code login as its next step.
        mLoginMoreTV.setText("验证码登录");

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        isRemenber = false;
        mPhoneLayout.setVisibility(View.VISIBLE);
        mPhoneLoginedTV.setVisibility(View.GONE);
        mPhoneLoginedTV.setText("");
        mHeadImageIV.setImageResource(R.drawable.logo96);
    }

    private void verificationCodeLogin() {
        // Enters code mode while keeping the phone text and the remembered state, unlike
        // changeAccounts2.
        type = Configs.LOGIN_TYPE_VERIFICATIONCODE;
        mLoginCodeLL.setVisibility(View.VISIBLE);
        mPasswordET.setHint("验证码");
        mPasswordET.setText("");
        mLoginCodeLL.setVisibility(View.VISIBLE);
        // Only the length is checked here, not isPhoneNumberValid.
        if (mPhoneNumberET.getText().length() != 11) {
            setLoginCodeTVClickAble(false);
        } else {
            setLoginCodeTVClickAble(true);
        }
        mLoginMoreTV.setText(getResources().getString(R.string.login_password_code));
    }

    /**
     * 登录返回密码错误
     */
    public void resultWronPassword() {
        // Shows a one-button notice that the password was wrong; the button closes the dialog.
        final AlertDialogBase ad = new AlertDialogBase(mContext, true);
        ad.setTitle("提示");
        ad.setMessage("密码错误请重新输入");

        ad.setTextVisible(true, R.color.color_007AFF, false, R.color.color_007AFF);

        ad.setOkBtn("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }


    //适配 沉浸式状态栏 顶部距离通知栏 toolbar
    public int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension; returns 0 when that resource id is not
        // found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 6.0以上版本先申请权限，再登录
     */
    private void getPhoneStatusIMEIPermission() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install time, so login proceeds at once.
        if (currentapiVersion < Build.VERSION_CODES.M) {
            login();
            LogUtil.e(TAG, "// 登录  Build.VERSION.SDK_INT<23 ");
        } else {
            // Only WRITE_EXTERNAL_STORAGE is checked, but all four permissions are requested;
            // request code 2 tells onRequestPermissionsResult to log in afterwards.
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},
                        2);

            } else {
                LogUtil.e(TAG, " //登录  Build.VERSION.SDK_INT  > 23 ");
                login();
            }
        }
    }

    /**
     * 6.0以上版本先申请权限，再检测新版本
     */
    private void startWritePermission() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Same check as for login, but request code 1 leads to the version check instead.
        if (currentapiVersion < Build.VERSION_CODES.M) {
            checkVersion();
        } else {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},
                        1);
            } else {
                checkVersion();
            }
        }
    }


    /**
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.e("onRequestPermissionsResult", "onRequestPermissionsResult");

        // Request 2 logs in only when the first result, the storage write permission, is granted;
        // a denial does nothing here and falls through to super.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            login();
        }
        // Request 1 checks for updates when granted; when denied and the system no longer offers a
        // rationale, a dialog leads to the app settings page and super is skipped.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkVersion();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog dialog = new AlertDialog.Builder(this).
                        setMessage("需要读写的权限，不开启将无法正常工作！")
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.openAppDetailSettings(mActivity);
                            }
                        }).create();

                dialog.show();
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 检测新版本
     */
    private void checkVersion() {

        // Offline only warns; the check runs again on the next onStart.
        if (!NetUtils.checkNetworkInfo(this)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
        } else {
            StringBuilder url = new StringBuilder(50).append(UrlUtil.URL)
                    .append("Driver/GetCommonInfo");
            final HashMap<String, Object> parames = new HashMap<>();
            // appversion sends the numeric version code, while the two page versions send the
            // version name.
            parames.put("appversion", AppUtils.getVersionCode(mActivity));
            parames.put("systemtype", "1");                         //  1.安卓 (默认) 2.IOS
            parames.put("adpageversion", AppUtils.getVersionName(mActivity));
            parames.put("guidepageversion", AppUtils.getVersionName(mActivity));
            LogUtil.e("更新url", url.toString());
            LogUtil.e(TAG, "----------------------------------   ========================   parames: " + parames.toString());
            // Sent without a cookie and with an empty failure handler, so a failed check stays
            // silent.
            mCall = OkHttpUtils.enqueueWithNoCookie(url.toString(), parames, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Read on the callback thread; parsing and any dialog happen in
                    // checkVersionDeal on the UI thread.
                    final String jsonResult = response.body().string();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkVersionDeal(jsonResult);
                        }
                    });
                }
            });
        }
    }

    /**
     * 处理更新
     */

    private void checkVersionDeal(String jsonResult) {
        if (!TextUtils.isEmpty(jsonResult)) {
            LogUtil.e("版本控制", jsonResult);
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                // optInt yields 0 when status is missing, which this test treats as success; 1001
                // is accepted the same way.
                int code = jsonObject.optInt("status");
                if (code == 0 || code == 1001) {

                    // getJSONObject and getJSONArray throw when commoninfo or guidepage is
                    // missing, which skips saving and the update prompt; the opt calls instead
                    // fall back to an empty string, 0 or false.
                    JSONObject commoninfo = jsonObject.getJSONObject("commoninfo");
                    String version = commoninfo.optString("version");
                    int versionno = commoninfo.optInt("versionno");
                    String downloadhref = commoninfo.optString("downloadhref");
                    String adpage = commoninfo.optString("adpage");
                    String concact = commoninfo.optString("concact");
                    String releasetime = commoninfo.optString("releasetime");
                    String localreleasetime = commoninfo.optString("localreleasetime");
                    String changelog = commoninfo.optString("changelog");
                    boolean needupdate = commoninfo.optBoolean("needupdate");
                    JSONArray array = commoninfo.getJSONArray("guidepage");
                    List<String> guidepage = new ArrayList<String>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            guidepage.add((String) array.get(i));
                        }
                    }
                    //存入commoninfo的SP
                    CommonInfoBean commonInfoBean = new CommonInfoBean();
                    commonInfoBean.setVersion(version);
                    commonInfoBean.setVersionno(versionno);
                    commonInfoBean.setDownloadhref(downloadhref);
                    commonInfoBean.setAdpage(adpage);
                    commonInfoBean.setConcact(concact);
                    LogUtil.e(TAG, "------ 版本控制 客服电话:" + concact);
                    commonInfoBean.setReleasetime(releasetime);
                    commonInfoBean.setLocalreleasetime(localreleasetime);
                    commonInfoBean.setGuidepage(guidepage);
                    commonInfoBean.setNeedupdate(needupdate);
                    String jsonStr = new Gson().toJson(commonInfoBean);
                    SPUtils.saveCommonInfo(mActivity, jsonStr);

                    int appVersion = AppUtils.getVersionCode(mActivity);
                    LogUtil.e(TAG, "版本控制 服务器app版本号:" + versionno + " ,,本地app版本号:" + appVersion);

                    // Example: local version code 12 and server versionno 13 prompt an update,
                    // equal or higher local codes do not; needupdate only changes the flag passed
                    // to showDialog, and both branches still require Configs.IsShowUpdateDialog.
                    if (appVersion < versionno) {
                        if (needupdate) {
                            if (Configs.IsShowUpdateDialog) {
                                showDialog(changelog, downloadhref, needupdate);
                            }
                        } else {
                            if (Configs.IsShowUpdateDialog) {
                                showDialog(changelog, downloadhref, needupdate);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 版本更新 弹框
     */
    private void showDialog(String msg, final String url, boolean isqiangzhi) {
        // isqiangzhi comes from needupdate; its negation goes both to the dialog constructor and
        // to the first argument of setTextVisible.
        final AlertDialogUpdate dialogUpdate = new AlertDialogUpdate(mActivity, !isqiangzhi);
        dialogUpdate.setTitle("提示");
        dialogUpdate.setMessage(msg);
        dialogUpdate.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提示更新
                if (!TextUtils.isEmpty(url) && url.startsWith("http") && url.endsWith(".apk")) {
                    UpdateManager mUpdateManager = new UpdateManager(mActivity, url, "下载更新");
                    mUpdateManager.showDownloadDialog();
                } else if (!TextUtils.isEmpty(url) && url.startsWith("www") && url.endsWith(".apk")) {
                    UpdateManager mUpdateManager = new UpdateManager(mActivity, url, "下载更新");
                    mUpdateManager.showDownloadDialog();
                }
                dialogUpdate.dismiss();
            }
        });
        dialogUpdate.setNegativeButton("下次提醒", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Suppresses further prompts until the flag is set back to true, which the
                // back-key handler does.
                Configs.IsShowUpdateDialog = false;
                dialogUpdate.dismiss();
            }
        });
        dialogUpdate.setTextVisible(!isqiangzhi, R.color.color_787878, true, R.color.color_007AFF);

        // Cleared as soon as the dialog is built, so later onStart checks do not prompt again
        // whichever button is pressed, until onKeyDown resets it.
        Configs.IsShowUpdateDialog = false;
    }

    /**
     * 获取公用信息接口
     */
    private void GetCommonInfo() {

        // Called after a successful login; unlike checkVersion it uses OkHttpUtils.enqueue and
        // keeps only the contact number from the reply.
        if (!NetUtils.checkNetworkInfo(this)) {
            ToastUtil.showMessage(mContext, R.string.checkNet);
        } else {
            StringBuilder url = new StringBuilder(50).append(UrlUtil.URL)
                    .append("Driver/GetCommonInfo");
            final HashMap<String, Object> parames = new HashMap<>();
            parames.put("appversion", AppUtils.getVersionCode(mActivity));
            parames.put("systemtype", "1");                         //  1.安卓 (默认) 2.IOS
            parames.put("adpageversion", AppUtils.getVersionName(mActivity));
            parames.put("guidepageversion", AppUtils.getVersionName(mActivity));
            LogUtil.e("更新url", url.toString());

            mCall = OkHttpUtils.enqueue(url.toString(), parames, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "--- --- 获取客服电话 onFailure e: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String jsonResult = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(jsonResult)) {
                                LogUtil.e(TAG, "--- --- 获取客服电话  jsonResult: " + jsonResult);
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    int status = jsonObject.optInt("status");
                                    // Status 0 or 1001 with a commoninfo object containing concact
                                    // saves that number through saveContactPhone; every other
                                    // reply is ignored.
                                    if (status == 0 || status == 1001) {
                                        if (jsonObject.has("commoninfo")) {
                                            JSONObject commoninfo = jsonObject.getJSONObject("commoninfo");

                                            if (commoninfo.has("concact")) {
                                                String concact = commoninfo.optString("concact");
                                                SPUtils.saveContactPhone(mContext, concact);
                                                LogUtil.e(TAG, "--- --- 获取客服电话  : " + concact);
                                            }
                                        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        // Stops the countdown so its ticks no longer write to the code label.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back-key event, re-arms the update prompt and calls
        // ActivityCollector.finishAll before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Configs.IsShowUpdateDialog = true;
            ActivityCollector.finishAll();
        }
        return super.onKeyDown(keyCode, event);
    }

    //公用的当前Activity
    public static LoginActivity mStaticLoginActivity;
}
