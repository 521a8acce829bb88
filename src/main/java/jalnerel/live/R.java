package jalnerel.live;

public final class R {
    private R() {}

    public static final class animator {
        public static int tv_focus_scale = 2130837544;

        private animator() {}
    }

    public static final class attr {
        public static int colorBackground = 2130968839;
        public static int colorOnBackground = 2130968850;

        private attr() {}
    }

    public static final class color {
        public static int black = 2131099681;
        public static int ic_banner_background = 2131099752;
        public static int primary_color = 2131100596;
        public static int primary_variant = 2131100605;
        public static int secondary_color = 2131100608;
        public static int secondary_variant = 2131100613;
        public static int surface_dark = 2131100614;
        public static int surface_light = 2131100615;
        public static int text_muted = 2131100622;
        public static int white = 2131100625;

        private color() {}
    }

    public static final class dimen {
        public static int exo_player_height = 2131165342;

        private dimen() {}
    }

    public static final class drawable {
        public static int app_gradient_bg = 2131230840;
        public static int bg_shade_dark = 2131230843;
        public static int bg_shade_light = 2131230844;
        public static int card_gradient_bg = 2131230853;
        public static int jalnerel = 2131230859;
        public static int gradient_text_overlay = 2131230939;
        public static int ic_about = 2131230940;
        public static int ic_action_name = 2131230941;
        public static int ic_home = 2131230953;
        public static int ic_launcher_background = 2131230955;
        public static int ic_launcher_foreground = 2131230956;
        public static int ic_menu = 2131230960;
        public static int ic_pip = 2131230966;
        public static int ic_privacy = 2131230967;
        public static int ic_stat_name = 2131230969;
        public static int ic_website = 2131230970;
        public static int item_card_bg = 2131230971;
        public static int item_focus_border = 2131230972;
        public static int nav_header_bg = 2131231091;
        public static int search_bg = 2131231106;
        public static int selector = 2131231107;
        public static int splash = 2131231108;

        private drawable() {}
    }

    public static final class id {
        public static int app_title = 2131361875;
        public static int btn_pip = 2131361899;
        public static int card_view = 2131361905;
        public static int category_tabs = 2131361907;
        public static int channel_number_overlay = 2131361916;
        public static int custom_exo_next_button = 2131361936;
        public static int custom_exo_prev_button = 2131361937;
        public static int drawer_layout = 2131361972;
        public static int exo_player_card = 2131362022;
        public static int exo_player_main = 2131362023;
        public static int imageview = 2131362089;
        public static int main_layout = 2131362113;
        public static int marquee_notice = 2131362115;
        public static int menu_icon = 2131362143;
        public static int nav_home = 2131362181;
        public static int nav_telegram_footer = 2131362182;
        public static int nav_theme_toggle = 2131362183;
        public static int nav_view = 2131362184;
        public static int overview_tv = 2131362232;
        public static int recyclerview = 2131362255;
        public static int search_bar = 2131362276;
        public static int search_close_btn = 2131362278;
        public static int search_container = 2131362279;
        public static int search_icon_expand = 2131362282;
        public static int title_tv = 2131362369;
        public static int view = 2131362394;

        private id() {}
    }

    public static final class layout {
        public static int activity_detail = 2131558428;
        public static int activity_main = 2131558429;
        public static int item = 2131558458;
        public static int nav_header = 2131558516;

        private layout() {}
    }

    public static final class menu {
        public static int drawer_menu = 2131689472;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_banner = 2131755008;
        public static int ic_banner_background = 2131755009;
        public static int ic_banner_foreground = 2131755010;
        public static int ic_launcher = 2131755011;
        public static int ic_launcher_foreground = 2131755012;
        public static int ic_launcher_round = 2131755013;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131886108;
        public static int marquee_notice = 2131886213;

        private string() {}
    }

    public static final class style {
        public static int Theme_jalnerel = 2131952501;
        public static int splashScreenTheme = 2131953167;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int file_paths = 2132082690;

        private xml() {}
    }
}
