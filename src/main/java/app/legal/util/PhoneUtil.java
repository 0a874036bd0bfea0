/*
 * Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9; null gives false.
 */
package app.legal.util;

import java.util.regex.Pattern;

/**
 * 手机号校验（中国大陆 11 位手机号）。
 */
public class PhoneUtil {
    public static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
