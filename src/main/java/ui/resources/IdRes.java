/*
 * Integer view ids held as compile-time constants, inlined by the compiler into code that reads
 * them, so callers must be recompiled when a value changes. The values are unique and rise in
 * declaration order, except that ZFACE_FILL and ZFACE_STROKE, declared last, hold the two smallest
 * values.
 */
package ui.resources;

public final class IdRes {
    public static final int btn_send_captcha = 2131230828;

    public static final int btn_verify = 2131230829;

    public static final int cameraSurfaceView = 2131230832;

    public static final int close_toyger_btn = 2131230854;

    /**
     * The seven comm_alert_ ids run consecutively from 2131230856 to 2131230862.
     */
    public static final int comm_alert_button_1 = 2131230856;

    public static final int comm_alert_button_2 = 2131230857;

    public static final int comm_alert_cancel = 2131230858;

    public static final int comm_alert_confirm = 2131230859;

    public static final int comm_alert_confirm1 = 2131230860;

    public static final int comm_alert_message_text = 2131230861;

    public static final int comm_alert_title_text = 2131230862;

    public static final int et_captcha = 2131230911;

    public static final int faceAvatar = 2131230915;

    public static final int guid_web_page = 2131230963;

    public static final int iOSLoadingView = 2131230968;

    public static final int img_ocr_identity_take_photo_require = 2131230978;

    public static final int img_ocr_loading = 2131230979;

    public static final int img_ocr_take_photo_require = 2131230980;

    /**
     * The img_stage_ ids, 2131230981 to 2131230983, follow the same back, front, livness order as
     * the txt_stage_ ids, 2131231294 to 2131231296.
     */
    public static final int img_stage_idcard_back = 2131230981;

    public static final int img_stage_idcard_front = 2131230982;

    public static final int img_stage_livness = 2131230983;

    public static final int messageCode = 2131231032;

    public static final int message_box_overlay = 2131231033;

    /**
     * The thirty-eight ocr_ ids form one unbroken run, 2131231077 through 2131231114, ending with
     * ocr_taken_picture_img.
     */
    public static final int ocr_alert_exit_identity = 2131231077;

    public static final int ocr_alert_retry_identitiy = 2131231078;

    public static final int ocr_close_shark_img = 2131231079;

    public static final int ocr_comm_back_button = 2131231080;

    public static final int ocr_comm_next_button = 2131231081;

    /**
     * Shares its name with IconRes.ocr_do_take_picture, which holds 2131492873, so using the
     * constant from the wrong class gives a different number.
     */
    public static final int ocr_do_take_picture = 2131231082;

    public static final int ocr_exit_alert_overlay = 2131231083;

    public static final int ocr_guide_stage_view = 2131231084;

    public static final int ocr_idcard_infos_page = 2131231085;

    public static final int ocr_identity_error_overlay = 2131231086;

    public static final int ocr_identity_error_page = 2131231087;

    public static final int ocr_identity_error_page_close = 2131231088;

    public static final int ocr_identity_error_retry = 2131231089;

    public static final int ocr_identity_info_idcard = 2131231090;

    public static final int ocr_identity_info_name = 2131231091;

    public static final int ocr_identity_net_error_overlay = 2131231092;

    public static final int ocr_loading_overlay = 2131231093;

    public static final int ocr_loading_tips = 2131231094;

    /**
     * Matches IconRes.ocr_photo_rect by name only; the values differ.
     */
    public static final int ocr_photo_rect = 2131231095;

    public static final int ocr_stage_line_left = 2131231096;

    public static final int ocr_stage_line_right = 2131231097;

    public static final int ocr_take_photo_bottom_tips = 2131231098;

    public static final int ocr_take_photo_button_retry_confirm = 2131231099;

    public static final int ocr_take_photo_close = 2131231100;

    public static final int ocr_take_photo_confirm = 2131231101;

    public static final int ocr_take_photo_img_content = 2131231102;

    public static final int ocr_take_photo_rect_frame_tips = 2131231103;

    public static final int ocr_take_photo_rect_mask = 2131231104;

    public static final int ocr_take_photo_require_button = 2131231105;

    public static final int ocr_take_photo_require_close = 2131231106;

    public static final int ocr_take_photo_require_overlay = 2131231107;

    public static final int ocr_take_photo_require_page = 2131231108;

    public static final int ocr_take_photo_retry = 2131231109;

    public static final int ocr_take_photo_shark = 2131231110;

    public static final int ocr_take_photo_surface_view = 2131231111;

    public static final int ocr_take_photo_take_button = 2131231112;

    public static final int ocr_take_photo_top_tips = 2131231113;

    public static final int ocr_taken_picture_img = 2131231114;

    public static final int scan_progress = 2131231151;

    public static final int screen_main_frame = 2131231153;

    public static final int simple_process_text = 2131231181;

    public static final int take_photo_screen_frame = 2131231220;

    public static final int toger_main_scan_frame = 2131231249;

    /**
     * The three toyger_ ids are consecutive, 2131231259 to 2131231261.
     */
    public static final int toyger_face_circle_hole_view = 2131231259;

    public static final int toyger_face_eye_loading_page = 2131231260;

    public static final int toyger_main_page = 2131231261;

    public static final int tv_phone = 2131231278;

    public static final int txt_stage_idcard_back = 2131231294;

    public static final int txt_stage_idcard_front = 2131231295;

    public static final int txt_stage_livness = 2131231296;

    /**
     * Declared last but lower than every other id here: 2131230731, with ZFACE_STROKE next at
     * 2131230732.
     */
    public static final int ZFACE_FILL = 2131230731;

    public static final int ZFACE_STROKE = 2131230732;
}
