/*
 * Converts Chinese characters to toneless lowercase pinyin with pinyin4j, using one shared output
 * format set up in the static block. Each character is converted on its own and only its first
 * reading is kept. Whole strings are therefore plain concatenations, and index letters come from
 * the same reading.
 */
package net.ralrivel.project.megrez.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinyinUtils {

    private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 becomes nv and the output stays within ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 首字母（大写）：汉字取其拼音的首字母，英文字母取其大写，其他字符返回“#”
     */
    public static String getFirstLetter(char c) {
        String pinyin = toPinyin(c);
        // The first character of the reading, or of the character itself, decides the result: 张
        // gives zhang and so Z, b gives B, and a digit or symbol gives #.
        char first = Character.toUpperCase(pinyin.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        return "#";
    }

    /**
     * 字符串的拼音（小写、不带声调、各字拼音直接相连），非汉字原样保留
     */
    public static String toPinyin(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Readings are joined with no separator, so 中国 becomes zhongguo.
            sb.append(toPinyin(str.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * A Hanzi's first reading, or the character itself.
     */
    private static String toPinyin(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0) {
                // A character with several readings returns all of them, and only the first is
                // used, without regard to context.
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // pinyin4j returns null for characters that are not Hanzi, so those fall through to here
        // unchanged. A format error does the same.
        return String.valueOf(c);
    }
}
