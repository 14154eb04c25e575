/*
 * Transliterates a string one char at a time into uppercase pinyin without tones or separators,
 * using pinyin4j, with ü written as v. Characters that pinyin4j gives no reading for, such as
 * digits, Latin letters and punctuation, are copied unchanged, so "北京2" becomes "BEIJING2".
 */
package com.nordano.neimenggaosudriver.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（大写、无声调），如 北京市 -> BEIJINGSHI
 */
public class HanyuToPinyin {

    private static final String TAG = "HanyuToPinyin";

    public static String converterToSpell(String chinese) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder pinyin = new StringBuilder();
        // Works on UTF-16 chars, so a character outside the Basic Multilingual Plane arrives as
        // two surrogate halves, and each half is appended as it is.
        for (char c : chinese.toCharArray()) {
            String[] spells = null;
            try {
                spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // pinyin4j throws this only for an invalid format combination; the character is
                // then kept unchanged instead of stopping the whole conversion.
                LogUtil.e(TAG, "converterToSpell: " + e);
            }
            if (spells != null && spells.length > 0) {
                // A character with several readings gets only the first one pinyin4j lists,
                // whatever the characters around it.
                pinyin.append(spells[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
