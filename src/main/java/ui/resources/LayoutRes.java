/*
 * Integer layout ids held as compile-time constants inlined into callers. The values are unique
 * and rise in declaration order.
 */
package ui.resources;

public final class LayoutRes {
    public static final int activity_face_loading = 2131427357;

    /**
     * The three activity_ocr_ layouts take consecutive values, 2131427359 to 2131427361.
     */
    public static final int activity_ocr_guide = 2131427359;

    public static final int activity_ocr_guide_face = 2131427360;

    public static final int activity_ocr_take_photo = 2131427361;

    public static final int activity_sms_verify = 2131427368;

    public static final int activity_sms_verify_v2 = 2131427369;

    public static final int activity_toyger = 2131427370;

    public static final int comm_alert_layout = 2131427372;

    /**
     * layout_loading and layout_loading2 hold the adjacent values 2131427409 and 2131427410.
     */
    public static final int layout_loading = 2131427409;

    public static final int layout_loading2 = 2131427410;

    /**
     * The eight ocr_section entries run consecutively from 2131427454 to 2131427461.
     */
    public static final int ocr_section_layout_action_bar = 2131427454;

    public static final int ocr_section_layout_idcard_infos = 2131427455;

    public static final int ocr_section_layout_identity_error = 2131427456;

    public static final int ocr_section_layout_identity_net_error = 2131427457;

    public static final int ocr_section_layout_loading = 2131427458;

    public static final int ocr_section_layout_photo = 2131427459;

    public static final int ocr_section_layout_stage = 2131427460;

    public static final int ocr_section_take_photo_require = 2131427461;
}
