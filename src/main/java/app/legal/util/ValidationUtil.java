/*
 * Checks email syntax with a regex and 18-character mainland ID numbers in three stages: the
 * pattern, a real birth date no later than now, and the mod-11 check character. null fails both
 * checks.
 */
package app.legal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 身份证号（18 位，含出生日期与校验码）和邮箱格式校验。
 */
public class ValidationUtil {
    public static final Pattern ID_CARD = Pattern.compile("^[1-9]\\d{16}[0-9Xx]$");
    public static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    public static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    public static final String CHECK_CODES = "10X98765432";

    public static boolean isValidIdCard(String id) {
        if (id == null || !ID_CARD.matcher(id).matches()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as month 13 or February 30 instead of
        // rolling them over.
        format.setLenient(false);
        try {
            // Characters 6 to 13 hold the birth date as yyyyMMdd.
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight in WEIGHTS and summed.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum modulo 11 indexes CHECK_CODES; a sum of 189 leaves 2 and selects 'X', and
        // toUpperCase lets a final 'x' match.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
