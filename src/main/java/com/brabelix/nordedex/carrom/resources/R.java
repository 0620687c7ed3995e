package com.brabelix.nordedex.carrom.resources;

public final class R {
    private R() {}

    public static final class anim {
        public static final int mintegral_reward_activity_open = 2130771993;
        public static final int mintegral_reward_activity_stay = 2130771994;

        private anim() {}
    }

    public static final class color {
        public static final int mintegral_interstitial_black = 2130968692;
        public static final int mintegral_interstitial_white = 2130968693;
        public static final int mintegral_nativex_cta_txt_nor = 2130968694;
        public static final int mintegral_nativex_cta_txt_pre = 2130968695;
        public static final int mintegral_nativex_land_cta_bg_nor = 2130968696;
        public static final int mintegral_nativex_por_cta_bg_nor = 2130968697;
        public static final int mintegral_nativex_por_cta_bg_pre = 2130968698;
        public static final int mintegral_nativex_sound_bg = 2130968699;
        public static final int mintegral_reward_black = 2130968700;
        public static final int mintegral_reward_cta_bg = 2130968701;
        public static final int mintegral_reward_desc_textcolor = 2130968702;
        public static final int mintegral_reward_endcard_hor_bg = 2130968703;
        public static final int mintegral_reward_endcard_land_bg = 2130968704;
        public static final int mintegral_reward_endcard_line_bg = 2130968705;
        public static final int mintegral_reward_endcard_vast_bg = 2130968706;
        public static final int mintegral_reward_minicard_bg = 2130968707;
        public static final int mintegral_reward_six_black_transparent = 2130968708;
        public static final int mintegral_reward_title_textcolor = 2130968709;
        public static final int mintegral_reward_white = 2130968710;
        public static final int push_color = 2130968727;

        private color() {}
    }

    public static final class drawable {
        public static final int d1_carrom = 2131099818;
        public static final int d1_epiccricket = 2131099819;
        public static final int d1_ludo = 2131099820;
        public static final int ic_launcher_icon = 2131099843;
        public static final int ic_launcher_push = 2131099844;
        public static final int mintegral_cm_backward_disabled = 2131099856;
        public static final int mintegral_cm_backward_nor = 2131099857;
        public static final int mintegral_cm_backward_selected = 2131099858;
        public static final int mintegral_cm_end_animation = 2131099859;
        public static final int mintegral_cm_exits_nor = 2131099860;
        public static final int mintegral_cm_exits_selected = 2131099861;
        public static final int mintegral_cm_forward_disabled = 2131099862;
        public static final int mintegral_cm_forward_nor = 2131099863;
        public static final int mintegral_cm_forward_selected = 2131099864;
        public static final int mintegral_cm_head = 2131099865;
        public static final int mintegral_cm_highlight = 2131099866;
        public static final int mintegral_cm_progress = 2131099867;
        public static final int mintegral_cm_refresh_nor = 2131099868;
        public static final int mintegral_cm_refresh_selected = 2131099869;
        public static final int mintegral_cm_tail = 2131099870;
        public static final int mintegral_demo_star_nor = 2131099871;
        public static final int mintegral_demo_star_sel = 2131099872;
        public static final int mintegral_interstitial_close = 2131099873;
        public static final int mintegral_nativex_close = 2131099874;
        public static final int mintegral_nativex_cta_land_nor = 2131099875;
        public static final int mintegral_nativex_cta_land_pre = 2131099876;
        public static final int mintegral_nativex_pause = 2131099877;
        public static final int mintegral_nativex_play = 2131099878;
        public static final int mintegral_nativex_sound1 = 2131099879;
        public static final int mintegral_nativex_sound2 = 2131099880;
        public static final int mintegral_nativex_sound3 = 2131099881;
        public static final int mintegral_nativex_sound4 = 2131099882;
        public static final int mintegral_nativex_sound5 = 2131099883;
        public static final int mintegral_nativex_sound6 = 2131099884;
        public static final int mintegral_nativex_sound7 = 2131099885;
        public static final int mintegral_nativex_sound8 = 2131099886;
        public static final int mintegral_nativex_sound_close = 2131099887;
        public static final int mintegral_nativex_sound_open = 2131099888;
        public static final int mintegral_reward_activity_ad_end_land_des_rl_hot = 2131099889;
        public static final int mintegral_reward_close = 2131099890;
        public static final int mintegral_reward_end_land_shape = 2131099891;
        public static final int mintegral_reward_end_pager_logo = 2131099892;
        public static final int mintegral_reward_sound_close = 2131099893;
        public static final int mintegral_reward_sound_open = 2131099894;
        public static final int mintegral_reward_vast_end_close = 2131099895;
        public static final int mintegral_reward_vast_end_ok = 2131099896;
        public static final int mintegral_video_common_full_star = 2131099897;
        public static final int mintegral_video_common_full_while_star = 2131099898;
        public static final int mintegral_video_common_half_star = 2131099899;
        public static final int unity_static_splash = 2131099925;

        private drawable() {}
    }

    public static final class id {
        public static final int id_tellalin_branding_text = 2131165364;
        public static final int id_tellalin_cancel_button = 2131165365;
        public static final int id_tellalin_card_progress = 2131165366;
        public static final int id_tellalin_close_button = 2131165367;
        public static final int id_tellalin_duration_text = 2131165368;
        public static final int id_tellalin_idle_text = 2131165369;
        public static final int id_tellalin_imageview = 2131165370;
        public static final int id_tellalin_incent_text = 2131165371;
        public static final int id_tellalin_indeterminate_progress = 2131165372;
        public static final int id_tellalin_mute_button = 2131165373;
        public static final int id_tellalin_playerContainer = 2131165374;
        public static final int id_tellalin_progress = 2131165375;
        public static final int id_tellalin_progress_bar = 2131165376;
        public static final int id_tellalin_skip_button = 2131165377;
        public static final int id_tellalin_skip_text = 2131165378;
        public static final int id_tellalin_video_action = 2131165379;
        public static final int id_tellalin_video_progress = 2131165380;
        public static final int id_tellalin_videoview = 2131165381;
        public static final int id_tellalin_web = 2131165382;
        public static final int id_tellalin_web_redirect = 2131165383;

        private id() {}
    }

    public static final class string {
        public static final int admob_app_id = 2131558427;
        public static final int facebook_app_id = 2131558486;
        public static final int featuring_permission_dialog = 2131558488;
        public static final int flurry_app_key = 2131558490;
        public static final int house_ads_img_name = 2131558496;
        public static final int house_ads_package_name = 2131558497;
        public static final int interstitial_ad_unit_id = 2131558503;
        public static final int mintegral_reward_appdesc = 2131558505;
        public static final int mintegral_reward_apptitle = 2131558506;
        public static final int mintegral_reward_clickable_cta_btntext = 2131558507;
        public static final int mintegral_reward_endcard_ad = 2131558508;
        public static final int mintegral_reward_endcard_vast_notice = 2131558509;
        public static final int mintegral_reward_install = 2131558510;
        public static final int ngs_app_id = 2131558511;
        public static final int ngs_app_secret = 2131558512;
        public static final int ngs_base_url = 2131558513;
        public static final int ngs_show_log = 2131558514;
        public static final int permission_dialog = 2131558516;
        public static final int remote_config_fetch_interval = 2131558518;
        public static final int rewarded_video_ad_unit_id = 2131558519;
        public static final int show_log = 2131558528;
        public static final int sms = 2131558529;

        private string() {}
    }

    public static final class style {
        public static final int ButtonText = 2131624098;

        private style() {}
    }

    public static final class xml {
        public static final int remote_config_defaults = 2131755009;

        private xml() {}
    }
}
