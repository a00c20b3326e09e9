package es.belvatia.app;

public final class R {

    private R() {}

    public static final class string {
        public static int app_name = 2131755036;
        public static int custom_url_scheme = 2131755045;
        public static int package_name = 2131755086;
        public static int title_activity_main = 2131755089;
        public static int tv_browse_title = 2131755090;
        private string() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230816;
        public static int ic_launcher_foreground = 2131230817;
        public static int splash = 2131230882;
        public static int tv_banner = 2131230886;
        public static int tv_card_placeholder = 2131230887;
        public static int tv_slideshow_card = 2131230888;
        private drawable() {}
    }

    public static final class xml {
        public static int automotive_app_desc = 2132017152;
        public static int config = 2132017153;
        public static int file_paths = 2132017154;
        private xml() {}
    }

    public static final class id {
        public static int details_back = 2131361919;
        public static int details_photo = 2131361929;
        public static int details_qr = 2131361930;
        public static int details_subtitle = 2131361933;
        public static int details_title = 2131361934;
        public static int details_url = 2131361935;
        public static int slideshow_caption = 2131362113;
        public static int slideshow_image = 2131362114;
        public static int tv_browse_container = 2131362160;
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131558428;
        public static int activity_site_details = 2131558429;
        public static int activity_slideshow = 2131558430;
        public static int activity_tv_main = 2131558431;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
        private mipmap() {}
    }

    public static final class style {
        public static int AppTheme = 2131820549;
        public static int AppTheme_NoActionBar = 2131820550;
        public static int AppTheme_NoActionBarLaunch = 2131820551;
        public static int Theme_Tv_Content = 2131820863;
        private style() {}
    }

    public static final class color {
        public static int ic_launcher_background = 2131099708;
        public static int tv_bg = 2131099799;
        public static int tv_brand_red = 2131099800;
        public static int tv_card_info_bg = 2131099801;
        public static int tv_scrim = 2131099802;
        public static int tv_text_primary = 2131099803;
        public static int tv_text_secondary = 2131099804;
        private color() {}
    }
}
