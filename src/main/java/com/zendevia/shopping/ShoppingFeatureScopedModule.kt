package com.zendevia.shopping

import com.zendevia.di.module.DiModule

/**
 * The shopping module of a player's scope, as the player's DI files import it.
 */
fun getShoppingFeatureScopedModule(): DiModule.() -> Unit = shoppingFeatureScopedModule
