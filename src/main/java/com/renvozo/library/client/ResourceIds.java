/*
 * Groups integer resource identifiers by kind into nested holder classes: attributes, booleans,
 * colors, dimensions, drawables, views, integers, layouts, strings and styles. FontFamilyStyleable
 * pairs two int arrays with index constants that select positions in them. All values are
 * compile-time constants, so code using them gets the numbers copied in at compile time and must
 * be recompiled if they change.
 */
package com.renvozo.library.client;

public final class ResourceIds {

    /**
     * Only the nested classes are meant to be used; neither the outer class nor any nested class
     * can be instantiated.
     */
    private ResourceIds() {}

    /**
     * Attribute ids. font, fontStyle and fontWeight equal entries 5, 6 and 8 of
     * FontFamilyStyleable.FontFamilyFont.
     */
    public static final class AttrIds {
        public static final int font = 2130903291;
        /**
         * fontProviderAuthority through fontProviderQuery hold the same six values, in the same
         * order, as FontFamilyStyleable.FontFamily.
         */
        public static final int fontProviderAuthority = 2130903293;
        public static final int fontProviderCerts = 2130903294;
        public static final int fontProviderFetchStrategy = 2130903295;
        public static final int fontProviderFetchTimeout = 2130903296;
        public static final int fontProviderPackage = 2130903297;
        public static final int fontProviderQuery = 2130903298;
        public static final int fontStyle = 2130903299;
        public static final int fontWeight = 2130903301;

        private AttrIds() {}
    }

    /**
     * Holds a single boolean resource id.
     */
    public static final class BoolIds {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private BoolIds() {}
    }

    /**
     * Color ids, mostly for notification styling, plus material text and ripple colors.
     */
    public static final class ColorIds {
        public static final int notification_action_color_filter = 2131034332;
        public static final int notification_icon_bg_color = 2131034333;
        public static final int notification_material_background_media_default_color = 2131034334;
        public static final int primary_text_default_material_dark = 2131034339;
        public static final int ripple_material_light = 2131034345;
        public static final int secondary_text_default_material_dark = 2131034346;
        public static final int secondary_text_default_material_light = 2131034347;

        private ColorIds() {}
    }

    /**
     * Dimension ids for compat button insets and padding, and for notification sizes and margins.
     */
    public static final class DimenIds {
        public static final int compat_button_inset_horizontal_material = 2131099740;
        public static final int compat_button_inset_vertical_material = 2131099741;
        public static final int compat_button_padding_horizontal_material = 2131099742;
        public static final int compat_button_padding_vertical_material = 2131099743;
        public static final int compat_control_corner_material = 2131099744;
        public static final int notification_action_icon_size = 2131099858;
        public static final int notification_action_text_size = 2131099859;
        public static final int notification_big_circle_margin = 2131099860;
        public static final int notification_content_margin_start = 2131099861;
        public static final int notification_large_icon_height = 2131099862;
        public static final int notification_large_icon_width = 2131099863;
        public static final int notification_main_column_padding_top = 2131099864;
        public static final int notification_media_narrow_margin = 2131099865;
        public static final int notification_right_icon_size = 2131099866;
        public static final int notification_right_side_padding_top = 2131099867;
        public static final int notification_small_icon_background_padding = 2131099868;
        public static final int notification_small_icon_size_as_large = 2131099869;
        public static final int notification_subtext_size = 2131099870;
        public static final int notification_top_pad = 2131099871;
        public static final int notification_top_pad_large_text = 2131099872;

        private DimenIds() {}
    }

    /**
     * Drawable ids for notification backgrounds and icon backgrounds.
     */
    public static final class DrawableIds {
        public static final int notification_action_background = 2131165640;
        public static final int notification_bg = 2131165641;
        public static final int notification_bg_low = 2131165642;
        public static final int notification_bg_low_normal = 2131165643;
        public static final int notification_bg_low_pressed = 2131165644;
        public static final int notification_bg_normal = 2131165645;
        public static final int notification_bg_normal_pressed = 2131165646;
        public static final int notification_icon_background = 2131165647;
        public static final int notification_template_icon_bg = 2131165648;
        public static final int notification_template_icon_low_bg = 2131165649;
        public static final int notification_tile_bg = 2131165650;
        public static final int notify_panel_notification_icon_bg = 2131165651;

        private DrawableIds() {}
    }

    /**
     * View ids, mostly for parts of notification layouts.
     */
    public static final class ViewIds {
        public static final int action0 = 2131230726;
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230752;
        public static final int blocking = 2131230756;
        public static final int cancel_action = 2131230773;
        public static final int chronometer = 2131230782;
        public static final int end_padder = 2131230829;
        public static final int forever = 2131230875;
        public static final int icon = 2131230887;
        public static final int icon_group = 2131230888;
        public static final int info = 2131230894;
        public static final int italic = 2131230897;
        public static final int line1 = 2131230968;
        public static final int line3 = 2131230969;
        public static final int media_actions = 2131231004;
        public static final int normal = 2131231016;
        public static final int notification_background = 2131231017;
        public static final int notification_main_column = 2131231018;
        public static final int notification_main_column_container = 2131231019;
        public static final int right_icon = 2131231057;
        public static final int right_side = 2131231058;
        public static final int status_bar_latest_event_content = 2131231124;
        public static final int tag_transition_group = 2131231130;
        public static final int text = 2131231133;
        public static final int text2 = 2131231134;
        public static final int time = 2131231144;
        public static final int title = 2131231145;

        private ViewIds() {}
    }

    /**
     * Integer resource ids; the two teemo entries are only ids, and the values they name are not
     * held here.
     */
    public static final class IntegerIds {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296272;
        public static final int teemo_ab_aes_version = 2131296273;
        public static final int teemo_et_version = 2131296274;

        private IntegerIds() {}
    }

    /**
     * Layout ids for notification templates and their parts.
     */
    public static final class LayoutIds {
        public static final int notification_action = 2131427454;
        public static final int notification_action_tombstone = 2131427455;
        public static final int notification_media_action = 2131427456;
        public static final int notification_media_cancel_action = 2131427457;
        public static final int notification_template_big_media = 2131427458;
        public static final int notification_template_big_media_custom = 2131427459;
        public static final int notification_template_big_media_narrow = 2131427460;
        public static final int notification_template_big_media_narrow_custom = 2131427461;
        public static final int notification_template_custom_big = 2131427462;
        public static final int notification_template_icon_group = 2131427463;
        public static final int notification_template_lines_media = 2131427464;
        public static final int notification_template_media = 2131427465;
        public static final int notification_template_media_custom = 2131427466;
        public static final int notification_template_part_chronometer = 2131427467;
        public static final int notification_template_part_time = 2131427468;

        private LayoutIds() {}
    }

    /**
     * String resource ids. The teemo key and password entries are ints naming resources, not the
     * strings themselves.
     */
    public static final class StringIds {
        public static final int app_name = 2131492912;
        public static final int status_bar_notification_info_overflow = 2131493196;
        public static final int teemo_ab_aes_key = 2131493198;
        public static final int teemo_app_key = 2131493199;
        public static final int teemo_app_password = 2131493200;
        public static final int teemo_rsa_key = 2131493201;

        private StringIds() {}
    }

    /**
     * Each array lists attribute ids, and each matching _name constant gives the position of that
     * attribute in its array.
     */
    public static final class FontFamilyStyleable {
        /**
         * Indexes 0 to 5 follow declaration order. For example, FontFamily_fontProviderCerts = 1
         * picks 2130903294, the same value as AttrIds.fontProviderCerts.
         */
        public static final int[] FontFamily = { 2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903298 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * These indexes do not follow the order of the names. android_fontWeight is 1 and
         * android_fontStyle is 2; FontFamilyFont_font = 5 picks 2130903291, which equals
         * AttrIds.font. Entries 7 and 9 have no AttrIds constant.
         */
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903291, 2130903299, 2130903300, 2130903301, 2130903683 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private FontFamilyStyleable() {}
    }

    /**
     * Style ids for compat notification text appearances, plus two notification widget styles at
     * the end.
     */
    public static final class TextAppearanceIds {
        public static final int TextAppearance_Compat_Notification = 2131558694;
        public static final int TextAppearance_Compat_Notification_Info = 2131558695;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558696;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558697;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558698;
        public static final int TextAppearance_Compat_Notification_Media = 2131558699;
        public static final int TextAppearance_Compat_Notification_Time = 2131558700;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558701;
        public static final int TextAppearance_Compat_Notification_Title = 2131558702;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558703;
        /**
         * Unlike the entries above, these two are widget styles rather than text appearances.
         */
        public static final int Widget_Compat_NotificationActionContainer = 2131558870;
        public static final int Widget_Compat_NotificationActionText = 2131558871;

        private TextAppearanceIds() {}
    }
}
