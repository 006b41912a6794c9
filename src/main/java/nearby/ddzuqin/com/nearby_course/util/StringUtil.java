/*
 * String checks and defaults built on regular expressions, where the literal text "null" counts as
 * empty.
 */
package nearby.ddzuqin.com.nearby_course.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtil {
    public static final String DEF_STR = "";

    public static boolean isEmpty(String text) {
        if (TextUtils.isEmpty(text) || text.equals("null")) {
            return true;
        } else {
            return false;
        }
    }


    public static String convertedEmpty(String text) {
        if (isEmpty(text)) {
            text = DEF_STR;
        }
        return text;
    }

    public static String convertedEmpty(String str, String def) {
        if (!isEmpty(str)) {
            return str;
        }

        return def;
    }

    //判断字母加数字 也可加其他需要验证的字符
    public static boolean isNumerPwd(String str) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        return (pattern.matcher(str).matches());
    }

    public static boolean isNumerPhone(String str) {
        // Digits only, with at least one non-zero digit: "0010" passes, while "000" and "" fail.
        Pattern pattern = Pattern.compile("^[0-9]*[1-9][0-9]*$");
        return (pattern.matcher(str).matches());
    }

    public static String RandomNumber() {

        // Math.random() is in [0, 1), so the factor is in [1, 10) and the result is a ten-digit
        // number; 0.5 gives 5500000000.
        long number = (long) ((Math.random() * 9 + 1) * 1000000000);

        return "" + number + "";
    }

    public static boolean idNUmber(String str) {
        // matches() needs the whole string, so only exactly 15 or exactly 18 digits pass.
        Pattern pattern = Pattern.compile("\\d{15}|\\d{18}");
        return (pattern.matcher(str).matches());
    }

    public static boolean isExistChinese(String str) {

        Pattern p = Pattern.compile("^[\u4e00-\u9fa5a-zA-Z]{2,10}");
        return p.matcher(str).matches();
    }
}
