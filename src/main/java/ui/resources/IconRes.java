/*
 * Integer icon ids held as compile-time constants that callers compile in directly. All twenty-one
 * values form one consecutive run, 2131492864 through 2131492884, in declaration order.
 */
package ui.resources;

public final class IconRes {
    public static final int comm_backward_icon = 2131492864;

    public static final int comm_ocr_close = 2131492865;

    public static final int comm_ocr_loading = 2131492866;

    public static final int comm_stage_finish_icon = 2131492867;

    public static final int comm_stage_gray_icon = 2131492868;

    public static final int comm_stage_icon = 2131492869;

    public static final int face_black_close = 2131492870;

    /**
     * The thirteen ocr_ icons occupy 2131492871 through 2131492883.
     */
    public static final int ocr_black_close = 2131492871;

    public static final int ocr_close_shark = 2131492872;

    /**
     * IdRes has a constant with the same name, ocr_do_take_picture, but it holds 2131231082, so
     * the two are not interchangeable.
     */
    public static final int ocr_do_take_picture = 2131492873;

    public static final int ocr_guide_face = 2131492874;

    public static final int ocr_idcad_back_default = 2131492875;

    public static final int ocr_idcard_front_default = 2131492876;

    public static final int ocr_open_shark = 2131492877;

    public static final int ocr_photo_close = 2131492878;

    /**
     * IdRes.ocr_photo_rect holds 2131231095, not this value, although the names match.
     */
    public static final int ocr_photo_rect = 2131492879;

    public static final int ocr_take_photo_confirm = 2131492880;

    public static final int ocr_take_photo_icon = 2131492881;

    public static final int ocr_take_photo_require = 2131492882;

    public static final int ocr_take_photo_retry = 2131492883;

    public static final int toyger_title_bar_cancel = 2131492884;
}
