/*
 * Creates the story block ViewModelFactory on the first build call and returns that same instance
 * on every later call. Only the first ParametersHolder reaches the factory.
 */
package com.zendevia.storyblock.internal;

import com.zendevia.di.common.ParametersHolder;
import com.zendevia.di.common.TypeFactory;
import com.zendevia.di.module.DiModule;

public final class LazyFactoryProvider implements TypeFactory {
    public ViewModelFactory factory;
    public final DiModule module;

    public LazyFactoryProvider(DiModule diModule) {
        this.module = diModule;
    }

    @Override
    public final Object build(ParametersHolder parametersHolder) {
        ViewModelFactory factory = this.factory;
        if (factory == null) {
            factory = new ViewModelFactory(parametersHolder, module);
            this.factory = factory;
        }
        return factory;
    }
}
