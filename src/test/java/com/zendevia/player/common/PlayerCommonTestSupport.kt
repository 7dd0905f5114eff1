package com.zendevia.player.common

import android.content.Context
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.pip.pipFeatureModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.robolectric.RuntimeEnvironment

/**
 * What the SDK's init puts in the global scope for picture-in-picture: the Context (its basic module)
 * and pipFeatureModule, as startDi lists it. Each test installs its own and removes them after.
 */
fun installPipServices(): List<DiModule> =
    listOf(module { singleProvide<Context> { RuntimeEnvironment.getApplication() } }, module(pipFeatureModule))
        .onEach(GlobalDiScope::module)

fun List<DiModule>.uninstall() {
    (GlobalDiScope.modules as MutableSet).removeAll(this)
}

inline fun <reified T> global(): T = GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())!!

/** Collects [flow] into [into] as it emits, until the returned job is cancelled. */
fun <T> collect(flow: Flow<T>, into: MutableList<T>): Job =
    CoroutineScope(Dispatchers.Unconfined).launch { flow.collect { into += it } }
