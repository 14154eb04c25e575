/*
 * Lets a logged-in driver set a new password by typing it twice, checking it locally and posting
 * it to the server. Two text watchers filter each keystroke against a snapshot taken before the
 * edit and cap length at 16. Focus listeners and one shared click listener toggle the per-field
 * clear buttons and flag entries shorter than 6. A confirmed, matching entry calls ChangePassword,
 * guarded by mNextAble. The asynchronous response is handled on the UI thread and, on success,
 * saves the password and returns to the personal center, while onDestroy cancels any request still
 * pending.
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

public class PasswordModifyActivity extends BaseActivity2 {
    private Context mContext;
    private AppCompatActivity mActivity;
    private EditText mPasswordET1;
    private EditText mPasswordET2;
    private TextView mOkBtnTV;
    private LinearLayout mDeleteLL1;
    private LinearLayout mDeleteLL2;
    /**
     * Trimmed text of each field, captured in beforeTextChanged; afterTextChanged restores it when
     * a new character or the new length is rejected.
     */
    private String mPasswordTempStr1 = "";
    private String mPasswordTempStr2 = "";
    /**
     * Submission guard: set false when a request starts and back to true in both network callbacks
     * and in onResume, so repeated taps on confirm are ignored while it is false.
     */
    private boolean mNextAble = true;

    private String TAG = PasswordModifyActivity.class.getSimpleName();
    /**
     * Handle to the request in flight, kept so onDestroy can cancel it.
     */
    private Call mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView must look up the views before setListener attaches listeners to
        // them, otherwise the fields would still be null.
        setContentView(R.layout.password_modify_activity);
        mActivity = this;
        mContext = this;
        initView();
        initTitle();
        setListener();
    }

    private void initView() {
        mPasswordET1 = (EditText) findViewById(R.id.password_modify_et1);
        mPasswordET2 = (EditText) findViewById(R.id.password_modify_et2);
        mOkBtnTV = (TextView) findViewById(R.id.password_modify_next);
        mDeleteLL1 = (LinearLayout) findViewById(R.id.password_modify_delete_LL1);
        // Clear buttons start hidden and appear only when their field has text.
        mDeleteLL1.setVisibility(View.GONE);
        mDeleteLL2 = (LinearLayout) findViewById(R.id.password_modify_delete_LL2);
        mDeleteLL2.setVisibility(View.GONE);
    }

    private void initTitle() {
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.TitleUtil(mActivity, "设置密码");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reopens submission whenever the screen returns to the foreground.
        mNextAble = true;
    }


    private void setListener() {
        mPasswordET1.addTextChangedListener(mTextWatcher1);
        mPasswordET1.setOnFocusChangeListener(mOnFocusChangeListener1);
        mPasswordET2.addTextChangedListener(mTextWatcher2);
        mPasswordET2.setOnFocusChangeListener(mOnFocusChangeListener2);

        mOkBtnTV.setOnClickListener(mOnclickListener);

        mDeleteLL1.setOnClickListener(mOnclickListener);
        mDeleteLL2.setOnClickListener(mOnclickListener);

    }

    private View.OnFocusChangeListener mOnFocusChangeListener1 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus the clear button appears only if there is text to clear. On losing
            // focus it is hidden, and a toast appears when the trimmed text is shorter than 6
            // characters, which includes an empty field.
            if (hasFocus) {
                if (mPasswordET1.length() > 0) {
                    mDeleteLL1.setVisibility(View.VISIBLE);
                } else {
                    mDeleteLL1.setVisibility(View.GONE);
                }
            } else {
                mDeleteLL1.setVisibility(View.GONE);
                if(mPasswordET1.getText().toString().trim().length() < 6){
                    ToastUtil.showMessage(mContext, "密码格式错误");
                }
            }
        }
    };


    /**
     * Same rules as the first field's focus listener, applied to the confirmation field.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener2 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (mPasswordET2.length() > 0) {
                    mDeleteLL2.setVisibility(View.VISIBLE);
                } else {
                    mDeleteLL2.setVisibility(View.GONE);
                }
            } else {
                mDeleteLL2.setVisibility(View.GONE);
                if(mPasswordET2.getText().toString().trim().length() < 6){
                    ToastUtil.showMessage(mContext, "密码格式错误");
                }
            }
        }
    };


    TextWatcher mTextWatcher1 = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot taken before every edit, including those caused by the setText calls below,
            // so a rejection restores the last text seen before the edit.
            mPasswordTempStr1 = mPasswordET1.getText().toString().trim();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            if (s.length() <= 0) {
                mDeleteLL1.setVisibility(View.GONE);
            } else {
                mDeleteLL1.setVisibility(View.VISIBLE);
            }

            // Three cases: a single character that isSearchAble4 rejects reverts to the snapshot;
            // for longer text only the last character is passed to isSearchAble4; otherwise text
            // over 16 characters reverts. Example: a 17th accepted character typed onto a
            // 16-character entry gives length 17 > 16, so the 16-character snapshot is restored
            // and the cursor moved to the end. Each setText here re-enters this watcher with the
            // restored text.
            if (s.toString().length() == 1 && !CharUpperLowerChange.isSearchAble4(s.toString())) {
                mPasswordET1.setText(mPasswordTempStr1);
            } else if (s.length() > 1 && !CharUpperLowerChange.isSearchAble4(s.toString().substring(s.length() - 1, s.length()))) {
                mPasswordET1.setText(mPasswordTempStr1);
                mPasswordET1.setSelection(mPasswordET1.length());
            } else {
                if (s.length() > 16) {
                    mPasswordET1.setText(mPasswordTempStr1);
                    mPasswordET1.setSelection(mPasswordET1.length());
                }
                // The confirm button's look is refreshed only in this accepting branch.
                showButtonColor();
            }
        }
    };

    /**
     * Mirrors mTextWatcher1 for the confirmation field, using its own snapshot mPasswordTempStr2.
     */
    TextWatcher mTextWatcher2 = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mPasswordTempStr2 = mPasswordET2.getText().toString().trim();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            if (s.length() <= 0) {
                mDeleteLL2.setVisibility(View.GONE);
            } else {
                mDeleteLL2.setVisibility(View.VISIBLE);
            }

            if (s.toString().length() == 1 && !CharUpperLowerChange.isSearchAble4(s.toString())) {
                mPasswordET2.setText(mPasswordTempStr2);
            } else if (s.length() > 1 && !CharUpperLowerChange.isSearchAble4(s.toString().substring(s.length() - 1, s.length()))) {
                mPasswordET2.setText(mPasswordTempStr2);
                mPasswordET2.setSelection(mPasswordET2.length());
            } else {
                if (s.length() > 16) {
                    mPasswordET2.setText(mPasswordTempStr2);
                    mPasswordET2.setSelection(mPasswordET2.length());
                }
                showButtonColor();
            }
        }
    };

    /**
     * One listener serves both clear buttons and the confirm button, dispatching on the view id.
     */
    View.OnClickListener mOnclickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.password_modify_delete_LL1:
                    mPasswordET1.setText("");
                    break;
                case R.id.password_modify_delete_LL2:
                    mPasswordET2.setText("");
                    break;
                case R.id.password_modify_next:
                    // Checks run in order: empty first field, then equality of both trimmed
                    // entries, then a minimum length of 6. The 16-character maximum is already
                    // enforced while typing. Example: "abc12" in both fields matches but has
                    // length 5, so only the format toast appears; "abc123" against "abc124" fails
                    // equality.
                    if(mPasswordET1.getText().toString().trim().length() == 0){
                        ToastUtil.showMessage(mContext, "密码格式错误");
                        return;
                    }
                    if(mPasswordET1.getText().toString().trim().equals(mPasswordET2.getText().toString().trim())){
                        if(mPasswordET1.getText().toString().trim().length() < 6){
                            ToastUtil.showMessage(mContext, "密码格式错误");
                        }else{
                            // mNextAble is cleared before the call, so a second tap while the
                            // request is pending does nothing.
                            if (mNextAble) {
                                mNextAble = false;

                                ChangePassword();

                            }
                        }
                    }else {
                        ToastUtil.showMessage(mContext, "两次密码不一致");
                        return;
                    }
                    break;
            }
        }
    };

    /**
     * Both trimmed fields must be non-empty for the enabled background; length and equality are
     * checked only on confirm.
     */
    private void showButtonColor() {
        String passwordStr1 = mPasswordET1.getText().toString().trim();
        String passwordStr2 = mPasswordET2.getText().toString().trim();
        if (passwordStr1.length() > 0 && passwordStr2.length() > 0) {
            mOkBtnTV.setBackgroundResource(R.drawable.corners_login_btn_can);
            mOkBtnTV.setClickable(true);
        } else {
            mOkBtnTV.setBackgroundResource(R.drawable.corners_login_btn_cannot);
        }
    }

    /**
     * Builds a two-button dialog: the first button only dismisses it, the second opens
     * LoginActivity and then dismisses.
     */
    private void resestLoginDilog() {
        final AlertDialogBase ad = new AlertDialogBase(mContext, true);
        ad.setTitle("提示");
        ad.setMessage("是否退出登录");
        ad.setTextVisible(true, R.color.color_333333, true, R.color.color_007AFF);
        ad.setOkBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setOkBtnPhone("退出登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LoginActivity.class));
                ad.dismiss();
            }
        });
    }

    /**
     * 修改密码
     */
    private void ChangePassword() {
        // Without a network the method returns before any request is built.
        if (!NetUtils.CheckNetwork(mContext)) {
            ToastUtil.showShortByPosition(mContext, R.string.checkNet, Gravity.CENTER);
            return;
        }
        String url = UrlUtil.URL + "Driver/ChangePassword";
        HashMap<String, Object> params = new HashMap<>();
        // Sends the confirmation field's value, which the click handler has already checked equals
        // the first field.
        params.put("password", mPasswordET2.getText().toString().trim());
        mCall = OkHttpUtils.enqueue(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "请求失败 e: " + e.toString());
                // Reopens submission and posts the toast through runOnUiThread, because this
                // callback is not assumed to run on the main thread.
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
                LogUtil.e(TAG, "请求成功 response: " + response.toString());
                LogUtil.e(TAG, "请求成功 response.code(): " + response.code() + " ,response.message():" + response.message() + " ,protocol: " + response.protocol());
                // The body is read once as a string here, before switching threads, and only that
                // string is handed to the Runnable.
                final String jsonResult = response.body().string();
                LogUtil.e(TAG, "请求成功 jsonResult: " + jsonResult);
                mNextAble = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty body does nothing. Otherwise status picks the branch: 0 is
                            // success, 1000 and 1002 go to RelLoginDialogUtil, and any other value
                            // shows the server's message. A body missing status or message throws
                            // JSONException, which is only printed.
                            if (!TextUtils.isEmpty(jsonResult)) {
                                JSONObject jsonObject = new JSONObject(jsonResult);
                                int status = jsonObject.getInt("status");
                                String message = jsonObject.getString("message");
                                if (status == 0) {
                                    ToastUtil.showMessage(mContext, "密码修改成功");
                                    // 记住新密码，下次启动静默登录用
                                    SPUtils.putPassword(mContext, mPasswordET2.getText().toString().trim());
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, PersonalCenterActivity.class);
                                    // REORDER_TO_FRONT brings an existing PersonalCenterActivity
                                    // instance to the top instead of starting a new one, and
                                    // finish removes this screen from the stack.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                    finish();
                                } else if (status == 1000) {
                                    RelLoginDialogUtil.showDialog1000(mActivity);
                                } else if (status == 1002) {
                                    RelLoginDialogUtil.showDialog1002(mActivity);
                                } else {
                                    ToastUtil.showMessage(mContext, message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still pending when the screen is destroyed; clearing mCall drops the
        // reference to it.
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }
}
