/*
 * Shows blocking dialogs that force the driver out of the session for three server reason codes:
 * 1002, 1000 and 1010. Each show method clears the update-dialog flag and marks the shared
 * DriverWorkState as neither working nor logged in. It then builds a non-cancelable
 * AlertDialogBase and keeps it in a static field, so a second call while that dialog is showing
 * does nothing. The button handlers dismiss the dialog and null the field. They then either end
 * the app (1002 only) or finish all collected activities, store the logged-out flag through
 * SPUtils and open LoginActivity; 1010 also sets Configs.isSilentLogin first.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.activity.LoginActivity;
import com.nordano.neimenggaosudriver.collector.ActivityCollector;
import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.loginstatue.DriverWorkState;

import java.util.HashSet;
import java.util.Set;

//处理在别处登录和账号被禁用或异常而提示退出的dialog
public class RelLoginDialogUtil {
    /**
     * There is one dialog slot per reason code. Null means no dialog has been built yet or its
     * button already dismissed it; a non-null dialog that is no longer showing is simply replaced
     * on the next call.
     */
    private static AlertDialogBase dialog1002 = null;
    private static AlertDialogBase dialog1000 = null;
    private static AlertDialogBase dialog1010 = null;

    //1002 其他设备登录了账号而退出
    public static void showDialog1002(final Context context) {
        // Cleared on every call, even when the dialog is already up and the rest of the method is
        // skipped.
        Configs.IsShowUpdateDialog = false;
        // Guards against stacking: repeated 1002 notices while the dialog is showing are ignored,
        // including the state reset below.
        if (dialog1002 == null || !dialog1002.getIsShow()) {
            LogUtil.e("RelLoginDialogUtil前", "Working" + DriverWorkState.getInstance().isWorking());
            LogUtil.e("RelLoginDialogUtil前", "Login" + DriverWorkState.getInstance().isLogin());
            // State is reset before the user answers, so anything reading DriverWorkState already
            // sees the driver as logged out while the dialog is on screen; the before and after
            // log lines record the change.
            DriverWorkState.getInstance().setWorking(false);
            DriverWorkState.getInstance().setLogin(false);
            dialog1002 = new AlertDialogBase(context, false);
            dialog1002.setCancleAble(false);
            dialog1002.setTitle("提醒");
            dialog1002.setMessage(R.string.offLine);
            dialog1002.setTextVisible(true, true);
            // The first button leaves the app instead of returning to the login screen.
            dialog1002.setOkBtn("知道了", new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Checked again because the field is static and may already have been cleared;
                    // nulling it lets the next showDialog1002 build a fresh dialog.
                    if (dialog1002 != null && dialog1002.getIsShow()) {
                        dialog1002.dismiss();
                        dialog1002 = null;
                    }
                    ActivityCollector.finishAll();//清除所有
                    DriverWorkState.getInstance().setWorking(false);
                    DriverWorkState.getInstance().setLogin(false);
                    LogUtil.e("挤下线", "极光推送stop onDestroy");
                    LogUtil.e("挤下线", "开始onDestroy时间2:" + System.currentTimeMillis());
                    // JPush gets an empty alias and an empty tag set here. The process kill sits
                    // in the callback, so it runs only once JPush reports a result.
                    Set<String> sets = new HashSet<>();
                    JPushInterface.setAliasAndTags(context,//在这里写上你的上下文,Activity也是context的一种
                            "", sets, new TagAliasCallback() {
                        @Override
                        public void gotResult(int code, String s, Set<String> set) {
                            // Result 0 also stops push delivery. Any other code, including 1,
                            // skips that step and still falls through to killing the process.
                            switch (code) {
                                case 0:
                                    LogUtil.e("JPush", "MainActivity 空别名设置success");
                                    JPushInterface.stopPush(context);
                                    break;
                                case 1:
                                    break;
                            }
                            //别名清空的回调之后再结束进程
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
                    LogUtil.e("挤下线", "开始onDestroy时间3:" + System.currentTimeMillis());
                    // These steps run right after the JPush call is made, not from its callback,
                    // so notifications are cleared and AppManager's activities finished
                    // independently of the JPush result.
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    AppManager.getAppManager().finishAllActivity();
                }
            });
            // The second button goes back to the login screen; the logged-out flag it stores is
            // readable later through SPUtils.getLoginOutState.
            dialog1002.setOkBtnPhone("重新登录", new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (dialog1002 != null && dialog1002.getIsShow()) {
                        dialog1002.dismiss();
                        dialog1002 = null;
                    }
                    // All collected activities are finished before LoginActivity is started with
                    // the caller's context.
                    ActivityCollector.finishAll();  //清除所有
                    SPUtils.putLoginOutState(context, true);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            dialog1002.setCancleAble(false);
            LogUtil.e("RelLoginDialogUtil后", "Working" + DriverWorkState.getInstance().isWorking());
            LogUtil.e("RelLoginDialogUtil后", "Login" + DriverWorkState.getInstance().isLogin());
        }
    }

    //1000 账号不可用而退出
    public static void showDialog1000(final Context context) {
        Configs.IsShowUpdateDialog = false;
        // Same guard as 1002: a call while this dialog is showing changes nothing besides the
        // update-dialog flag.
        if (dialog1000 == null || !dialog1000.getIsShow()) {
            LogUtil.e("RelLoginDialogUtil前", "Working" + DriverWorkState.getInstance().isWorking());
            LogUtil.e("RelLoginDialogUtil前", "Login" + DriverWorkState.getInstance().isLogin());
            DriverWorkState.getInstance().setWorking(false);
            DriverWorkState.getInstance().setLogin(false);
            dialog1000 = new AlertDialogBase(context, false);
            dialog1000.setCancleAble(false);
            dialog1000.setTitle("提醒");
            dialog1000.setMessage(R.string.unUseable);
            dialog1000.setTextVisible(false, true);
            // Only a re-login button is wired, so the 1000 dialog offers no way to quit the app.
            dialog1000.setOkBtnPhone("重新登录", new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (dialog1000 != null && dialog1000.getIsShow()) {
                        dialog1000.dismiss();
                        dialog1000 = null;
                    }
                    ActivityCollector.finishAll();  //清除所有
                    SPUtils.putLoginOutState(context, true);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            dialog1000.setCancleAble(false);
            LogUtil.e("RelLoginDialogUtil前", "Working" + DriverWorkState.getInstance().isWorking());
            LogUtil.e("RelLoginDialogUtil前", "Login" + DriverWorkState.getInstance().isLogin());
        }
    }

    //1010 账号不可用而退出(静默登录)
    public static void showDialog1010(final Context context) {
        Configs.IsShowUpdateDialog = false;
        // Same guard and state reset as 1000, and the message resource is shared with 1000.
        if (dialog1010 == null || !dialog1010.getIsShow()) {
            LogUtil.e("RelLoginDialogUtil前", "Working" + DriverWorkState.getInstance().isWorking());
            LogUtil.e("RelLoginDialogUtil前", "Login" + DriverWorkState.getInstance().isLogin());
            DriverWorkState.getInstance().setWorking(false);
            DriverWorkState.getInstance().setLogin(false);
            dialog1010 = new AlertDialogBase(context, false);
            dialog1010.setCancleAble(false);
            dialog1010.setTitle("提醒");
            dialog1010.setMessage(R.string.unUseable);
            dialog1010.setTextVisible(false, true);
            dialog1010.setOkBtnPhone("重新登录", new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (dialog1010 != null && dialog1010.getIsShow()) {
                        dialog1010.dismiss();
                        dialog1010 = null;
                    }
                    // This is the only difference from the 1000 handler: the silent-login flag is
                    // set before LoginActivity starts, so it is already true when that screen
                    // comes up.
                    Configs.isSilentLogin = true;
                    ActivityCollector.finishAll();  //清除所有
                    SPUtils.putLoginOutState(context, true);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            dialog1010.setCancleAble(false);
            LogUtil.e("RelLoginDialogUtil前", "Working" + DriverWorkState.getInstance().isWorking());
            LogUtil.e("RelLoginDialogUtil前", "Login" + DriverWorkState.getInstance().isLogin());
        }
    }
}
