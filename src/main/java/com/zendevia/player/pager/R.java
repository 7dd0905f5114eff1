package com.zendevia.player.pager;

public final class R {
  private R() {}

  public static final class dimen {
    public static final int fw_player_pager__option_menu_button_radius = 2131165499;

    private dimen() {}
  }

  public static final class drawable {
    public static final int fw_player_pager__bg_btn_all_corners_rounded = 2131231141;

    public static final int fw_player_pager__bg_btn_share_sheet = 2131231142;

    public static final int fw_player_pager_recycler_view_divider = 2131231143;

    private drawable() {}
  }

  public static final class id {
    public static final int btn_back = 2131361969;

    public static final int container = 2131362068;

    public static final int guideline_15 = 2131362302;

    public static final int guideline_90 = 2131362306;

    public static final int imageContainer = 2131362340;

    public static final int imgLogo = 2131362347;

    public static final int imgLogoWithBadge = 2131362348;

    public static final int iv_arrow_right = 2131362426;

    public static final int iv_powered_by = 2131362444;

    public static final int layout_selection_item = 2131362477;

    public static final int loader = 2131362541;

    public static final int main_container = 2131362558;

    public static final int menu_card = 2131362586;

    public static final int menu_recycler_view = 2131362589;

    public static final int more_options_container = 2131362609;

    public static final int pager = 2131362685;

    public static final int player_pager_view = 2131362731;

    public static final int progress = 2131362743;

    public static final int tv_caption = 2131363311;

    public static final int tv_option_menu_selection_result = 2131363336;

    public static final int tv_option_menu_selection_title = 2131363337;

    public static final int tv_subtitle_selection_title = 2131363354;

    private id() {}
  }

  public static final class layout {
    public static final int fw_player_pager__activity_player = 2131558587;

    public static final int fw_player_pager__fragment_option_menu_sheet = 2131558588;

    public static final int fw_player_pager__fragment_player_pager = 2131558589;

    public static final int fw_player_pager__menu_selection_item = 2131558590;

    public static final int fw_player_pager__option_menu_selection_sheet = 2131558591;

    public static final int fw_player_pager__subtitle_selection_item = 2131558592;

    public static final int fw_player_pager__widget_video_pager = 2131558593;

    private layout() {}
  }

  public static final class string {
    public static final int fw_player_pager__btn_back = 2131886481;

    public static final int fw_player_pager__btn_caption = 2131886482;

    public static final int fw_player_pager__btn_default = 2131886483;

    public static final int fw_player_pager__btn_off = 2131886484;

    public static final int fw_player_pager__btn_on = 2131886485;

    public static final int fw_player_pager__btn_share = 2131886486;

    public static final int fw_player_pager__btn_subtitle = 2131886487;

    private string() {}
  }

  public static final class style {
    public static final int FwPlayerPagerDialogTheme = 2131951945;

    public static final int FwPlayerPagerPlayerActivity = 2131951946;

    private style() {}
  }
}
