/*
 * Opens the phone dialer with the number already filled in; ACTION_DIAL only shows the dial screen
 * and places no call by itself.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开拨号界面
 */
public class CallPhone {

    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
