/*
 * Screen where the driver re-enters the current password before being sent to
 * PasswordModifyActivity. A TextWatcher checks each edit with CharUpperLowerChange.isSearchAble4
 * and a 16-character cap, and rolls back rejected edits to a snapshot taken just before the
 * change. It also shows or hides the clear button and enables Next. Tapping Next posts the
 * password to the AuthOldPass endpoint through OkHttpUtils.enqueue, and the mNextAble flag blocks
 * a second tap while a request is pending. The reply's status code picks the next step, and
 * onDestroy cancels any call still pending.
 */
package com.nordano.neimenggaosudriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.UrlUtil;
import com.nordano.neimenggaosudriver.utils.AlertDialogBase;
import com.nordano.neimenggaosudriver.utils.CallPhone;
import com.nordano.neimenggaosudriver.utils.CharUpperLowerChange;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.OkHttpUtils;
import com.nordano.neimenggaosudriver.utils.RelLoginDialogUtil;
import com.nordano.neimenggaosudriver.utils.SPUtils;
import com.nordano.neimenggaosudriver.utils.TitleUtil;
import com.nordano.neimenggaosudriver.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordVerifyActivity extends BaseActivity2 {

    private LinearLayout mDeleteLL;
    private TextView mForgetPasswordTV;
    private TextView mNext;
    private EditText mPasswordET;
    private Context mContext;
    private AppCompatActivity mActivity;
    /**
     * Gate for the Next button: set false when a request starts, and set true again in both
     * network callbacks and in onResume.
     */
    private boolean mNextAble = true;
    /**
     * Trimmed text captured in beforeTextChanged, used as the value to restore when an edit is
     * rejected.
     */
    private String mPasswordTempStr = "";

    /**
     * Held so onDestroy can cancel the verification request.
     */
    private Call mCall;
    private String TAG = PasswordVerifyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_verify_activity);
        mContext = this;
        mActivity = this;

        initView();
        initTitle();
        setListener();
    }

    private void initView() {
        mForgetPasswordTV = (TextView) findViewById(R.id.password_verify_forget);
        mNext = (TextView) findViewById(R.id.password_verify_next);
        mPasswordET = (EditText) findViewById(R.id.password_verify_et);
        mDeleteLL = (LinearLayout) findViewById(R.id.password_verify_delete_ll);
        // The field starts empty, so the clear button starts hidden; afterTextChanged toggles it
        // from then on.
        mDeleteLL.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the gate each time the screen returns to the foreground, so Next works again
        // after leaving and coming back.
        mNextAble = true;
    }

    private void initTitle() {
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.TitleUtil(mActivity, "验证密码");
        titleUtil.setmRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShortByPosition(mContext,"右侧按钮",Gravity.CENTER);
            }
        });
    }

    private void setListener() {
        mForgetPasswordTV.setOnClickListener(mOnClickListener);
        mNext.setOnClickListener(mOnClickListener);
        // Must follow setOnClickListener, because attaching a listener makes a View clickable;
        // showButtonColor later turns this on once the field has text.
        mNext.setClickable(false);
        mPasswordET.addTextChangedListener(mTextWatcher);
        mDeleteLL.setOnClickListener(mOnClickListener);
    }


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mPasswordTempStr = mPasswordET.getText().toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The clear button is visible exactly when the field holds at least one character.
            if (s.length() <= 0) {
                mDeleteLL.setVisibility(View.GONE);
            } else {
                mDeleteLL.setVisibility(View.VISIBLE);
            }

            // Reject disallowed characters and input longer than 16 by restoring the previous text
            if (s.toString().length() == 1 && !CharUpperLowerChange.isSearchAble4(s.toString())) {
                mPasswordET.setText(mPasswordTempStr);
            } else if (s.length() > 1 && !CharUpperLowerChange.isSearchAble4(s.toString().substring(s.length() - 1, s.length()))) {
                mPasswordET.setText(mPasswordTempStr);
                mPasswordET.setSelection(mPasswordET.length());
            } else {
                // Example: typing a 17th allowed character gives length 17 > 16, so the
                // 16-character snapshot is restored and the checks run again on it.
                if (s.length() > 16) {
                    mPasswordET.setText(mPasswordTempStr);
                    mPasswordET.setSelection(mPasswordET.length());
                }
                // Reached only when the last edit was accepted or after the cap rollback; the
                // other rollbacks reach it when setText re-enters the watcher.
                showButtonColor();
            }

        }
    };

    View.OnClickListener mOnClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Dispatches on the id of the tapped view.
            switch (v.getId()) {
                case R.id.password_verify_delete_ll://清除密码输入框
                    mPasswordET.setText("");
                    break;
                case R.id.password_verify_forget://忘记密码监听
                    forgetPassword();
                    break;
                case R.id.password_verify_next://跳转下一页
                    if (mNextAble) {
                        // Cleared before the request is sent, so further taps are ignored until a
                        // callback or onResume sets the flag back.
                        mNextAble = false;
                        AuthOldPass();
                    }
                    break;

            }
        }
    };

    /**
     * Both strings come from the same field, so the test reduces to whether the trimmed password
     * is non-empty. For example, "   " trims to "" and leaves Next disabled with the cannot
     * background.
     */
    private void showButtonColor(){

        String phoneStr = mPasswordET.getText().toString().trim();
        String passwordStr = mPasswordET.getText().toString().trim();

        if (phoneStr.length() > 0 && passwordStr.length() > 0) {
            mNext.setBackgroundResource(R.drawable.corners_login_btn_can);
            mNext.setClickable(true);
        } else {
            mNext.setBackgroundResource(R.drawable.corners_login_btn_cannot);
            mNext.setClickable(false);
        }

    }


    /**
     * Verifies the entered password with the server. Without a network it only shows a toast;
     * otherwise the result is handled in the callbacks below.
     */
    private void AuthOldPass() {
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showShortByPosition(mContext, R.string.checkNet,Gravity.CENTER);
        } else {
            String url = UrlUtil.URL + "Driver/AuthOldPass";
            HashMap<String, Object> params = new HashMap<>();
            // The password is sent trimmed, matching what the watcher stores and checks.
            params.put("password", mPasswordET.getText().toString().trim());
            mCall = OkHttpUtils.enqueue(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "验证原密码，请求失败 e: " + e.toString());
                    // Re-opens the gate so the user can retry; the toast is posted through
                    // runOnUiThread.
                    mNextAble = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMessage(mContext, R.string.checkServer);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e(TAG, "验证原密码，请求成功 response: " + response.toString());
                    LogUtil.e(TAG, "验证原密码，请求成功 response.code(): " + response.code() + " ,response.message():" + response.message() + " ,protocol: " + response.protocol());
                    // OkHttp response bodies can be read only once, so the text is read here on
                    // the callback thread and the final copy is handed to the UI runnable.
                    final String jsonResult = response.body().string();
                    LogUtil.e(TAG, "验证原密码，请求成功 jsonResult: " + jsonResult);
                    mNextAble = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body is ignored. Bad JSON, or a missing status or message
                            // key, throws JSONException, which is only printed. Because message is
                            // read before status is checked, a reply without message ends in the
                            // catch even when status is 0.
                            if (!TextUtils.isEmpty(jsonResult)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    int status = jsonObject.getInt("status");
                                    String message = jsonObject.getString("message");
                                    // Status 0 means the password matched; 1000 and 1002 go to the
                                    // login dialogs; 1010 gets a fixed toast; any other code shows
                                    // the server's message.
                                    if (status == 0) {
                                        startActivity(new Intent(mContext, PasswordModifyActivity.class));
                                        // Finishing removes this screen, so Back from the modify
                                        // screen does not return here.
                                        finish();
                                    } else if (status == 1000) {
                                        RelLoginDialogUtil.showDialog1000(mActivity);
                                    } else if (status == 1002) {
                                        RelLoginDialogUtil.showDialog1002(mActivity);
                                    } else if (status == 1010) {//密码错误
                                        ToastUtil.showMessage(mContext, "密码错误");
                                    } else {
                                        ToastUtil.showMessage(mContext, message);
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

    /**
     * Sets up an AlertDialogBase with a title, a message and two buttons: one only dismisses it,
     * the other dismisses it and tries to call support.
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
                // The support number is read from stored common info on every tap. An empty or
                // null value gives a toast instead of a call.
                String mConcact = SPUtils.getCommonInfo(mActivity).getConcact();
                LogUtil.e(TAG,"客服电话: "+mConcact);
                if (!TextUtils.isEmpty(mConcact)) {
                    LogUtil.e(TAG,"拨打客服电话mConcact: "+mConcact);
                    CallPhone.callPhone(mContext, mConcact);
                }else{
                    ToastUtil.showMessage(mContext,"没有客服电话");
                }


            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a verification request still pending when the screen is destroyed, then drops
        // the reference.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }

    }


}
