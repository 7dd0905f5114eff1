package com.zendevia.channelconn.internal.entity

import com.zendevia.channelconn.LivestreamEntity

/** A change of which entities the host highlights. */
sealed interface EntityUpdate

data class EntityHighlighted(val entity: LivestreamEntity) : EntityUpdate

data class EntityUnhighlighted(val entity: LivestreamEntity) : EntityUpdate

/** The highlighted entities on joining, replacing what was known before. */
data class EntityReset(val entities: List<LivestreamEntity>) : EntityUpdate

/** A change of which entities the host has disabled (removed from the viewers' reach). */
sealed interface EntityRemoval

data class EntityRemoved(val entity: LivestreamEntity) : EntityRemoval

data class EntityRestored(val entity: LivestreamEntity) : EntityRemoval

/** The disabled entities on joining. */
data class EntityRemovalReset(val entities: List<LivestreamEntity>) : EntityRemoval

/** The answer to a poll or question interaction. */
sealed interface InteractResult

object InteractSuccess : InteractResult

object InteractNoConnection : InteractResult

object InteractTimeOut : InteractResult

data class InteractError(val reason: String) : InteractResult
