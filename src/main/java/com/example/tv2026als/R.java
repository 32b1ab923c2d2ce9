package com.example.tv2026als;

public final class R {

    private R() {
    }

    public static final class color {

        public static final int black = 2130968606;

        public static final int channelOneColor = 2130968619;

        public static final int channelThreeColor = 2130968620;

        public static final int channelTwoColor = 2130968621;

        public static final int colorAccent = 2130968622;

        public static final int colorPrimary = 2130968623;

        public static final int colorPrimaryDark = 2130968624;

        public static final int purple_200 = 2130968657;

        public static final int purple_500 = 2130968658;

        public static final int purple_700 = 2130968659;

        public static final int teal_200 = 2130968672;

        public static final int teal_700 = 2130968673;

        public static final int white = 2130968676;

        private color() {
        }
    }

    public static final class drawable {

        public static final int als_ico = 2131099733;

        public static final int als_icoo = 2131099734;

        public static final int button_background = 2131099735;

        public static final int gradient_background = 2131099736;

        public static final int ic_arrow_right = 2131099737;

        public static final int ic_info = 2131099738;

        public static final int ic_launcher_background = 2131099739;

        public static final int ic_launcher_foreground = 2131099740;

        public static final int ic_phone = 2131099741;

        public static final int ic_play = 2131099742;

        public static final int ic_refresh = 2131099743;

        public static final int ic_tv = 2131099744;

        public static final int ic_wifi = 2131099745;

        public static final int logoselfie = 2131099746;

        public static final int selfielogo = 2131099759;

        private drawable() {
        }
    }

    public static final class font {

        public static final int tajawal = 2131165184;

        public static final int tajawal_bold = 2131165185;

        public static final int tajawal_regular = 2131165186;

        private font() {
        }
    }

    public static final class id {

        public static final int btnChannel1 = 2131230769;

        public static final int btnChannel2 = 2131230770;

        public static final int btnChannel3 = 2131230771;

        public static final int btn_refresh = 2131230772;

        public static final int headerLayout = 2131230825;

        public static final int icon1 = 2131230830;

        public static final int icon2 = 2131230831;

        public static final int icon3 = 2131230832;

        public static final int logo = 2131230850;

        public static final int progressBar = 2131230870;

        public static final int title1 = 2131230929;

        public static final int title2 = 2131230930;

        public static final int title3 = 2131230931;

        public static final int titleTV1 = 2131230933;

        public static final int titleTV2 = 2131230934;

        public static final int titleTV3 = 2131230935;

        public static final int top_section = 2131230940;

        public static final int tv_balance = 2131230944;

        public static final int tv_domain_als = 2131230945;

        public static final int tv_time_left = 2131230946;

        public static final int tv_username = 2131230947;

        public static final int txtChannelName = 2131230948;

        public static final int webView = 2131230953;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_main = 2131361820;

        public static final int activity_player = 2131361821;

        private layout() {
        }
    }

    public static final class mipmap {

        public static final int ic_launcher = 2131427328;

        public static final int ic_launcher_als = 2131427329;

        public static final int ic_launcher_round = 2131427330;

        public static final int ic_launcher_selfie_als = 2131427331;

        private mipmap() {
        }
    }

    public static final class string {

        public static final int app_name = 2131492903;

        public static final int channel_1_desc = 2131492904;

        public static final int channel_1_name = 2131492905;

        public static final int channel_2_desc = 2131492906;

        public static final int channel_2_name = 2131492907;

        public static final int channel_3_desc = 2131492908;

        public static final int channel_3_name = 2131492909;

        public static final int enter = 2131492910;

        public static final int str_InfoALS_Als = 2131492913;

        public static final int str_InfoPhoneALS_Als = 2131492914;

        public static final int str_NetworkName_Als = 2131492915;

        public static final int str_NetworkPhone_Als = 2131492916;

        public static final int str_TitleALS = 2131492917;

        public static final int str_UrlStatus = 2131492918;

        public static final int str_tvBalance = 2131492919;

        public static final int str_tvDomain_Als = 2131492920;

        public static final int str_tvTimeLeft = 2131492921;

        public static final int str_tvUsername = 2131492922;

        private string() {
        }
    }

    public static final class style {

        public static final int Theme_TV2026ALS = 2131558668;

        private style() {
        }
    }

    public static final class xml {

        public static final int network_security_config = 2131689472;

        private xml() {
        }
    }
}
