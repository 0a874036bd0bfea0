/*
 * Integer drawable ids as inlined compile-time constants; the six values are distinct and increase
 * in declaration order.
 */
package ui.resources;

public final class DrawableRes {
    public static final int alert_round_shape = 2131165276;

    public static final int button_selector = 2131165303;

    public static final int input_selector = 2131165433;

    public static final int round_progress_bg = 2131165470;

    public static final int text_cursor_shape = 2131165501;

    public static final int zface_circle_bg = 2131165506;
}
