package co.landatec.apps.assistant.util;

import android.content.Context;
import android.util.Log;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names for sorting and section letters, through pinyin4j.
 */
public class PinyinUtil {

    private static final String TAG = "PinyinUtil";

    /**
     * The name with each Chinese character replaced by its (first) pinyin, lower case without
     * tones; other characters stay as they are. "张三" gives "zhangsan". Null gives "".
     */
    public static String toPinyin(Context context, String hanzi) {
        if (hanzi == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : hanzi.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                Log.e(TAG, "toPinyin", e);
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The section mark of a pinyin: its first letter in upper case, or its first character when
     * that is not a letter ("#" and "@" mark the history and node sections). Null or blank gives
     * "#".
     */
    public static String getAlpha(String str) {
        if (str == null || str.trim().length() == 0) {
            return "#";
        }
        String c = str.trim().substring(0, 1);
        if (c.matches("[A-Za-z]")) {
            return c.toUpperCase();
        }
        return c;
    }
}
