/*
 * Registers the question feature's global bindings on a DiModule: a PlayerLogger tagged
 * "Interaction"/"Question" and a QuestionAnsweredDataStore through singleProvide, and a
 * QuestionInteractionService through factoryProvide. Each provider lambda resolves its
 * dependencies from the module only when it runs, so KeyValueStorage, Authenticator, HttpClient
 * and the device-id String must be resolvable by then.
 */
package com.zendevia.player.common.widget.question

import com.zendevia.authentication.Authenticator
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import com.zendevia.storage.KeyValueStorage

/**
 * A plain function value with no state of its own, so module(...) can apply it to a DiModule.
 */
internal object QuestionFeatureModule : (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        with(module) {
            // logger
            singleProvide(PlayerLogger::class.java, "") {
                PlayerLogger("Interaction", "Question")
            }

            // data store
            singleProvide(QuestionAnsweredDataStore::class.java, "") {
                QuestionAnsweredDataStore(
                    provide(createKey("", KeyValueStorage::class.java), ParametersHolder())
                )
            }

            // service
            factoryProvide(QuestionInteractionService::class.java, "") {
                // The device id is a String, so it is looked up under the DEVICE_ID_QUALIFIER name
                // to keep it apart from other String bindings.
                QuestionInteractionService(
                    provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder()),
                    provide(createKey("", Authenticator::class.java), ParametersHolder()),
                    provide(createKey("", HttpClient::class.java), ParametersHolder())
                )
            }
        }
    }
}

/** The question's global part, as FireworkIoc.startDi lists it. */
internal val questionFeatureModule: DiModule = module(QuestionFeatureModule)
