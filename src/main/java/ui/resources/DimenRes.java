/*
 * Integer dimension ids held as compile-time constants that the compiler inlines into callers, so
 * those callers must be recompiled after any value changes. The values are distinct and rise in
 * declaration order.
 */
package ui.resources;

public final class DimenRes {
    /**
     * The comm_ entries form one unbroken run, 2131099739 through 2131099752.
     */
    public static final int comm_action_bar_height = 2131099739;

    public static final int comm_margin_size_10 = 2131099740;

    public static final int comm_margin_size_20 = 2131099741;

    public static final int comm_margin_size_30 = 2131099742;

    public static final int comm_margin_size_40 = 2131099743;

    public static final int comm_margin_size_60 = 2131099744;

    public static final int comm_margin_size_80 = 2131099745;

    public static final int comm_normal_font_size = 2131099746;

    public static final int comm_normal_mid_font_size = 2131099747;

    public static final int comm_normal_small_font_size = 2131099748;

    public static final int comm_ocr_button_large_size = 2131099749;

    public static final int comm_ocr_button_size = 2131099750;

    public static final int comm_ocr_button_small_size = 2131099751;

    public static final int comm_title_font_size = 2131099752;

    /**
     * The three fab_ entries are consecutive, 2131099824 to 2131099826.
     */
    public static final int fab_height = 2131099824;

    public static final int fab_margin = 2131099825;

    public static final int fab_width = 2131099826;

    public static final int input_num_size = 2131099837;

    public static final int margin_left = 2131099849;

    public static final int margin_size_60 = 2131099850;

    /**
     * The toyger_ and zoloz_ entries together form a single run, 2131100045 through 2131100052.
     */
    public static final int toyger_circle_surfaceview_height = 2131100045;

    public static final int toyger_circle_surfaceview_width = 2131100046;

    public static final int toyger_circle_tips_margin_top = 2131100047;

    public static final int zoloz_back_progress_height = 2131100048;

    public static final int zoloz_back_progress_width = 2131100049;

    public static final int zoloz_container_height = 2131100050;

    public static final int zoloz_container_margin_top = 2131100051;

    public static final int zoloz_container_width = 2131100052;
}
