/*
 * Lists the method names used on a story block view's channel, covering playback, margins,
 * configuration, IVS player view control and viewport enter or leave; FWStoryBlockPlatformView
 * attaches FWStoryBlockHandler to that channel.
 */
package com.torbedex.bridge.flutter.models

enum class FWStoryBlockCallMethod(val rawValue: String) {

    OpenFullscreen("openFullscreen"),
    SetMarginRight("setMarginRight"),
    Play("play"),
    Pause("pause"),
    SetStoryBlockConfiguration("setStoryBlockConfiguration"),
    ShowIvsPlayerView("showIvsPlayerView"),
    HideIvsPlayerView("hideIvsPlayerView"),
    RemoveIvsPlayerView("removeIvsPlayerView"),
    PlayIvsPlayer("playIvsPlayer"),
    PauseIvsPlayer("pauseIvsPlayer"),
    OnViewportEntered("onViewportEntered"),
    OnViewportLeft("onViewportLeft")
}
