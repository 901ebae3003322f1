package com.zenvivel.hgame.sdk;

public final class R {

    public static final class drawable {
        public static int btn_close = 2130837504;
        public static int btn_left = 2130837505;
        public static int btn_right = 2130837506;
        public static int btn_toolbar_reload = 2130837507;
        public static int eb_back_normal = 2130837508;
        public static int ic_launcher = 2130837509;
        public static int load_page = 2130837510;
        public static int menu_bg = 2130837512;
        public static int textbox = 2130837513;
    }

    public static final class id {
        public static int back_button = 2131099664;
        public static int ext_menu_items = 2131099660;
        public static int forward_button = 2131099667;
        public static int menu_item_open_browser = 2131099661;
        public static int menu_item_refresh = 2131099659;
        public static int menu_item_title_bar = 2131099662;
        public static int menu_item_title_bar_text = 2131099663;
        public static int right_button = 2131099666;
        public static int url = 2131099665;
    }

    public static final class layout {
        public static int popup_window_layout = 2130903042;
        public static int title_bar_nav = 2130903043;
        public static int titlr_bar_main = 2130903044;
    }

    public static final class string {
        public static int app_name = 2131034112;
    }
}
