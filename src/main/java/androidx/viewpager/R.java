package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968618;
        public static int font = 2130968759;
        public static int fontProviderAuthority = 2130968761;
        public static int fontProviderCerts = 2130968762;
        public static int fontProviderFetchStrategy = 2130968764;
        public static int fontProviderFetchTimeout = 2130968765;
        public static int fontProviderPackage = 2130968766;
        public static int fontProviderQuery = 2130968767;
        public static int fontStyle = 2130968769;
        public static int fontVariationSettings = 2130968770;
        public static int fontWeight = 2130968771;
        public static int ttcIndex = 2130969060;

        private attr() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165265;
        public static int compat_button_inset_vertical_material = 2131165266;
        public static int compat_button_padding_horizontal_material = 2131165267;
        public static int compat_button_padding_vertical_material = 2131165268;
        public static int compat_control_corner_material = 2131165269;
        public static int compat_notification_large_icon_max_height = 2131165270;
        public static int compat_notification_large_icon_max_width = 2131165271;
        public static int notification_action_icon_size = 2131165525;
        public static int notification_action_text_size = 2131165526;
        public static int notification_big_circle_margin = 2131165527;
        public static int notification_content_margin_start = 2131165528;
        public static int notification_large_icon_height = 2131165529;
        public static int notification_large_icon_width = 2131165530;
        public static int notification_main_column_padding_top = 2131165531;
        public static int notification_media_narrow_margin = 2131165532;
        public static int notification_right_icon_size = 2131165533;
        public static int notification_right_side_padding_top = 2131165534;
        public static int notification_small_icon_background_padding = 2131165535;
        public static int notification_small_icon_size_as_large = 2131165536;
        public static int notification_subtext_size = 2131165537;
        public static int notification_top_pad = 2131165538;
        public static int notification_top_pad_large_text = 2131165539;

        private dimen() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131755088;

        private string() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131230869;
        public static int notification_bg = 2131230870;
        public static int notification_bg_low = 2131230871;
        public static int notification_bg_low_normal = 2131230872;
        public static int notification_bg_low_pressed = 2131230873;
        public static int notification_bg_normal = 2131230874;
        public static int notification_bg_normal_pressed = 2131230875;
        public static int notification_icon_background = 2131230876;
        public static int notification_template_icon_bg = 2131230878;
        public static int notification_template_icon_low_bg = 2131230879;
        public static int notification_tile_bg = 2131230880;
        public static int notify_panel_notification_icon_bg = 2131230881;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container = 2131361845;
        public static int action_divider = 2131361847;
        public static int action_image = 2131361851;
        public static int action_text = 2131361857;
        public static int actions = 2131361858;
        public static int async = 2131361865;
        public static int blocking = 2131361874;
        public static int chronometer = 2131361895;
        public static int forever = 2131361953;
        public static int icon = 2131361987;
        public static int icon_group = 2131361988;
        public static int info = 2131361991;
        public static int italic = 2131361997;
        public static int line1 = 2131362033;
        public static int line3 = 2131362034;
        public static int normal = 2131362061;
        public static int notification_background = 2131362062;
        public static int notification_main_column = 2131362063;
        public static int notification_main_column_container = 2131362064;
        public static int right_icon = 2131362083;
        public static int right_side = 2131362084;
        public static int tag_transition_group = 2131362138;
        public static int tag_unhandled_key_event_manager = 2131362139;
        public static int tag_unhandled_key_listeners = 2131362140;
        public static int text = 2131362142;
        public static int text2 = 2131362143;
        public static int time = 2131362148;
        public static int title = 2131362149;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427373;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558496;
        public static int notification_action_tombstone = 2131558497;
        public static int notification_template_custom_big = 2131558504;
        public static int notification_template_icon_group = 2131558505;
        public static int notification_template_part_chronometer = 2131558509;
        public static int notification_template_part_time = 2131558510;

        private layout() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131099774;
        public static int notification_icon_bg_color = 2131099775;
        public static int ripple_material_light = 2131099786;
        public static int secondary_text_default_material_light = 2131099788;

        private color() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131820790;
        public static int TextAppearance_Compat_Notification_Info = 2131820791;
        public static int TextAppearance_Compat_Notification_Line2 = 2131820793;
        public static int TextAppearance_Compat_Notification_Time = 2131820796;
        public static int TextAppearance_Compat_Notification_Title = 2131820798;
        public static int Widget_Compat_NotificationActionContainer = 2131820946;
        public static int Widget_Compat_NotificationActionText = 2131820947;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968618, 2130968853};
        public static int[] FontFamily = {2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968759, 2130968769, 2130968770, 2130968771, 2130969060};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
