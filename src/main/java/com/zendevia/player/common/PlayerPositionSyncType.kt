package com.zendevia.player.common

/**
 * How PlayerOrchestrator syncs positions: Regular does not; after reSyncRequiresOnClose the next
 * Prepared/Playing of the saved content seeks to its saved position (NeedsImmediateSync) once.
 */
internal sealed interface PlayerPositionSyncType {
    object Regular : PlayerPositionSyncType

    sealed interface ReSyncRequireOnClose : PlayerPositionSyncType {
        object NeedsImmediateSync : ReSyncRequireOnClose
        object NoNeedImmediateSync : ReSyncRequireOnClose
    }
}
