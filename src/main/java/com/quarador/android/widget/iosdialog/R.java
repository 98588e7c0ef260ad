package com.quarador.android.widget.iosdialog;

public final class R {

    public static final class color {
        public static final int ios_bg = 2130968641;
        public static final int ios_blue = 2130968642;
        public static final int ios_btn_normal = 2130968643;
        public static final int ios_btn_press = 2130968644;
        public static final int ios_grey = 2130968645;
        public static final int ios_red = 2130968646;

        private color() {
        }
    }


    public static final class drawable {
        public static final int iosdialog_bg = 2131100004;
        public static final int iosdialog_left_btn_normal = 2131100005;
        public static final int iosdialog_left_btn_press = 2131100006;
        public static final int iosdialog_left_btn_selector = 2131100007;
        public static final int iosdialog_right_btn_normal = 2131100008;
        public static final int iosdialog_right_btn_press = 2131100009;
        public static final int iosdialog_right_btn_selector = 2131100010;
        public static final int iosdialog_sigle_btn_normal = 2131100011;
        public static final int iosdialog_sigle_btn_press = 2131100012;
        public static final int iosdialog_sigle_btn_selector = 2131100013;
        public static final int iossheet_bottom_btn_normal = 2131100014;
        public static final int iossheet_bottom_btn_press = 2131100015;
        public static final int iossheet_bottom_btn_selector = 2131100016;
        public static final int iossheet_middle_btn_normal = 2131100017;
        public static final int iossheet_middle_btn_press = 2131100018;
        public static final int iossheet_middle_btn_selector = 2131100019;
        public static final int iossheet_sigle_btn_normal = 2131100020;
        public static final int iossheet_sigle_btn_press = 2131100021;
        public static final int iossheet_sigle_btn_selector = 2131100022;
        public static final int iossheet_top_btn_normal = 2131100023;
        public static final int iossheet_top_btn_press = 2131100024;
        public static final int iossheet_top_btn_selector = 2131100025;

        private drawable() {
        }
    }


    public static final class id {
        public static final int btn_cancel = 2131165224;
        public static final int btn_item = 2131165225;
        public static final int btns_panel = 2131165226;
        public static final int cancel_btn = 2131165260;
        public static final int confirm_btn = 2131165271;
        public static final int dialog_layout = 2131165285;
        public static final int horizontal_line = 2131165313;
        public static final int line = 2131165370;
        public static final int message = 2131165387;
        public static final int message_layout = 2131165388;
        public static final int title = 2131165501;
        public static final int vertical_line = 2131165516;

        private id() {
        }
    }


    public static final class layout {
        public static final int ios_dialog = 2131296295;
        public static final int ios_sheet_dialog = 2131296296;
        public static final int ios_sheet_item = 2131296297;

        private layout() {
        }
    }


    public static final class string {
        public static final int ios_dialog_default_ok = 2131428389;
        public static final int iossheet_cancel = 2131428390;

        private string() {
        }
    }


    public static final class style {
        public static final int ios_dialog_style = 2131493230;
        public static final int ios_sheet_anim = 2131493231;
        public static final int ios_sheet_style = 2131493232;

        private style() {
        }
    }

    private R() {
    }

    public static final class anim {
        public static final int iossheet_in = 2130771985;
        public static final int iossheet_out = 2130771986;

        private anim() {
        }
    }

    public static final class dimen {
        public static final int ios_dialog_radius = 2131034206;
        public static final int ios_sheet_dialog_radius = 2131034207;

        private dimen() {
        }
    }

}
