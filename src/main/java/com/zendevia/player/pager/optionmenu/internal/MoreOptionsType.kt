package com.zendevia.player.pager.optionmenu.internal

/** Rows of the option sheet: the menu's (share, subtitle, live caption) and the subtitle screen's. */
internal enum class MoreOptionsType { SHARE, SUBTITLE, LIVE_CAPTION, OFF, DEFAULT, LANGUAGE, LIVE_CAPTION_OPTION }
