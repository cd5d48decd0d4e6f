package androidx.webkit;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968625;
        public static int font = 2130969046;
        public static int fontProviderAuthority = 2130969048;
        public static int fontProviderCerts = 2130969049;
        public static int fontProviderFetchStrategy = 2130969051;
        public static int fontProviderFetchTimeout = 2130969052;
        public static int fontProviderPackage = 2130969053;
        public static int fontProviderQuery = 2130969054;
        public static int fontStyle = 2130969056;
        public static int fontVariationSettings = 2130969057;
        public static int fontWeight = 2130969058;
        public static int ttcIndex = 2130969785;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100248;
        public static int notification_icon_bg_color = 2131100249;
        public static int ripple_material_light = 2131100261;
        public static int secondary_text_default_material_light = 2131100263;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165273;
        public static int compat_button_inset_vertical_material = 2131165274;
        public static int compat_button_padding_horizontal_material = 2131165275;
        public static int compat_button_padding_vertical_material = 2131165276;
        public static int compat_control_corner_material = 2131165277;
        public static int compat_notification_large_icon_max_height = 2131165278;
        public static int compat_notification_large_icon_max_width = 2131165279;
        public static int notification_action_icon_size = 2131165853;
        public static int notification_action_text_size = 2131165854;
        public static int notification_big_circle_margin = 2131165855;
        public static int notification_content_margin_start = 2131165856;
        public static int notification_large_icon_height = 2131165857;
        public static int notification_large_icon_width = 2131165858;
        public static int notification_main_column_padding_top = 2131165859;
        public static int notification_media_narrow_margin = 2131165860;
        public static int notification_right_icon_size = 2131165861;
        public static int notification_right_side_padding_top = 2131165862;
        public static int notification_small_icon_background_padding = 2131165863;
        public static int notification_small_icon_size_as_large = 2131165864;
        public static int notification_subtext_size = 2131165865;
        public static int notification_top_pad = 2131165866;
        public static int notification_top_pad_large_text = 2131165867;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231072;
        public static int notification_bg = 2131231073;
        public static int notification_bg_low = 2131231074;
        public static int notification_bg_low_normal = 2131231075;
        public static int notification_bg_low_pressed = 2131231076;
        public static int notification_bg_normal = 2131231077;
        public static int notification_bg_normal_pressed = 2131231078;
        public static int notification_icon_background = 2131231079;
        public static int notification_template_icon_bg = 2131231081;
        public static int notification_template_icon_low_bg = 2131231082;
        public static int notification_tile_bg = 2131231083;
        public static int notify_panel_notification_icon_bg = 2131231084;

        private drawable() {
        }
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131361807;
        public static int accessibility_custom_action_0 = 2131361811;
        public static int accessibility_custom_action_1 = 2131361812;
        public static int accessibility_custom_action_10 = 2131361813;
        public static int accessibility_custom_action_11 = 2131361814;
        public static int accessibility_custom_action_12 = 2131361815;
        public static int accessibility_custom_action_13 = 2131361816;
        public static int accessibility_custom_action_14 = 2131361817;
        public static int accessibility_custom_action_15 = 2131361818;
        public static int accessibility_custom_action_16 = 2131361819;
        public static int accessibility_custom_action_17 = 2131361820;
        public static int accessibility_custom_action_18 = 2131361821;
        public static int accessibility_custom_action_19 = 2131361822;
        public static int accessibility_custom_action_2 = 2131361823;
        public static int accessibility_custom_action_20 = 2131361824;
        public static int accessibility_custom_action_21 = 2131361825;
        public static int accessibility_custom_action_22 = 2131361826;
        public static int accessibility_custom_action_23 = 2131361827;
        public static int accessibility_custom_action_24 = 2131361828;
        public static int accessibility_custom_action_25 = 2131361829;
        public static int accessibility_custom_action_26 = 2131361830;
        public static int accessibility_custom_action_27 = 2131361831;
        public static int accessibility_custom_action_28 = 2131361832;
        public static int accessibility_custom_action_29 = 2131361833;
        public static int accessibility_custom_action_3 = 2131361834;
        public static int accessibility_custom_action_30 = 2131361835;
        public static int accessibility_custom_action_31 = 2131361836;
        public static int accessibility_custom_action_4 = 2131361837;
        public static int accessibility_custom_action_5 = 2131361838;
        public static int accessibility_custom_action_6 = 2131361839;
        public static int accessibility_custom_action_7 = 2131361840;
        public static int accessibility_custom_action_8 = 2131361841;
        public static int accessibility_custom_action_9 = 2131361842;
        public static int action_container = 2131361861;
        public static int action_divider = 2131361863;
        public static int action_image = 2131361864;
        public static int action_text = 2131361870;
        public static int actions = 2131361871;
        public static int async = 2131361888;
        public static int blocking = 2131361904;
        public static int chronometer = 2131361932;
        public static int dialog_button = 2131361974;
        public static int forever = 2131362088;
        public static int icon = 2131362126;
        public static int icon_group = 2131362127;
        public static int info = 2131362140;
        public static int italic = 2131362145;
        public static int line1 = 2131362163;
        public static int line3 = 2131362164;
        public static int normal = 2131362257;
        public static int notification_background = 2131362259;
        public static int notification_main_column = 2131362260;
        public static int notification_main_column_container = 2131362261;
        public static int right_icon = 2131362302;
        public static int right_side = 2131362303;
        public static int tag_accessibility_actions = 2131362387;
        public static int tag_accessibility_clickable_spans = 2131362388;
        public static int tag_accessibility_heading = 2131362389;
        public static int tag_accessibility_pane_title = 2131362390;
        public static int tag_screen_reader_focusable = 2131362395;
        public static int tag_transition_group = 2131362398;
        public static int tag_unhandled_key_event_manager = 2131362399;
        public static int tag_unhandled_key_listeners = 2131362400;
        public static int text = 2131362406;
        public static int text2 = 2131362407;
        public static int time = 2131362426;
        public static int title = 2131362427;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427387;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131558429;
        public static int notification_action = 2131558548;
        public static int notification_action_tombstone = 2131558549;
        public static int notification_template_custom_big = 2131558556;
        public static int notification_template_icon_group = 2131558557;
        public static int notification_template_part_chronometer = 2131558561;
        public static int notification_template_part_time = 2131558562;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131886408;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131952128;
        public static int TextAppearance_Compat_Notification_Info = 2131952129;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952131;
        public static int TextAppearance_Compat_Notification_Time = 2131952134;
        public static int TextAppearance_Compat_Notification_Title = 2131952136;
        public static int Widget_Compat_NotificationActionContainer = 2131952497;
        public static int Widget_Compat_NotificationActionText = 2131952498;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968625, 2130969163};
        public static int ColorStateListItem_alpha;
        public static int ColorStateListItem_android_alpha;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar;
        public static int ColorStateListItem_lStar;
        public static int[] FontFamily;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle;
        public static int FontFamilyFont_android_fontVariationSettings;
        public static int FontFamilyFont_android_fontWeight;
        public static int FontFamilyFont_android_ttcIndex;
        public static int FontFamilyFont_font;
        public static int FontFamilyFont_fontStyle;
        public static int FontFamilyFont_fontVariationSettings;
        public static int FontFamilyFont_fontWeight;
        public static int FontFamilyFont_ttcIndex;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts;
        public static int FontFamily_fontProviderFallbackQuery;
        public static int FontFamily_fontProviderFetchStrategy;
        public static int FontFamily_fontProviderFetchTimeout;
        public static int FontFamily_fontProviderPackage;
        public static int FontFamily_fontProviderQuery;
        public static int FontFamily_fontProviderSystemFontFamily;
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int GradientColor_android_centerColor;
        public static int GradientColor_android_centerX;
        public static int GradientColor_android_centerY;
        public static int GradientColor_android_endColor;
        public static int GradientColor_android_endX;
        public static int GradientColor_android_endY;
        public static int GradientColor_android_gradientRadius;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX;
        public static int GradientColor_android_startY;
        public static int GradientColor_android_tileMode;
        public static int GradientColor_android_type;
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset;

        private styleable() {
        }

        static {
            int[] fontFamilyAttrs = {2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055};
            FontFamily = fontFamilyAttrs;
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderCerts = 1;
            FontFamily_fontProviderFallbackQuery = 2;
            FontFamily_fontProviderFetchStrategy = 3;
            FontFamily_fontProviderFetchTimeout = 4;
            FontFamily_fontProviderPackage = 5;
            FontFamily_fontProviderQuery = 6;
            FontFamily_fontProviderSystemFontFamily = 7;
            GradientColor_android_startColor = 0;
            GradientColor_android_endColor = 1;
            GradientColor_android_centerColor = 7;
            GradientColor_android_startX = 8;
            GradientColor_android_startY = 9;
            GradientColor_android_endX = 10;
            GradientColor_android_endY = 11;
            GradientColor_android_type = 2;
            GradientColor_android_centerX = 3;
            GradientColor_android_centerY = 4;
            GradientColor_android_gradientRadius = 5;
            GradientColor_android_tileMode = 6;
            GradientColorItem_android_color = 0;
            GradientColorItem_android_offset = 1;
            ColorStateListItem_android_color = 0;
            ColorStateListItem_android_alpha = 1;
            ColorStateListItem_android_lStar = 2;
            ColorStateListItem_alpha = 3;
            ColorStateListItem_lStar = 4;
            FontFamilyFont_android_font = 0;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_ttcIndex = 3;
            FontFamilyFont_android_fontVariationSettings = 4;
            FontFamilyFont_font = 5;
            FontFamilyFont_fontStyle = 6;
            FontFamilyFont_fontVariationSettings = 7;
            FontFamilyFont_fontWeight = 8;
            FontFamilyFont_ttcIndex = 9;
        }
    }
}
