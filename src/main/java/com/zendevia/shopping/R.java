package com.zendevia.shopping;

public final class R {

    public static final class color {

        public static final int fw_shopping__add_to_cart_btn = 0x7f060119;

        public static final int fw_shopping__arrows_color = 0x7f06011a;

        public static final int fw_shopping__bg_bottom_sheet = 0x7f06011b;

        public static final int fw_shopping__bg_btn_key_moment_dark = 0x7f06011c;

        public static final int fw_shopping__bg_btn_key_moment_light = 0x7f06011d;

        public static final int fw_shopping__bg_btn_link = 0x7f06011e;

        public static final int fw_shopping__buy_now_color_selector = 0x7f06011f;

        public static final int fw_shopping__description_dark_theme = 0x7f060120;

        public static final int fw_shopping__divider_color_dark_theme = 0x7f060121;

        public static final int fw_shopping__divider_color_light_theme = 0x7f060122;

        public static final int fw_shopping__grey_50 = 0x7f060123;

        public static final int fw_shopping__grey_text_selector = 0x7f060124;

        public static final int fw_shopping__not_available = 0x7f060125;

        public static final int fw_shopping__option_item = 0x7f060126;

        public static final int fw_shopping__original_price_dark_theme = 0x7f060127;

        public static final int fw_shopping__original_price_light_theme = 0x7f060128;

        public static final int fw_shopping__overlay_background_dark = 0x7f060129;

        public static final int fw_shopping__overlay_background_light = 0x7f06012a;

        public static final int fw_shopping__selected_frame_light_theme = 0x7f06012b;

        public static final int fw_shopping__text_option_subtitle = 0x7f06012c;

        public static final int fw_shopping__unavailable_color = 0x7f06012d;

        public static final int fw_shopping__white_text_selector = 0x7f06012e;

        private color() {}
    }

    public static final class drawable {

        public static final int fw_shopping__ic_arrow_left = 0x7f0801a8;

        public static final int fw_shopping__ic_arrow_right = 0x7f0801a9;

        public static final int fw_shopping__ic_bag = 0x7f0801aa;

        public static final int fw_shopping__ic_drag_handle = 0x7f0801ab;

        public static final int fw_shopping__ic_empty_shopping_cart = 0x7f0801ac;

        public static final int fw_shopping__ic_link = 0x7f0801ad;

        public static final int fw_shopping__ic_play_dark = 0x7f0801ae;

        public static final int fw_shopping__ic_play_light = 0x7f0801af;

        public static final int fw_shopping__ic_shadow = 0x7f0801b0;

        public static final int fw_shopping__ic_shopping_cart = 0x7f0801b1;

        public static final int fw_shopping__image_pager_counter_bg = 0x7f0801b2;

        public static final int fw_shopping__pdp_link = 0x7f0801b3;

        public static final int fw_shopping__product_placeholder = 0x7f0801b4;

        public static final int fw_shopping__product_placeholder_background_dark_theme = 0x7f0801b5;

        public static final int fw_shopping__product_placeholder_background_light_theme = 0x7f0801b6;

        public static final int fw_shopping__ripple_rounded = 0x7f0801b7;

        public static final int fw_shopping__selector_shopping_cart = 0x7f0801b8;

        public static final int fw_shopping__shape_bg_bottom_sheet_dark = 0x7f0801b9;

        public static final int fw_shopping__shape_bg_bottom_sheet_light = 0x7f0801ba;

        public static final int fw_shopping__shape_bg_counter = 0x7f0801bb;

        public static final int fw_shopping__shape_bg_item_option_dark = 0x7f0801bc;

        public static final int fw_shopping__shape_bg_item_option_light = 0x7f0801bd;

        public static final int fw_shopping__shape_bg_item_option_selected_dark = 0x7f0801be;

        public static final int fw_shopping__shape_bg_item_option_selected_light = 0x7f0801bf;

        public static final int fw_shopping__shape_bg_key_moment_dark = 0x7f0801c0;

        public static final int fw_shopping__shape_bg_key_moment_light = 0x7f0801c1;

        public static final int fw_shopping__shape_bg_link = 0x7f0801c2;

        public static final int fw_shopping__shape_bg_product_card_dark = 0x7f0801c3;

        public static final int fw_shopping__shape_bg_product_card_light = 0x7f0801c4;

        public static final int fw_shopping__shape_dim_foreground = 0x7f0801c5;

        public static final int fw_shopping__shape_pink_circle = 0x7f0801c6;

        public static final int fw_shopping__shape_product_color_not_available_dark_theme = 0x7f0801c7;

        public static final int fw_shopping__shape_product_color_not_available_light_theme = 0x7f0801c8;

        public static final int fw_shopping__shape_product_color_selected_dark_theme = 0x7f0801c9;

        public static final int fw_shopping__shape_product_color_selected_light_theme = 0x7f0801ca;

        private drawable() {}
    }

    public static final class id {

        public static final int badge = 0x7f0a0073;

        public static final int bottomSheetLayout = 0x7f0a0086;

        public static final int bottom_sheet_layout = 0x7f0a008d;

        public static final int bottom_sheet_pager = 0x7f0a008e;

        public static final int btn_cta = 0x7f0a00b4;

        public static final int button = 0x7f0a00bb;

        public static final int color_selector = 0x7f0a0104;

        public static final int cta_label_container = 0x7f0a0123;

        public static final int custom_card_container = 0x7f0a0128;

        public static final int dimOverlay = 0x7f0a0140;

        public static final int divider = 0x7f0a014a;

        public static final int divider_bottom = 0x7f0a014b;

        public static final int divider_top = 0x7f0a014c;

        public static final int fl_footer = 0x7f0a01b6;

        public static final int footer_divider = 0x7f0a01bc;

        public static final int frameColorUnavailable = 0x7f0a01c0;

        public static final int imagePager = 0x7f0a0225;

        public static final int ivImage = 0x7f0a0259;

        public static final int ivProductColor = 0x7f0a0268;

        public static final int ivProductIcon = 0x7f0a0269;

        public static final int iv_arrow_right = 0x7f0a027a;

        public static final int iv_cta_label_arrow = 0x7f0a027e;

        public static final int iv_drag_handle = 0x7f0a027f;

        public static final int iv_navigate_back = 0x7f0a0284;

        public static final int iv_product_image = 0x7f0a028d;

        public static final int iv_product_link_fallback = 0x7f0a028e;

        public static final int iv_product_placeholder_background = 0x7f0a028f;

        public static final int iv_product_placeholder_container = 0x7f0a0290;

        public static final int iv_shopping_cart = 0x7f0a0291;

        public static final int keyMoment = 0x7f0a0298;

        public static final int keyMomentDark = 0x7f0a0299;

        public static final int keyMomentLight = 0x7f0a029a;

        public static final int loader = 0x7f0a02ed;

        public static final int overlay = 0x7f0a0379;

        public static final int rvOptions = 0x7f0a0447;

        public static final int rvProductDetails = 0x7f0a0448;

        public static final int rvProducts = 0x7f0a0449;

        public static final int rv_color_images = 0x7f0a044d;

        public static final int rv_image_pager = 0x7f0a044e;

        public static final int soldOutOverlay = 0x7f0a0494;

        public static final int title = 0x7f0a0503;

        public static final int title_barrier = 0x7f0a0509;

        public static final int tvCounter = 0x7f0a0549;

        public static final int tvPageIndicator = 0x7f0a0598;

        public static final int tvSoldOut = 0x7f0a05c1;

        public static final int tvSubTitle = 0x7f0a05c2;

        public static final int tvTitle = 0x7f0a05c8;

        public static final int tv_color_label = 0x7f0a05f1;

        public static final int tv_color_value = 0x7f0a05f2;

        public static final int tv_cta_label = 0x7f0a05f5;

        public static final int tv_original_price = 0x7f0a060a;

        public static final int tv_placeholder_text = 0x7f0a060c;

        public static final int tv_price = 0x7f0a060d;

        public static final int tv_product_name = 0x7f0a060e;

        public static final int tv_product_title = 0x7f0a060f;

        public static final int tv_sub_title = 0x7f0a0618;

        public static final int tv_title = 0x7f0a061b;

        public static final int tv_unavailable = 0x7f0a061d;

        private id() {}
    }

    public static final class layout {

        public static final int fw_shopping__btn_cta_button = 0x7f0d00c2;

        public static final int fw_shopping__btn_product = 0x7f0d00c3;

        public static final int fw_shopping__cart_view = 0x7f0d00c4;

        public static final int fw_shopping__custom_item_container = 0x7f0d00c5;

        public static final int fw_shopping__fragment_options = 0x7f0d00c6;

        public static final int fw_shopping__fragment_product_details = 0x7f0d00c7;

        public static final int fw_shopping__fragment_products = 0x7f0d00c8;

        public static final int fw_shopping__image_pager_item = 0x7f0d00c9;

        public static final int fw_shopping__image_pager_view = 0x7f0d00ca;

        public static final int fw_shopping__item_option_value = 0x7f0d00cb;

        public static final int fw_shopping__item_product = 0x7f0d00cc;

        public static final int fw_shopping__item_product_details_color_selector = 0x7f0d00cd;

        public static final int fw_shopping__item_product_details_description = 0x7f0d00ce;

        public static final int fw_shopping__item_product_details_header = 0x7f0d00cf;

        public static final int fw_shopping__item_product_details_options = 0x7f0d00d0;

        public static final int fw_shopping__item_product_title = 0x7f0d00d1;

        public static final int fw_shopping__key_moment_view = 0x7f0d00d2;

        public static final int fw_shopping__product_card_container = 0x7f0d00d3;

        public static final int fw_shopping__product_card_item = 0x7f0d00d4;

        public static final int fw_shopping__product_color_item = 0x7f0d00d5;

        public static final int fw_shopping__product_color_selector_view = 0x7f0d00d6;

        public static final int fw_shopping__shopping_bottom_sheet = 0x7f0d00d7;

        private layout() {}
    }

    public static final class string {

        public static final int fw_shopping__add_to_cart = 0x7f120198;

        public static final int fw_shopping__buy_now = 0x7f120199;

        public static final int fw_shopping__color_selector_color = 0x7f12019a;

        public static final int fw_shopping__description = 0x7f12019b;

        public static final int fw_shopping__no_image_available = 0x7f12019c;

        public static final int fw_shopping__product_key_moment = 0x7f12019d;

        public static final int fw_shopping__shop = 0x7f12019e;

        public static final int fw_shopping__shop_now = 0x7f12019f;

        public static final int fw_shopping__sold_out = 0x7f1201a0;

        public static final int fw_shopping__unavailable = 0x7f1201a1;

        private string() {}
    }

    public static final class style {

        public static final int FwShoppingCtaButtonParentStyle = 0x7f13014b;

        public static final int FwShoppingCtaButtonShapeAppearance = 0x7f13014c;

        public static final int FwShoppingCtaButtonStyle = 0x7f13014d;

        public static final int FwShoppingTextBold = 0x7f13014e;

        public static final int FwShoppingTextRegular = 0x7f13014f;

        public static final int ShapeAppearanceOverlay_App_CornerSizePercent = 0x7f130228;

        private style() {}
    }

    private R() {}
}
