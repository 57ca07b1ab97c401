/*
 * Gives each string name a fixed int constant, rising in step with the sorted names from
 * 2131689473 to 2131689666 with no repeated value. These are the highest numbers of the three
 * classes, so they never collide with a drawable or layout value.
 */
package app.resources;

/**
 * Like its sibling classes, it is final and holds only compile-time constants that callers embed
 * directly, so renumbering a field requires every user to be recompiled.
 */
public final class StringIds {

    /**
     * Starts 27 consecutive values that end with abc_toolbar_collapse_description at 2131689499.
     */
    public static final int abc_action_bar_home_description = 2131689473;

    public static final int abc_action_bar_up_description = 2131689474;

    public static final int abc_action_menu_overflow_description = 2131689475;

    public static final int abc_action_mode_done = 2131689476;

    public static final int abc_activity_chooser_view_see_all = 2131689477;

    public static final int abc_activitychooserview_choose_application = 2131689478;

    public static final int abc_capital_off = 2131689479;

    public static final int abc_capital_on = 2131689480;

    public static final int abc_menu_alt_shortcut_label = 2131689481;

    public static final int abc_menu_ctrl_shortcut_label = 2131689482;

    public static final int abc_menu_delete_shortcut_label = 2131689483;

    public static final int abc_menu_enter_shortcut_label = 2131689484;

    public static final int abc_menu_function_shortcut_label = 2131689485;

    public static final int abc_menu_meta_shortcut_label = 2131689486;

    public static final int abc_menu_shift_shortcut_label = 2131689487;

    public static final int abc_menu_space_shortcut_label = 2131689488;

    public static final int abc_menu_sym_shortcut_label = 2131689489;

    public static final int abc_prepend_shortcut_label = 2131689490;

    public static final int abc_search_hint = 2131689491;

    public static final int abc_searchview_description_clear = 2131689492;

    public static final int abc_searchview_description_query = 2131689493;

    public static final int abc_searchview_description_search = 2131689494;

    public static final int abc_searchview_description_submit = 2131689495;

    public static final int abc_searchview_description_voice = 2131689496;

    public static final int abc_shareactionprovider_share_with = 2131689497;

    public static final int abc_shareactionprovider_share_with_application = 2131689498;

    public static final int abc_toolbar_collapse_description = 2131689499;

    /**
     * The final two fields jump far ahead, to 2131689662 and then 2131689666, leaving gaps of 163
     * and 4, so their place comes from the name order alone and not from adjacent values.
     */
    public static final int search_menu_title = 2131689662;

    public static final int status_bar_notification_info_overflow = 2131689666;
}
