/*
 * Builds a per-view dependency scope for the question widget with two use cases, both built on
 * QuestionEventsRepository, and a ViewModelProvider.Factory stored under the QuestionViewModel
 * key. The view model factory is created on its first build and then handed back unchanged. Each
 * create call on it resolves both use cases from the scope at that moment. Callers therefore fetch
 * a factory for QuestionViewModel and pass it to a ViewModelProvider, rather than getting the view
 * model directly.
 */
package com.zendevia.player.common.widget.question

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase
import com.zendevia.player.common.widget.question.presentation.QuestionViewModel

/**
 * Each call returns a new function object, so each scope built from it keeps its own cached view
 * model factory.
 */
@Suppress("FunctionName")
internal fun QuestionFeatureScope() = object : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) {
        scope.module {
            with(this) {
                // use case
                factoryProvide(ObserveQuestionUseCase::class.java, "") {
                    ObserveQuestionUseCase(
                        provide(createKey("", QuestionEventsRepository::class.java), ParametersHolder())
                    )
                }
                // The String is resolved under the feedElementId qualifier, so that value must be
                // resolvable whenever this factory runs.
                factoryProvide(SendQuestionAnswerUseCase::class.java, "") {
                    SendQuestionAnswerUseCase(
                        provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                        provide(createKey("", QuestionEventsRepository::class.java), ParametersHolder()),
                        provide(createKey("", PlayerLogger::class.java), ParametersHolder())
                    )
                }

                // question view model
                factories[createKey("", QuestionViewModel::class.java)] =
                    object : TypeFactory<ViewModelProvider.Factory> {
                        // the view model factory is built once and reused
                        private var factory: ViewModelProvider.Factory? = null

                        // The first call builds and caches the factory, and later calls return
                        // that same instance; paramsHolder is never read.
                        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                            factory?.let { return it }
                            return object : ViewModelProvider.Factory {
                                @Suppress("UNCHECKED_CAST")
                                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                                    // A QuestionViewModel is returned whatever modelClass asks
                                    // for, and the cast to T is unchecked, so this factory suits
                                    // only QuestionViewModel requests.
                                    return QuestionViewModel(
                                        provide(createKey("", ObserveQuestionUseCase::class.java), ParametersHolder()),
                                        provide(createKey("", SendQuestionAnswerUseCase::class.java), ParametersHolder())
                                    ) as T
                                }
                            }.also { factory = it }
                        }
                    }
            }
        }
    }
}

/** A new scope on each read: each QuestionView takes its own. */
internal val questionFeatureScope: DiScope
    get() = scope(QuestionFeatureScope())
