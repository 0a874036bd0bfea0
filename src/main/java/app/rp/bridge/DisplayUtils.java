/*
 * Screen helpers: dpToPx scales a dp size by the display density, getScreenWidth reports the width
 * in pixels, and getStatusBarHeight reads the status bar height through the platform's internal
 * dimension resource.
 */
package app.rp.bridge;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class DisplayUtils {

  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dpToPx(Context context, float dip) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel: 7 dp at density
    // 1.5 gives 10.5, plus 0.5 is 11.0, so 11.
    return (int) (dip * scale + 0.5f);
  }

  public static float getScreenWidth(Context context) {
    DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
    return (float)(outMetrics.widthPixels);
  }

  /**
   * 获取status bar高度
   */
  public static int getStatusBarHeight(Context context) {
    Class<?> clazz  = null;
    Object obj  = null;
    Field field = null;

    int status_bar_height = 0;

    // Any reflection or resource failure leaves the height at 0.
    try {
      clazz = Class.forName("com.android.internal.R$dimen");
      obj = clazz.newInstance();
      field = clazz.getField("status_bar_height");
      int resId = Integer.parseInt(field.get(obj).toString());
      status_bar_height = context.getResources().getDimensionPixelSize(resId);

    } catch (Exception e1) {
      e1.printStackTrace();
    }

    return status_bar_height;
  }

  //正则表达式：
  public static String chineseRegex  = "[\u4E00-\u9FA5]";

  static {
    Pattern.compile(chineseRegex);
  }
}
