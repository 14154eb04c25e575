/*
 * Robolectric tests of the app's utilities: SPUtils storage read back through the Gson beans,
 * ReplaceStringUtil masking and its isNull check, ImageLoaderUtil's picture test, and the
 * AlertDialogBase and AlertDialogToast dialogs. The first test's opening assertions need a store
 * where nothing has been saved yet. The last test checks that a timed toast survives its screen.
 * It passes if nothing throws.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.CommonInfoBean;
import com.nordano.neimenggaosudriver.bean.UseInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 各页面读回的本地保存信息（登录用户、公共信息），ReplaceStringUtil 的遮挡规则，以及图片地址和对话框工具。 */
@RunWith(RobolectricTestRunner.class)
public class SavedInfoAndMaskingTest {

    @Test
    public void savedUserAndCommonInfoAreReadBackAndEmptyValuesKeepTheOld() {
        Context c = RuntimeEnvironment.getApplication();
        // 什么都没保存：页面拿到空对象而不是 null，未签退
        assertNull(SPUtils.getUser(c).getCookies());
        assertNull(SPUtils.getCommonInfo(c).getConcact());
        assertEquals("", SPUtils.getPhone(c));
        assertFalse(SPUtils.getLoginOutState(c));

        // 登录页存的 JSON（UseInfoBean 经 Gson）原样读回：token 给请求用，tags 给推送用
        SPUtils.saveUser(c, "{\"cookies\":\"t1\",\"account\":\"13800000001\",\"passWord\":\"123456\",\"tags\":[\"hhht\",\"comfort\"]}");
        UseInfoBean user = SPUtils.getUser(c);
        assertEquals("t1", user.getCookies());
        assertEquals("13800000001", user.getAccount());
        assertEquals("comfort", user.getTags().get(1));

        SPUtils.saveCommonInfo(c, "{\"versionno\":2,\"adpage\":\"http://h/ad.png\",\"guidepage\":[\"g1\",\"g2\"],\"concact\":\"400-600-1234\"}");
        // An empty JSON string is ignored. The assertions below still see the first save, so
        // saveCommonInfo only overwrites the stored value with non-empty input.
        SPUtils.saveCommonInfo(c, "");
        CommonInfoBean info = SPUtils.getCommonInfo(c);
        assertEquals(2, info.getVersionno());
        assertEquals("http://h/ad.png", info.getAdpage());
        assertEquals("g2", info.getGuidepage().get(1));
        assertEquals("400-600-1234", info.getConcact());

        SPUtils.saveContactPhone(c, "400-600-1234");
        // The contact phone follows the same rule, and so does the password below: an empty value
        // leaves the stored one in place.
        SPUtils.saveContactPhone(c, "");
        assertEquals("400-600-1234", SPUtils.getContactPhone(c));
        SPUtils.putPassword(c, "654321");
        SPUtils.putPassword(c, "");
        assertEquals("654321", SPUtils.getPassword(c));
        SPUtils.putLoginOutState(c, true);
        assertTrue(SPUtils.getLoginOutState(c));
    }

    @Test
    public void maskingHidesTheMiddleAndNullWordsCountAsEmpty() {
        // The first 3 and last 4 digits are kept. 13800000001 has 11 digits, so its positions 3 to
        // 6 become four stars.
        assertEquals("138****0001", ReplaceStringUtil.replacePhoneNumber("13800000001"));
        assertEquals("", ReplaceStringUtil.replacePhoneNumber(null));
        // 先去掉空白，再把 [start, end) 换成 *；end 超出时截到末尾，start 超出时不遮挡
        assertEquals("6228********5678", ReplaceStringUtil.replaceString("6228 4800 1234 5678", 4, 12));
        // '王 女士' strips to '王女士' (3 chars). End 9 is cut to 3, so indices 1 and 2 become '**'.
        assertEquals("王**", ReplaceStringUtil.replaceString("王 女士", 1, 9));
        // 'ab c' strips to 'abc', and start 5 lies past its length of 3.
        assertEquals("abc", ReplaceStringUtil.replaceString("ab c", 5, 6));
        // The first 6 characters are kept and the rest are starred: 18 - 6 = 12 stars.
        assertEquals("150102************", ReplaceStringUtil.replaceString2("150102199001011234", 6));
        // The 8-letter name before '@' keeps its first and last letters with four stars between
        // them. The domain is unchanged.
        assertEquals("z****n@163.com", ReplaceStringUtil.replaceMail("zhangsan@163.com"));

        // isNull is true for a real value and false for empty, null and each null-like spelling
        // below, so true means the string has content.
        assertTrue(ReplaceStringUtil.isNull("王女士"));
        for (String empty : new String[]{"", null, "null", "NULL", "(null)", "（null）", "<null>"}) {
            assertFalse(empty, ReplaceStringUtil.isNull(empty));
        }
    }

    /** 图片地址太短或没有点：不是图片，跳过而不是抛异常。 */
    @Test
    public void shortOrDotlessImageUrlsAreNoPicture() {
        ImageView v = new ImageView(RuntimeEnvironment.getApplication());
        assertFalse(ImageLoaderUtil.isPicture("abc"));
        assertFalse(ImageLoaderUtil.isPicture("http://h/img/head"));
        assertTrue(ImageLoaderUtil.isPicture("http://h/img/head.png"));
        // A dotless path is not a picture, so nothing is loaded and the view keeps no drawable.
        ImageLoaderUtil.setHeadPortrait("img/head", v);
        assertNull(v.getDrawable());
        // This call has no assertion: it only has to not throw for a dotless name with placeholder
        // resources.
        ImageLoaderUtil.setHeadPortrait3("ad", v, R.drawable.icon_launch1, R.drawable.icon_launch1);
    }

    /** 对话框加的按钮文字不是白底白字；定时关闭的提示框在页面关掉（系统移除其窗口）后到时不崩溃。 */
    @Test
    public void dialogButtonsShowAndTimedToastOutlivesItsScreen() throws Exception {
        // setup drives the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        AlertDialogBase d = new AlertDialogBase(c.get(), false);
        d.setPositiveButton("确定", null);
        d.setNegativeButton("取消", null);
        // Each added button is a TextView child of buttonLayout, and its text colour must differ
        // from white.
        LinearLayout buttons = (LinearLayout) d.getDialogInstance().findViewById(R.id.buttonLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            assertNotEquals(Color.WHITE, ((TextView) buttons.getChildAt(i)).getCurrentTextColor());
        }
        d.dismiss();
        // The toast is set to close after 1000 ms, and the screen is destroyed before that time.
        AlertDialogToast.showAlertDialogToast2(c.get(), "语音播报已打开", false, 1000);
        c.pause().stop().destroy();
        // 像系统销毁页面时那样移除它留下的窗口
        WindowManagerGlobal.getInstance().closeAll(c.get().getActivityToken(), "Activity", "leaked");
        // Idle, wait past the 1000 ms close time, then idle again, so any close work the toast has
        // queued on the main looper runs after its window was removed.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
