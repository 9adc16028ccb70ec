package com.pelvero.jz3d.libgygame;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 0x7f05002f;
        public static int colorPrimary = 0x7f050030;
        public static int colorPrimaryDark = 0x7f050031;

        private color() {
        }
    }

    public static final class string {
        public static int game_view_content_description = 0x7f0e0049;
        public static int gy_camera_select_failed = 0x7f0e004f;
        public static int gy_camera_snap_failed = 0x7f0e0050;
        public static int gy_cancel = 0x7f0e0051;
        public static int gy_confirm = 0x7f0e0052;
        public static int gy_continue = 0x7f0e0053;
        public static int gy_datail = 0x7f0e0054;
        public static int gy_hint = 0x7f0e0055;
        public static int gy_init_failed = 0x7f0e0056;
        public static int gy_login_no_network = 0x7f0e0057;
        public static int gy_no_storage = 0x7f0e0058;
        public static int gy_quit = 0x7f0e0059;
        public static int gy_quit_ask_desc = 0x7f0e005a;
        public static int gy_share_auth_failed = 0x7f0e005b;
        public static int gy_share_cancelled = 0x7f0e005c;
        public static int gy_share_failed = 0x7f0e005d;
        public static int gy_share_no_picture = 0x7f0e005e;
        public static int gy_share_success = 0x7f0e005f;
        public static int gy_update_connect_failed = 0x7f0e0060;
        public static int gy_update_create_file_error = 0x7f0e0061;
        public static int gy_update_download_error = 0x7f0e0062;
        public static int gy_update_msg = 0x7f0e0063;
        public static int gy_update_no_apk = 0x7f0e0064;
        public static int gy_update_prepare_error = 0x7f0e0065;
        public static int gy_update_title = 0x7f0e0066;
        public static int gy_update_url_error = 0x7f0e0067;
        public static int permission_again = 0x7f0e011e;
        public static int permission_audio_record = 0x7f0e011f;
        public static int permission_camera = 0x7f0e0120;
        public static int permission_cancel = 0x7f0e0121;
        public static int permission_deny_content = 0x7f0e0122;
        public static int permission_deny_content_first = 0x7f0e0123;
        public static int permission_deny_content_necessary = 0x7f0e0124;
        public static int permission_deny_content_second = 0x7f0e0125;
        public static int permission_deny_title = 0x7f0e0126;
        public static int permission_exit = 0x7f0e0127;
        public static int permission_goset = 0x7f0e0128;
        public static int permission_iknow = 0x7f0e0129;
        public static int permission_phone_state = 0x7f0e012a;
        public static int permission_read_storage = 0x7f0e012b;
        public static int permission_write_storage = 0x7f0e012c;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f0f0005;
        public static int BaseUnityTheme = 0x7f0f00a3;
        public static int GYGameFullScreen = 0x7f0f00ad;
        public static int UnityThemeSelector = 0x7f0f013f;
        public static int UnityThemeSelector_Translucent = 0x7f0f0140;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f110000;
        public static int network_security_config = 0x7f110002;

        private xml() {
        }
    }
}
