/*
 * Sets up dependency wiring for the more button. One module provides a MoreOptionsViewHelper. A
 * view scope adds the image loader module and builds MoreViewViewModel from the player UI option's
 * video-details button icon.
 */
@file:JvmName("DiKt")

package com.zendevia.player.common.widget.more

import com.zendevia.common.player.PlayerUiOption
import com.zendevia.di.android.viewModel
import com.zendevia.di.common.provide
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.imageloading.firework.imageLoaderModule

internal val moreFeatureModule = module {
    singleProvide(MoreOptionsViewHelper::class.java, "") { MoreOptionsViewHelper() }
}

internal val moreViewScope = scope {
    module(imageLoaderModule)
    module {
        viewModel(this) {
            // The icon is read once, when the view model is created, and is never read again.
            MoreViewViewModel(provide<PlayerUiOption>().videoDetailsOption.buttonIcon)
        }
    }
}
