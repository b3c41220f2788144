package com.pritezo.spaceinc.resources;

public final class R {
    public static final class style {

        public static final int AppTheme = 0x7f0c00c6;
    }
    public static final class string {

        public static final int app_id = 0x7f0900ef;
        public static final int app_name = 0x7f0900f0;
        public static final int context = 0x7f0900f5;
        public static final int gcm_defaultSenderId = 0x7f0900f6;
        public static final int google_api_key = 0x7f0900f7;
        public static final int google_app_id = 0x7f0900f8;
        public static final int native_ad_listview = 0x7f0900fa;
        public static final int native_ad_normal = 0x7f0900fb;
        public static final int title = 0x7f090102;
        public static final int title_activity_native_ad_list_view = 0x7f090103;
    }
    public static final class mipmap {

        public static final int ic_launcher = 0x7f030000;
    }
    public static final class layout {

        public static final int activity_main = 0x7f04001b;
        public static final int activity_reward = 0x7f04001c;
        public static final int native_ad_layout = 0x7f040073;
        public static final int native_ad_listview_activity = 0x7f040074;
    }
    public static final class id {

        public static final int activity_main = 0x7f10009c;
        public static final int activity_reward = 0x7f10009f;
        public static final int button_load = 0x7f1000a0;
        public static final int button_show = 0x7f1000a1;
        public static final int lv = 0x7f100178;
        public static final int native_ad_icon_image = 0x7f100174;
        public static final int native_ad_listview = 0x7f10009d;
        public static final int native_ad_main_image = 0x7f100173;
        public static final int native_ad_privacy_information_icon_image = 0x7f100177;
        public static final int native_ad_text = 0x7f100176;
        public static final int native_ad_title = 0x7f100175;
        public static final int reward_ad_btn = 0x7f10009e;
    }
    public static final class drawable {

        public static final int notify_icon_small = 0x7f0200dc;
    }
    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f0b001f;
        public static final int activity_vertical_margin = 0x7f0b005d;
    }
    public static final class color {

        public static final int colorAccent = 0x7f0f001f;
        public static final int colorPrimary = 0x7f0f0020;
        public static final int colorPrimaryDark = 0x7f0f0021;
        public static final int ic_launcher_background = 0x7f0f0074;
    }
}
