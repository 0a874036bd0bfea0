/*
 * Holds named int constants in a final class, each set to a fixed hexadecimal literal, with no
 * methods and no state beyond them. The values rise strictly in declaration order from 0x7f060005
 * to 0x7f06018c, so no two constants in the class share a value. Each is a static final int set
 * from a literal, which makes it a compile-time constant. The Java compiler therefore copies the
 * number into every class that reads it and allows it as a switch case label, so a changed value
 * reaches a caller only after that caller is recompiled.
 */
package app.resources;

/**
 * The class is final so it cannot be subclassed, and it has no instance members, so callers read
 * each field statically, as in Dimens.abc_switch_padding, rather than through an object.
 */
public final class Dimens {
  /**
   * Worked value: 0x7f060005 is 0x7f060000 plus 5, which in decimal is 2131099648 + 5 =
   * 2131099653. The top byte 0x7f is below 0x80, so the int sign bit is clear, and this value and
   * every later one in the class is positive.
   */
  public static final int abc_action_bar_content_inset_material = 0x7f060005;

  /**
   * From here through abc_text_size_title_material_toolbar, each value is exactly one above the
   * one before. Only the literal sets a number, so moving or inserting a line never changes any
   * value.
   */
  public static final int abc_action_bar_content_inset_with_nav = 0x7f060006;

  public static final int abc_action_bar_default_height_material = 0x7f060007;

  public static final int abc_action_bar_default_padding_end_material = 0x7f060008;

  public static final int abc_action_bar_default_padding_start_material = 0x7f060009;

  public static final int abc_action_bar_elevation_material = 0x7f06000a;

  public static final int abc_action_bar_icon_vertical_padding_material = 0x7f06000b;

  public static final int abc_action_bar_overflow_padding_end_material = 0x7f06000c;

  public static final int abc_action_bar_overflow_padding_start_material = 0x7f06000d;

  public static final int abc_action_bar_stacked_max_height = 0x7f06000e;

  public static final int abc_action_bar_stacked_tab_max_width = 0x7f06000f;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f060010;

  public static final int abc_action_bar_subtitle_top_margin_material = 0x7f060011;

  public static final int abc_action_button_min_height_material = 0x7f060012;

  public static final int abc_action_button_min_width_material = 0x7f060013;

  public static final int abc_action_button_min_width_overflow_material = 0x7f060014;

  public static final int abc_alert_dialog_button_bar_height = 0x7f060015;

  public static final int abc_alert_dialog_button_dimen = 0x7f060016;

  public static final int abc_button_inset_horizontal_material = 0x7f060017;

  public static final int abc_button_inset_vertical_material = 0x7f060018;

  public static final int abc_button_padding_horizontal_material = 0x7f060019;

  public static final int abc_button_padding_vertical_material = 0x7f06001a;

  public static final int abc_cascading_menus_min_smallest_width = 0x7f06001b;

  public static final int abc_config_prefDialogWidth = 0x7f06001c;

  public static final int abc_control_corner_material = 0x7f06001d;

  public static final int abc_control_inset_material = 0x7f06001e;

  public static final int abc_control_padding_material = 0x7f06001f;

  public static final int abc_dialog_corner_radius_material = 0x7f060020;

  public static final int abc_dialog_fixed_height_major = 0x7f060021;

  public static final int abc_dialog_fixed_height_minor = 0x7f060022;

  public static final int abc_dialog_fixed_width_major = 0x7f060023;

  public static final int abc_dialog_fixed_width_minor = 0x7f060024;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f060025;

  public static final int abc_dialog_list_padding_top_no_title = 0x7f060026;

  public static final int abc_dialog_min_width_major = 0x7f060027;

  public static final int abc_dialog_min_width_minor = 0x7f060028;

  public static final int abc_dialog_padding_material = 0x7f060029;

  public static final int abc_dialog_padding_top_material = 0x7f06002a;

  public static final int abc_dialog_title_divider_material = 0x7f06002b;

  public static final int abc_disabled_alpha_material_dark = 0x7f06002c;

  public static final int abc_disabled_alpha_material_light = 0x7f06002d;

  public static final int abc_dropdownitem_icon_width = 0x7f06002e;

  public static final int abc_dropdownitem_text_padding_left = 0x7f06002f;

  public static final int abc_dropdownitem_text_padding_right = 0x7f060030;

  public static final int abc_edit_text_inset_bottom_material = 0x7f060031;

  public static final int abc_edit_text_inset_horizontal_material = 0x7f060032;

  public static final int abc_edit_text_inset_top_material = 0x7f060033;

  public static final int abc_floating_window_z = 0x7f060034;

  public static final int abc_list_item_height_large_material = 0x7f060035;

  public static final int abc_list_item_height_material = 0x7f060036;

  public static final int abc_list_item_height_small_material = 0x7f060037;

  public static final int abc_list_item_padding_horizontal_material = 0x7f060038;

  public static final int abc_panel_menu_list_width = 0x7f060039;

  public static final int abc_progress_bar_height_material = 0x7f06003a;

  public static final int abc_search_view_preferred_height = 0x7f06003b;

  public static final int abc_search_view_preferred_width = 0x7f06003c;

  public static final int abc_seekbar_track_background_height_material = 0x7f06003d;

  public static final int abc_seekbar_track_progress_height_material = 0x7f06003e;

  public static final int abc_select_dialog_padding_start_material = 0x7f06003f;

  public static final int abc_switch_padding = 0x7f060040;

  public static final int abc_text_size_body_1_material = 0x7f060041;

  public static final int abc_text_size_body_2_material = 0x7f060042;

  public static final int abc_text_size_button_material = 0x7f060043;

  public static final int abc_text_size_caption_material = 0x7f060044;

  public static final int abc_text_size_display_1_material = 0x7f060045;

  public static final int abc_text_size_display_2_material = 0x7f060046;

  public static final int abc_text_size_display_3_material = 0x7f060047;

  public static final int abc_text_size_display_4_material = 0x7f060048;

  public static final int abc_text_size_headline_material = 0x7f060049;

  public static final int abc_text_size_large_material = 0x7f06004a;

  public static final int abc_text_size_medium_material = 0x7f06004b;

  public static final int abc_text_size_menu_header_material = 0x7f06004c;

  public static final int abc_text_size_menu_material = 0x7f06004d;

  public static final int abc_text_size_small_material = 0x7f06004e;

  public static final int abc_text_size_subhead_material = 0x7f06004f;

  public static final int abc_text_size_subtitle_material_toolbar = 0x7f060050;

  public static final int abc_text_size_title_material = 0x7f060051;

  public static final int abc_text_size_title_material_toolbar = 0x7f060052;

  /**
   * The sequence jumps here from 0x7f060052 to 0x7f060078, a step of 0x26 (38). Code must not
   * derive one constant from another by adding an offset, and should name each constant it needs
   * directly.
   */
  public static final int compat_button_inset_horizontal_material = 0x7f060078;

  public static final int compat_button_inset_vertical_material = 0x7f060079;

  public static final int compat_button_padding_horizontal_material = 0x7f06007a;

  public static final int compat_button_padding_vertical_material = 0x7f06007b;

  public static final int compat_control_corner_material = 0x7f06007c;

  public static final int compat_notification_large_icon_max_height = 0x7f06007d;

  public static final int compat_notification_large_icon_max_width = 0x7f06007e;

  /**
   * The values step again, by 0x30 (48), from 0x7f06007e. These constants are distinct from
   * abc_disabled_alpha_material_dark and abc_disabled_alpha_material_light at 0x7f06002c and
   * 0x7f06002d, so a caller that means one set cannot substitute the other.
   */
  public static final int disabled_alpha_material_dark = 0x7f0600ae;

  public static final int disabled_alpha_material_light = 0x7f0600af;

  /**
   * The gap from the previous value, 0x7f0600af, to this one is 7, so this run is not contiguous
   * with the one above it either.
   */
  public static final int highlight_alpha_material_colored = 0x7f0600b6;

  public static final int highlight_alpha_material_dark = 0x7f0600b7;

  public static final int highlight_alpha_material_light = 0x7f0600b8;

  public static final int hint_alpha_material_dark = 0x7f0600b9;

  public static final int hint_alpha_material_light = 0x7f0600ba;

  public static final int hint_pressed_alpha_material_dark = 0x7f0600bb;

  public static final int hint_pressed_alpha_material_light = 0x7f0600bc;

  /**
   * The step here is 0xb7 (183), from 0x7f0600bc. From this point the part after 0x7f06 needs
   * three hex digits, so no fixed digit width holds across the class, though every value still
   * fits a 32-bit int.
   */
  public static final int notification_action_icon_size = 0x7f060173;

  public static final int notification_action_text_size = 0x7f060174;

  public static final int notification_big_circle_margin = 0x7f060175;

  public static final int notification_content_margin_start = 0x7f060176;

  public static final int notification_large_icon_height = 0x7f060177;

  public static final int notification_large_icon_width = 0x7f060178;

  public static final int notification_main_column_padding_top = 0x7f060179;

  public static final int notification_media_narrow_margin = 0x7f06017a;

  public static final int notification_right_icon_size = 0x7f06017b;

  public static final int notification_right_side_padding_top = 0x7f06017c;

  public static final int notification_small_icon_background_padding = 0x7f06017d;

  public static final int notification_small_icon_size_as_large = 0x7f06017e;

  public static final int notification_subtext_size = 0x7f06017f;

  public static final int notification_top_pad = 0x7f060180;

  public static final int notification_top_pad_large_text = 0x7f060181;

  /**
   * The step from 0x7f060181 to this value is 4, and the entries after it rise by one each up to
   * the end of the class.
   */
  public static final int tooltip_corner_radius = 0x7f060185;

  public static final int tooltip_horizontal_padding = 0x7f060186;

  public static final int tooltip_margin = 0x7f060187;

  public static final int tooltip_precise_anchor_extra_offset = 0x7f060188;

  public static final int tooltip_precise_anchor_threshold = 0x7f060189;

  public static final int tooltip_vertical_padding = 0x7f06018a;

  public static final int tooltip_y_offset_non_touch = 0x7f06018b;

  /**
   * This is the highest value in the class: 0x7f06018c is 2131099648 + 396 = 2131100044. It still
   * lies below the lowest Drawables value, 0x7f070006, so a number taken from one class can never
   * equal one from the other.
   */
  public static final int tooltip_y_offset_touch = 0x7f06018c;
}
