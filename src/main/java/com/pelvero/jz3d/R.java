package com.pelvero.jz3d;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 2131623964;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131623974;
        public static int com_google_firebase_crashlytics_version_control_info = 2131623975;
        public static int default_web_client_id = 2131624003;
        public static int gcm_defaultSenderId = 2131624010;
        public static int google_api_key = 2131624011;
        public static int google_app_id = 2131624012;
        public static int google_crash_reporting_api_key = 2131624013;
        public static int google_storage_bucket = 2131624014;
        public static int ld_app_key = 2131624045;
        public static int ld_google_client_id = 2131624085;
        public static int ld_server_url = 2131624148;
        public static int project_id = 2131624238;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165312;
        public static int launch_screen = 2131165313;
    }

    public static final class color {
        private color() {}
        public static int splash_bg_color = 2131034230;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
    }
}
