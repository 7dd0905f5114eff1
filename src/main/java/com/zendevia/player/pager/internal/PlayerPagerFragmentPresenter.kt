/*
 * Forwards the fragment's creation and close-button click straight to its view, holding no state.
 */
package com.zendevia.player.pager.internal

internal class PlayerPagerFragmentPresenter(private val view: PlayerPagerFragmentView) {
    fun onCreate(selectedFeedElementIndex: Int) = view.initialize(selectedFeedElementIndex)

    fun onCloseButtonClicked() = view.close()
}
