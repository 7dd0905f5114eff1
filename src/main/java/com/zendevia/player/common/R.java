package com.zendevia.player.common;

public final class R {
    private R() {
    }

    public static final class color {

        public static final int fw_player_common__subtitle_overlay = 2131099928;

        private color() {
        }
    }

    public static final class dimen {

        public static final int fw_player_common__highlight_product_button_size = 2131165494;

        public static final int fw_player_common__icon_next_prev_video_size = 2131165495;

        public static final int fw_player_common__translation_z_0dp = 2131165496;

        public static final int fw_player_common__translation_z_1dp = 2131165497;

        public static final int fw_player_common__translation_z_2dp = 2131165498;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int fw_player_common__background_tool_bar = 2131231112;

        public static final int fw_player_common__badge_live_background = 2131231113;

        public static final int fw_player_common__badge_replay_background = 2131231114;

        public static final int fw_player_common__button_pause = 2131231115;

        public static final int fw_player_common__button_play = 2131231116;

        public static final int fw_player_common__ic_mail = 2131231117;

        public static final int fw_player_common__ic_mute = 2131231118;

        public static final int fw_player_common__ic_pause = 2131231119;

        public static final int fw_player_common__ic_play = 2131231120;

        public static final int fw_player_common__ic_unmute = 2131231121;

        public static final int fw_player_common__play_next = 2131231122;

        public static final int fw_player_common__play_prev = 2131231123;

        public static final int fw_player_common__product_placeholder = 2131231124;

        public static final int fw_player_common__ripple_rounded = 2131231125;

        public static final int fw_player_common__seekbar_progress_drawable = 2131231126;

        public static final int fw_player_common__seekbar_thumb = 2131231127;

        public static final int fw_player_common__selector_poll_option = 2131231128;

        public static final int fw_player_common__selector_poll_option_text = 2131231129;

        public static final int fw_player_common__selector_question_button = 2131231130;

        public static final int fw_player_common__selector_question_button_text = 2131231131;

        public static final int fw_player_common__shape_poll = 2131231132;

        public static final int fw_player_common__shape_poll_option = 2131231133;

        public static final int fw_player_common__shape_poll_option_selected = 2131231134;

        public static final int fw_player_common__shape_question = 2131231135;

        public static final int fw_player_common__shape_question_answer = 2131231136;

        public static final int fw_player_common__shape_question_button = 2131231137;

        public static final int fw_player_common__shape_question_button_disabled = 2131231138;

        public static final int fw_player_common__shape_question_button_success = 2131231139;

        public static final int fw_player_common_fullscreen = 2131231140;

        private drawable() {
        }
    }

    public static final class id {

        public static final int ad_badge = 2131361872;

        public static final int answer = 2131361891;

        public static final int bottom_padding_guideline = 2131361932;

        public static final int btn_play_pause = 2131361977;

        public static final int close = 2131362049;

        public static final int container = 2131362068;

        public static final int email = 2131362152;

        public static final int end_padding_guideline = 2131362162;

        public static final int enterEmail = 2131362165;

        public static final int fw_player_common__live = 2131362287;

        public static final int fw_player_common__replay = 2131362288;

        public static final int img_arrow_next_video = 2131362350;

        public static final int img_arrow_prev_video = 2131362351;

        public static final int img_close = 2131362352;

        public static final int img_more = 2131362354;

        public static final int img_next_video = 2131362355;

        public static final int img_prev_video = 2131362356;

        public static final int ivProductIcon = 2131362409;

        public static final int left_guide_line = 2131362487;

        public static final int live_caption = 2131362500;

        public static final int live_logo_badge = 2131362501;

        public static final int more = 2131362608;

        public static final int mute = 2131362637;

        public static final int mute_toggle = 2131362638;

        public static final int next_video_container = 2131362653;

        public static final int option = 2131362674;

        public static final int optionsRecyclerView = 2131362675;

        public static final int prev_video_container = 2131362739;

        public static final int progress = 2131362743;

        public static final int prompt = 2131362749;

        public static final int questionContainer = 2131362767;

        public static final int send = 2131362936;

        public static final int spacer = 2131362966;

        public static final int start_padding_guideline = 2131362987;

        public static final int submit = 2131362999;

        public static final int tally = 2131363028;

        public static final int text = 2131363036;

        public static final int thanks = 2131363064;

        public static final int title = 2131363075;

        public static final int titleBarrier = 2131363076;

        public static final int title_bar_container = 2131363079;

        public static final int top_padding_guideline = 2131363095;

        public static final int unmute = 2131363375;

        public static final int video_player_view = 2131363388;

        private id() {
        }
    }

    public static final class layout {

        public static final int fw_player_common__highlighted_product = 2131558571;

        public static final int fw_player_common__item_poll_option = 2131558572;

        public static final int fw_player_common__layout_title_bar = 2131558573;

        public static final int fw_player_common__next_previous_video = 2131558574;

        public static final int fw_player_common__video_player_view = 2131558575;

        public static final int fw_player_common__view_ad_badge = 2131558576;

        public static final int fw_player_common__view_close = 2131558577;

        public static final int fw_player_common__view_live_badge = 2131558578;

        public static final int fw_player_common__view_more = 2131558579;

        public static final int fw_player_common__view_mute_control = 2131558580;

        public static final int fw_player_common__view_play_button = 2131558581;

        public static final int fw_player_common__view_play_pause = 2131558582;

        public static final int fw_player_common__view_poll = 2131558583;

        public static final int fw_player_common__view_question = 2131558584;

        public static final int fw_player_common__view_subtitle = 2131558585;

        public static final int fw_player_common__view_title = 2131558586;

        private layout() {
        }
    }

    public static final class string {

        public static final int fw_player_common__ad = 2131886451;

        public static final int fw_player_common__firework_branding_logo_url = 2131886452;

        public static final int fw_player_common__livestream_replay = 2131886453;

        public static final int fw_player_common__poll_results = 2131886454;

        public static final int fw_player_common__poll_thanks = 2131886455;

        public static final int fw_player_common__question_answer_hint = 2131886456;

        public static final int fw_player_common__question_email_hint = 2131886457;

        public static final int fw_player_common__question_enter_email = 2131886458;

        public static final int fw_player_common__question_send = 2131886459;

        public static final int fw_player_common__question_submit = 2131886460;

        public static final int fw_player_common__question_thanks = 2131886461;

        public static final int fw_player_common__share_description = 2131886462;

        public static final int fw_player_common__share_title = 2131886463;

        public static final int fw_player_common__sharing_not_available = 2131886464;

        public static final int fw_player_common__sponsored = 2131886465;

        public static final int fw_player_common__talkback_playback_ad = 2131886466;

        public static final int fw_player_common__talkback_playback_back_btn = 2131886467;

        public static final int fw_player_common__talkback_playback_btn = 2131886468;

        public static final int fw_player_common__talkback_playback_close_btn = 2131886469;

        public static final int fw_player_common__talkback_playback_moreinfo_btn = 2131886470;

        public static final int fw_player_common__talkback_playback_mute_btn = 2131886471;

        public static final int fw_player_common__talkback_playback_next_btn = 2131886472;

        public static final int fw_player_common__talkback_playback_pause_btn = 2131886473;

        public static final int fw_player_common__talkback_playback_play_btn = 2131886474;

        public static final int fw_player_common__talkback_playback_previous_btn = 2131886475;

        public static final int fw_player_common__talkback_playback_share_btn = 2131886476;

        public static final int fw_player_common__talkback_playback_sponsored = 2131886477;

        public static final int fw_player_common__talkback_playback_unmute_btn = 2131886478;

        public static final int fw_player_common__talkback_playback_video_player_controls_pause_btn = 2131886479;

        public static final int fw_player_common__talkback_playback_video_player_controls_play_btn = 2131886480;

        private string() {
        }
    }

    public static final class style {

        public static final int ShapeAppearanceOverlay_App_CornerSizePercent = 2131952168;

        private style() {
        }
    }
}
