package com.brilator.callandroid;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int filepaths = 0x7f080000;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f060005;
    }

    public static final class id {
        private id() {
        }

        //状态栏
        public static final int statusbarutil_fake_status_bar_view = 0x7f020003;
        public static final int statusbarutil_translucent_view = 0x7f020004;
    }
}
