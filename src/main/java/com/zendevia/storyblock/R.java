package com.zendevia.storyblock;

public final class R {
    private R() {}

    public static final class id {
        public static final int container = 0x7f0a0114;
        public static final int loader = 0x7f0a02ed;
        public static final int pip_cover = 0x7f0a03a8;

        private id() {}
    }

    public static final class layout {
        public static final int fw_story_block__storyblock_view = 0x7f0d00d8;

        private layout() {}
    }
}
