package com.zendevia.featuretoggle;

public final class R {

    public static final class raw {
        public static final int feature_toggles_default = 2131820545;

        private raw() {
        }
    }

    private R() {
    }
}
