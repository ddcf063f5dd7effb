package com.fenvavel.resources;

public final class R {
    private R() {}

    public static final class drawable {
        public static int bg_app_back = 2131165418;
        public static int bg_white_slot_center = 2131165419;
        public static int bg_white_slot_side = 2131165420;
        public static int character_for_notif = 2131165429;
        public static int splash = 2131165791;
        public static int splash_scaled = 2131165792;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int deep_link_app_schema = 2131689795;
        public static int deep_link_app_schema_gift = 2131689796;
        public static int deep_link_app_schema_ref = 2131689797;
        public static int facebook_app_id = 2131689802;
        public static int one_link_prefix = 2131689938;
        public static int one_link_prefix_am_ref_landing = 2131689939;
        public static int one_link_prefix_gift = 2131689940;
        public static int one_link_host = 2131689933;
        public static int one_link_host_gift = 2131689934;
        public static int one_link_host_ref = 2131689936;
        public static int one_link_schema = 2131689944;
        public static int one_link_host_ref_landing = 2131689937;
        public static int one_link_prefix_ref_landing = 2131689943;
        public static int one_link_host_migrate = 2131689935;
        public static int one_link_prefix_ref = 2131689942;
        public static int one_link_am_prefix_migrate = 2131689932;
        public static int one_link_xi_prefix_migrate = 2131689945;
        public static int one_link_prefix_migrate = 2131689941;
        public static int ellelin_app_name = 2131690017;

        public static int mini_games_warning_join_exception_format = 2131689895;
        public static int mini_games_error_http_error = 2131689890;
        public static int mini_games_error_ssl_error = 2131689894;
        public static int mini_games_error_request_error = 2131689893;

        public static int mini_games_error_rendering_process_crash = 2131689891;
        public static int mini_games_error_rendering_process_oom = 2131689892;

        private string() {}
    }

    public static final class style {
        public static int SplashTheme = 2131755410;
        public static int BaseAppTheme = 2131755279;

        private style() {}
    }

    public static final class id {
        public static int app_icon = 2131230806;
        public static int background = 2131230838;
        public static int buttonText = 2131230866;
        public static int i_center_side = 2131231039;
        public static int i_left_side = 2131231040;
        public static int i_right_side = 2131231041;

        public static int notification_layout = 2131231861;
        public static int text = 2131232116;
        public static int title = 2131232134;

        private id() {}
    }
    public static final class layout {
        public static int notification_big_layout = 2131427694;
        public static int notification_small_layout = 2131427697;

        private layout() {}
    }
    public static final class mipmap {
        public static int bg = 2131492864;
        public static int fg = 2131492865;
        public static int ic_launcher = 2131492866;
        public static int ic_launcher_round = 2131492867;
        public static int icon_notify = 2131492868;

        private mipmap() {}
    }

    public static final class raw {
        public static int isrgrootx1 = 2131623936;

        private raw() {}
    }

    public static final class xml {
        public static int file_paths = 2131886080;
        public static int klondike_backup_rules = 2131886082;
        public static int network_security_config = 2131886084;

        private xml() {}
    }
}
