/*
 * Turns the poll event stream into a PollUiState and sends this device's vote. The init collector
 * hands each event to show, which rebuilds the state and keeps the poll that can still be voted
 * in. onPollOptionClicked reads that poll and votingPollId. A successful vote is only announced as
 * a PollAnswered action; the tallies arrive as a later event. The collapsed flag survives every
 * rebuild that still shows a poll.
 */
package com.zendevia.player.common.widget.poll.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.poll.domain.usecase.SendPollInteractionUseCase
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The poll of the page: its options until this device votes, then the tallies. A permanent poll
 * stays on screen with its results once it ends; any other poll goes away when it ends.
 */
internal class PollViewModel(
    private val isPollPermanent: Boolean,
    private val observePollUseCase: ObservePollUseCase,
    private val sendPollInteractionUseCase: SendPollInteractionUseCase,
) : ViewModel() {

    sealed interface Action {
        data class PollAnswered(val selectedOption: String) : Action
    }

    private val _uiState = MutableStateFlow(PollUiState())
    val uiState: StateFlow<PollUiState> = _uiState
    private val _actions = SingleEventFlow<Action>()
    val actions: SharedFlow<Action> = _actions
    /**
     * The poll that accepts a vote; null when none is shown or the shown one has ended.
     */
    private var poll: Interaction.Poll? = null
    /**
     * Id of the poll whose vote is in flight or went through, so repeated taps send only one vote.
     */
    private var votingPollId: String? = null

    init {
        viewModelScope.launch {
            observePollUseCase().collect { event ->
                when (event) {
                    is PollEvent.Reset -> show(event.launchedPoll?.poll)
                    is PollEvent.Poll.Launched -> show(event.poll)
                    is PollEvent.Poll.Ended -> show(event.poll.takeIf { isPollPermanent }, hasEnded = true)
                }
            }
        }
    }

    private fun show(poll: Interaction.Poll?, hasEnded: Boolean = false) {
        // An ended poll may stay on screen but is never voted in.
        this.poll = poll?.takeUnless { hasEnded }
        _uiState.update { state ->
            poll?.let {
                // Tallies show once the poll ends or once any option is already selected, for
                // example a poll event that already marks this device's choice.
                PollUiState(
                    isVisible = true,
                    isTally = hasEnded || it.options.any { option -> option.isSelected },
                    prompt = it.prompt,
                    options = it.options.map { option -> PollOptionUiState(option.text, option.isSelected, option.tally) },
                    total = it.total,
                    isCollapsed = state.isCollapsed,
                )
            } ?: PollUiState()
        }
    }

    /** Votes for the option at [position], once; the server's tallies come back through the poll's events. */
    fun onPollOptionClicked(position: Int) {
        // Nothing happens when no poll can be voted in, when an option is already selected, or
        // when this poll's vote is already pending.
        val poll = poll?.takeIf { it.options.none { option -> option.isSelected } && it.id != votingPollId } ?: return
        val option = poll.options.getOrNull(position)?.text ?: return
        votingPollId = poll.id
        viewModelScope.launch {
            if (sendPollInteractionUseCase(poll.id, option) == SendPollInteractionUseCase.Result.Success) {
                _actions.tryEmit(Action.PollAnswered(option))
            } else {
                // Clearing the id on any result other than Success lets the user tap again.
                votingPollId = null
            }
        }
    }

    /** The prompt folds the options away and unfolds them. */
    fun onPromptClicked() = _uiState.update { it.copy(isCollapsed = !it.isCollapsed) }

    fun onExpandRequested() = _uiState.update { it.copy(isCollapsed = false) }
}
