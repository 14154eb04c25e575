/*
 * Masks text for display by replacing phone-number digits, e-mail local parts or an index range
 * with asterisks. A separate check treats several spellings of null as empty. The index-based
 * maskers strip whitespace first and log the string before and after.
 */
package com.nordano.neimenggaosudriver.utils;

import android.text.TextUtils;

public class ReplaceStringUtil {
    private static String TAG = ReplaceStringUtil.class.getSimpleName();

    /**
     * Returns "" for null or empty input. Otherwise each run of 3+4+4 digits has its middle four
     * replaced, e.g. 13812345678 becomes 138****5678; input without such a run comes back
     * unchanged.
     */
    public static String replacePhoneNumber(String phoneNumber) {
        String phoneMumber;
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneMumber = "";
        } else {
            phoneMumber = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return phoneMumber;
    }


    // startIndex 功能描述：原字符串的索引
// endIndex 功能描述:原字符串的索引
    public static String replaceString(String str, int startIndex, int endIndex) {
        LogUtil.e(TAG, "截取前的字符串:" + str + "。长度 ： " + str.length());
        // Indexes are applied to this whitespace-free string, not to str.
        String handleInfo = replaceSpaceStr(str);
        LogUtil.e(TAG, "截取前去空格处理的字符串:" + handleInfo + "。长度 ： " + handleInfo.length());
        if (TextUtils.isEmpty(handleInfo)) {
            handleInfo = "";
        } else if (startIndex <= handleInfo.length()) {
            if (startIndex < 0) {
                startIndex = 0;
            }
            if (endIndex > handleInfo.length()) {
                endIndex = handleInfo.length();
            }
            if (endIndex < 0) {
                endIndex = 0;
            }
            if (handleInfo.length() >= 1) {
                String str_a = handleInfo.substring(0, startIndex);
                StringBuffer str_b = new StringBuffer();
                // The loop bound reduces to endIndex - startIndex, e.g. "13812345678" with 3 and 7
                // gives 4 stars and 138****5678.
                for (int i = 0; i < handleInfo.length() - startIndex - (handleInfo.length() - endIndex); i++) {
                    str_b.append("*");
                }
                String resultStr = str_a + str_b + handleInfo.subSequence(endIndex, handleInfo.length());
                LogUtil.e(TAG, "截取后替换**的字符串:" + resultStr + "。长度 ： " + resultStr.length());
                handleInfo = resultStr;
            }
        }
        return handleInfo;
    }

    //从startIndex起到末尾全部替换为*
    public static String replaceString2(String str, int startIndex) {
        LogUtil.e(TAG, "截取前的字符串:" + str + "。长度 ： " + str.length());
        String handleInfo = replaceSpaceStr(str);
        LogUtil.e(TAG, "截取前去空格处理的字符串:" + handleInfo + "。长度 ： " + handleInfo.length());
        if (TextUtils.isEmpty(handleInfo)) {
            handleInfo = "";
        } else if (startIndex <= handleInfo.length()) {
            if (startIndex < 0) {
                startIndex = 0;
            }
            if (handleInfo.length() >= 1) {
                String str_a = handleInfo.substring(0, startIndex);
                StringBuffer str_b = new StringBuffer();
                for (int i = 0; i < handleInfo.length() - startIndex; i++) {
                    str_b.append("*");
                }
                String resultStr = str_a + str_b;
                LogUtil.e(TAG, "截取后替换**的字符串: " + resultStr + "。长度 ： " + resultStr.length());
                handleInfo = resultStr;
            }
        }
        return handleInfo;
    }


    public static String replaceMail(String mail) {
        String mails;
        if (TextUtils.isEmpty(mail)) {
            mails = "";
        } else {
            // \w? and \w+ are greedy, so the first and last word characters before @ are kept and
            // the rest become exactly four stars: local part abcde becomes a****e, and the @ part
            // is kept. The domain must be word characters, a dot and lowercase letters, or the
            // input is returned unchanged.
            mails = mail.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
        }
        return mails;
    }

    public static String replaceSpaceStr(String phone) {
        // Removes every whitespace character, so "138 1234 5678" becomes 13812345678.
        return phone.replaceAll("\\s{1,}", "");
    }

    public static String replaceSpaceStr2(String phone) {
        StringBuffer sb = new StringBuffer();
        int length = phone.length();
        for (int i = 0; i < length; i++) {
            // Each character is tested as a one-character string, and only those
            // CharUpperLowerChange.isNumeric accepts are kept, in order.
            String subStr = phone.substring(i, (i + 1));
            if (CharUpperLowerChange.isNumeric(subStr)) {
                sb.append(subStr);
            }
        }
        return sb.toString();
    }


    //有实际内容时返回true，为空或为各种写法的null时返回false
    public static boolean isNull(String inputStr) {
        // Returns true only for real content. Null, empty and each listed null spelling, compared
        // ignoring case, return false.
        if (TextUtils.isEmpty(inputStr)) {
            return false;
        } else if (inputStr.equalsIgnoreCase("(null)")) {
            return false;
        } else if (inputStr.equalsIgnoreCase("（null）")) {
            return false;
        } else if (inputStr.equalsIgnoreCase("(NULL)")) {
            return false;
        } else if (inputStr.equalsIgnoreCase("（NULL）")) {
            return false;
        } else if (inputStr.equalsIgnoreCase("null")) {
            return false;
        } else if (inputStr.equalsIgnoreCase("NULL")) {
            return false;
        } else if (inputStr.equalsIgnoreCase("<null>")) {
            return false;
        }
        return true;
    }

}
