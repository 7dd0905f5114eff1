package com.zendevia.cta;

public final class R {

    public static final class color {
        public static final int fw_cta_bg_bluelake = 2131099916;
        public static final int fw_cta_gnt_white = 2131099917;

        private color() {
        }
    }

    public static final class dimen {
        public static final int fw_cta__padding = 2131165446;
        public static final int fw_cta__rounded_corners_radius = 2131165447;
        public static final int fw_cta__space_normal = 2131165448;
        public static final int fw_cta__text_size = 2131165449;

        private dimen() {
        }
    }

    public static final class id {
        public static final int cta = 2131362081;

        private id() {
        }
    }

    public static final class layout {
        public static final int fw_cta__btn_cta = 2131558533;

        private layout() {
        }
    }

    public static final class style {
        public static final int FwCtaButtonViewParentStyle = 2131951933;
        public static final int FwCtaButtonViewShapeAppearance = 2131951934;
        public static final int FwCtaButtonViewStyle = 2131951935;

        private style() {
        }
    }

    private R() {
    }
}
