package com.zendevia.player.pager.videoplayer;

public final class R {
    private R() {
    }

    public static final class id {

        public static final int ad_badge = 2131361872;

        public static final int btn_play_pause = 2131361977;
        public static final int container = 2131362068;

        public static final int cta_button = 2131362082;

        public static final int pip_aware_container = 2131362727;
        public static final int pollView = 2131362733;

        public static final int previous_next_video_layout = 2131362741;
        public static final int productCardsView = 2131362742;
        public static final int questionView = 2131362768;

        public static final int shopping_overlay = 2131362941;

        public static final int subtitleView = 2131363002;

        public static final int title_bar = 2131363078;

        public static final int video_player_view = 2131363388;

        private id() {
        }
    }

    public static final class layout {

        public static final int fw_video_player__video_player_fragment = 2131558623;

        private layout() {
        }
    }
}
