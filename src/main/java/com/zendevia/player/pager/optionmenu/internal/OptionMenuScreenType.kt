/*
 * Which page the option sheet shows: the main menu or the subtitle details.
 */
package com.zendevia.player.pager.optionmenu.internal

internal enum class OptionMenuScreenType { MENUS, SUBTITLE_DETAILS }
