/*
 * Registers the livestream service bindings, all under an empty qualifier. Settings pass down a
 * chain: the environment settings repository feeds the multihost settings repository, which feeds
 * the load use case, which the player factory receives. The tracker interface is backed by a QoS
 * implementation, and the log writer takes no dependencies.
 */
package com.zendevia.livestream

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.livestream.internal.log.LivestreamLogWriter
import com.zendevia.livestream.internal.settings.data.MultihostLivestreamSettingsRepositoryImpl
import com.zendevia.livestream.internal.tracking.QosLivestreamTracker
import com.zendevia.livestream.settings.domain.MultihostLivestreamSettingsRepository
import com.zendevia.livestream.settings.domain.usecase.LoadMultihostLivestreamSettingsUseCase
import com.zendevia.livestream.tracking.LivestreamTracker
import com.zendevia.remotelogger.qos.QosReporter

val livestreamServiceModule: DiModule.() -> Unit = {
    singleProvide(LivestreamLogWriter::class.java, "") {
        LivestreamLogWriter(
        )
    }
    singleProvide(LivestreamPlayerFactory::class.java, "") {
        LivestreamPlayerFactory(provide(createKey("", LoadMultihostLivestreamSettingsUseCase::class.java), ParametersHolder()))
    }
    singleProvide(MultihostLivestreamSettingsRepository::class.java, "") {
        MultihostLivestreamSettingsRepositoryImpl(provide(createKey("", EnvironmentSettingsRepository::class.java), ParametersHolder()))
    }
    factoryProvide(LoadMultihostLivestreamSettingsUseCase::class.java, "") {
        // The only binding in this module registered with factoryProvide instead of singleProvide.
        LoadMultihostLivestreamSettingsUseCase(provide(createKey("", MultihostLivestreamSettingsRepository::class.java), ParametersHolder()))
    }
    singleProvide(LivestreamTracker::class.java, "") {
        // Built from whatever QosReporter is bound under the empty qualifier.
        QosLivestreamTracker(provide(createKey("", QosReporter::class.java), ParametersHolder()))
    }
}
