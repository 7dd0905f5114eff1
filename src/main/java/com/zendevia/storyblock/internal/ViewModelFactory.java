/*
 * Creates a StoryBlockViewModel for any requested class, resolving its feed repository, error
 * reporter, shared player view model and story block commander from the DI module. The model is
 * built each time create is called.
 */
package com.zendevia.storyblock.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendevia.di.common.ExtensionsKt;
import com.zendevia.di.common.ParametersHolder;
import com.zendevia.di.module.DiModule;
import com.zendevia.error.FwErrorReporter;
import com.zendevia.feed.FeedRepository;
import com.zendevia.player.common.PlayerSharedViewModel;
import com.zendevia.player.common.storyblock.StoryBlockCommander;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final DiModule module;

    public ViewModelFactory(ParametersHolder parametersHolder, DiModule diModule) {
        this.module = diModule;
    }

    @Override
    public final ViewModel create(Class cls) {
        // Each dependency is looked up by a key made from an empty qualifier and its class, with a
        // fresh ParametersHolder per lookup, so no parameters from this factory reach the module.
        return new StoryBlockViewModel((FeedRepository) this.module.provide(ExtensionsKt.createKey("", FeedRepository.class), new ParametersHolder(null, 1, null)), (FwErrorReporter) this.module.provide(ExtensionsKt.createKey("", FwErrorReporter.class), new ParametersHolder(null, 1, null)), (PlayerSharedViewModel) this.module.provide(ExtensionsKt.createKey("", PlayerSharedViewModel.class), new ParametersHolder(null, 1, null)), (StoryBlockCommander) this.module.provide(ExtensionsKt.createKey("", StoryBlockCommander.class), new ParametersHolder(null, 1, null)));
    }
}
