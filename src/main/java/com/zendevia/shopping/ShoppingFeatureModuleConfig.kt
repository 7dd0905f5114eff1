/*
 * Registers the shopping feature's dependencies in a DiModule, using singleProvide for the log
 * writer and the shopping entry point, and factoryProvide for the availability checker, snap
 * helper, context holder, HTML parser and events mapper.
 */
package com.zendevia.shopping

import androidx.recyclerview.widget.LinearSnapHelper
import com.zendevia.di.module.DiModule
import com.zendevia.shopping.internal.DefaultShopping
import com.zendevia.shopping.internal.ShoppingContextHolder
import com.zendevia.shopping.internal.VariantAvailabilityChecker
import com.zendevia.shopping.internal.log.ShoppingLogWriter
import com.zendevia.shopping.internal.log.ShoppingLogger
import com.zendevia.shopping.internal.utils.HtmlParser

val shoppingFeatureModule: DiModule.() -> Unit = {
    singleProvide {
        // Requests for ShoppingLogger also resolve to this writer, through the binding below.
        ShoppingLogWriter()
    }
    singleProvide<ShoppingLogger> { provide<ShoppingLogWriter>() }
    factoryProvide {
        VariantAvailabilityChecker(logger = provide())
    }
    factoryProvide {
        LinearSnapHelper()
    }
    singleProvide {
        DefaultShopping(provide())
    }
    singleProvide<Shopping> {
        // Shopping is served by delegating to the DefaultShopping registration above, so both
        // types come from one provider.
        this.provide<DefaultShopping>()
    }
    factoryProvide { ShoppingContextHolder(provide(), provide()) }
    factoryProvide { HtmlParser(context = provide()) }
    factoryProvide { ShoppingEventsMapper }
}
