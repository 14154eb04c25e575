// Stand-in for JPush's JPushInterface, a push service, and for JPush's server: a small working
// replacement. It keeps the alias and tags set (confirmed with code 0 on a later main-thread turn),
// the stopped state and a registration id. sendMessage(alias, message) plays the server: when the
// alias is the one set and push is not stopped, the message reaches the app as a JPush custom
// message broadcast (ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE, to the app's own package).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static volatile Context sContext;
    private static volatile String sAlias = "";
    private static volatile Set<String> sTags = new HashSet<String>();
    private static volatile boolean sStopped;
    private static String sRegistrationId;

    /**
     * This does nothing in the stub; JPush's own setDebugMode turns on its debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
            final TagAliasCallback callback) {
        sContext = context.getApplicationContext();
        sAlias = alias == null ? "" : alias;
        final Set<String> kept = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
        sTags = kept;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, alias, kept);
                }
            }
        });
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    /**
     * The stub makes up a random 19-character id at once, whereas JPush returns the id its server
     * assigned.
     */
    public static synchronized String getRegistrationID(Context context) {
        if (sRegistrationId == null) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
        return sRegistrationId;
    }

    /** 推送服务器：向别名发自定义消息，送达时返回 true */
    public static boolean sendMessage(String alias, String message) {
        Context context = sContext;
        if (context == null || sStopped || TextUtils.isEmpty(alias) || !alias.equals(sAlias)) {
            return false;
        }
        context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message));
        return true;
    }
}
