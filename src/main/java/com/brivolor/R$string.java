/*
 * Holds int constants, one per name, each a public static final field with a fixed hexadecimal
 * value, in a class that can be neither instantiated nor subclassed. Fields are listed in
 * ascending order of name and their values rise with them, so every value is distinct, but the
 * sequence has gaps. Each field is a compile-time constant, so other classes copy the number into
 * their own bytecode instead of reading this field at run time.
 */
package com.brivolor;

/**
 * Declared as a top-level class whose name contains a dollar sign, which Java allows in
 * identifiers, so callers refer to it as R$string directly.
 */
public final class R$string {
  /**
   * The abc_ entries run without gaps from 0x7f120002 to 0x7f12001c. A new entry placed between
   * two of them would need a value no other field holds. Because callers inline these numbers,
   * changing a value only takes effect in classes that are recompiled afterwards.
   */
  public static final int abc_action_bar_home_description = 0x7f120002;
  public static final int abc_action_bar_up_description = 0x7f120003;
  public static final int abc_action_menu_overflow_description = 0x7f120004;
  public static final int abc_action_mode_done = 0x7f120005;
  public static final int abc_activity_chooser_view_see_all = 0x7f120006;
  public static final int abc_activitychooserview_choose_application = 0x7f120007;
  public static final int abc_capital_off = 0x7f120008;
  public static final int abc_capital_on = 0x7f120009;
  public static final int abc_menu_alt_shortcut_label = 0x7f12000a;
  public static final int abc_menu_ctrl_shortcut_label = 0x7f12000b;
  public static final int abc_menu_delete_shortcut_label = 0x7f12000c;
  public static final int abc_menu_enter_shortcut_label = 0x7f12000d;
  public static final int abc_menu_function_shortcut_label = 0x7f12000e;
  public static final int abc_menu_meta_shortcut_label = 0x7f12000f;
  public static final int abc_menu_shift_shortcut_label = 0x7f120010;
  public static final int abc_menu_space_shortcut_label = 0x7f120011;
  public static final int abc_menu_sym_shortcut_label = 0x7f120012;
  public static final int abc_prepend_shortcut_label = 0x7f120013;
  public static final int abc_search_hint = 0x7f120014;
  public static final int abc_searchview_description_clear = 0x7f120015;
  public static final int abc_searchview_description_query = 0x7f120016;
  public static final int abc_searchview_description_search = 0x7f120017;
  public static final int abc_searchview_description_submit = 0x7f120018;
  public static final int abc_searchview_description_voice = 0x7f120019;
  public static final int abc_shareactionprovider_share_with = 0x7f12001a;
  public static final int abc_shareactionprovider_share_with_application = 0x7f12001b;
  public static final int abc_toolbar_collapse_description = 0x7f12001c;
  public static final int alert_description = 0x7f12001d;
  /**
   * After alert_description at 0x7f12001d, the next value is 0x7f120025, so the seven values in
   * between are held by no field in this class. The catalyst_ entries then run contiguously up to
   * 0x7f120042.
   */
  public static final int catalyst_change_bundle_location = 0x7f120025;
  public static final int catalyst_copy_button = 0x7f120026;
  public static final int catalyst_debug = 0x7f120027;
  public static final int catalyst_debug_chrome = 0x7f120028;
  public static final int catalyst_debug_chrome_stop = 0x7f120029;
  public static final int catalyst_debug_connecting = 0x7f12002a;
  public static final int catalyst_debug_error = 0x7f12002b;
  public static final int catalyst_debug_open = 0x7f12002c;
  public static final int catalyst_debug_stop = 0x7f12002d;
  public static final int catalyst_devtools_open = 0x7f12002e;
  public static final int catalyst_dismiss_button = 0x7f12002f;
  public static final int catalyst_heap_capture = 0x7f120030;
  public static final int catalyst_hot_reloading = 0x7f120031;
  public static final int catalyst_hot_reloading_auto_disable = 0x7f120032;
  public static final int catalyst_hot_reloading_auto_enable = 0x7f120033;
  public static final int catalyst_hot_reloading_stop = 0x7f120034;
  public static final int catalyst_inspector = 0x7f120035;
  public static final int catalyst_inspector_stop = 0x7f120036;
  public static final int catalyst_loading_from_url = 0x7f120037;
  public static final int catalyst_open_flipper_error = 0x7f120038;
  public static final int catalyst_perf_monitor = 0x7f120039;
  public static final int catalyst_perf_monitor_stop = 0x7f12003a;
  public static final int catalyst_reload = 0x7f12003b;
  public static final int catalyst_reload_button = 0x7f12003c;
  public static final int catalyst_reload_error = 0x7f12003d;
  public static final int catalyst_report_button = 0x7f12003e;
  public static final int catalyst_sample_profiler_disable = 0x7f12003f;
  public static final int catalyst_sample_profiler_enable = 0x7f120040;
  public static final int catalyst_settings = 0x7f120041;
  public static final int catalyst_settings_title = 0x7f120042;
  /**
   * Values jump again here, from 0x7f120042 to 0x7f12005f, then stay contiguous through the
   * common_ entries up to 0x7f120071.
   */
  public static final int combobox_description = 0x7f12005f;
  public static final int common_google_play_services_enable_button = 0x7f120060;
  public static final int common_google_play_services_enable_text = 0x7f120061;
  public static final int common_google_play_services_enable_title = 0x7f120062;
  public static final int common_google_play_services_install_button = 0x7f120063;
  public static final int common_google_play_services_install_text = 0x7f120064;
  public static final int common_google_play_services_install_title = 0x7f120065;
  public static final int common_google_play_services_notification_channel_name = 0x7f120066;
  public static final int common_google_play_services_notification_ticker = 0x7f120067;
  public static final int common_google_play_services_unknown_issue = 0x7f120068;
  public static final int common_google_play_services_unsupported_text = 0x7f120069;
  public static final int common_google_play_services_update_button = 0x7f12006a;
  public static final int common_google_play_services_update_text = 0x7f12006b;
  public static final int common_google_play_services_update_title = 0x7f12006c;
  public static final int common_google_play_services_updating_text = 0x7f12006d;
  public static final int common_google_play_services_wear_update_text = 0x7f12006e;
  public static final int common_open_on_phone = 0x7f12006f;
  public static final int common_signin_button_text = 0x7f120070;
  public static final int common_signin_button_text_long = 0x7f120071;
  /**
   * Most of the remaining names end in _description, and the gaps grow larger, for example from
   * 0x7f120071 to 0x7f1200cc, then from 0x7f1200cc to 0x7f1200cf. Ordering by name still matches
   * ordering by value.
   */
  public static final int header_description = 0x7f1200cc;
  public static final int image_description = 0x7f1200cf;
  public static final int imagebutton_description = 0x7f1200d0;
  public static final int link_description = 0x7f1200d1;
  public static final int menu_description = 0x7f1200d2;
  public static final int menubar_description = 0x7f1200d3;
  public static final int menuitem_description = 0x7f1200d4;
  /**
   * progressbar, radiogroup and rn_tab sit two apart, ending in 104, 106 and 108 in hex, so the
   * values between them are not assigned in this class.
   */
  public static final int progressbar_description = 0x7f120104;
  public static final int radiogroup_description = 0x7f120106;
  public static final int rn_tab_description = 0x7f120108;
  public static final int scrollbar_description = 0x7f120110;
  public static final int search_menu_title = 0x7f120111;
  public static final int spinbutton_description = 0x7f120113;
  /**
   * The state_ entries are contiguous from 0x7f120115 to 0x7f12011b, one per state name, and the
   * fields after them continue that run without a gap up to 0x7f120120.
   */
  public static final int state_busy_description = 0x7f120115;
  public static final int state_collapsed_description = 0x7f120116;
  public static final int state_expanded_description = 0x7f120117;
  public static final int state_mixed_description = 0x7f120118;
  public static final int state_off_description = 0x7f120119;
  public static final int state_on_description = 0x7f12011a;
  public static final int state_unselected_description = 0x7f12011b;
  public static final int status_bar_notification_info_overflow = 0x7f12011c;
  public static final int summary_description = 0x7f12011d;
  public static final int tablist_description = 0x7f12011e;
  public static final int timer_description = 0x7f12011f;
  public static final int toolbar_description = 0x7f120120;

  /**
   * The private, empty constructor, together with final on the class, means the type serves only
   * as a holder for its static fields. Nothing can create an instance of it or extend it to add
   * more fields.
   */
  private R$string() {}
}
