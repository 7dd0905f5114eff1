package com.zendevia.sdk.internal;

import android.content.Context;

import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository;
import com.zendevia.di.android.EmptyScope;
import com.zendevia.di.scope.DiScope;
import com.zendevia.di.scope.ScopeComponent;
import com.zendevia.sdk.internal.log.SdkLogWriter;
import com.zendevia.utility.UniqueIdProvider;
import com.zendevia.viewoptions.ViewOptions;

import kotlinx.coroutines.f0;
import kotlinx.coroutines.g0;
import kotlinx.coroutines.h0;
import kotlinx.coroutines.n2;

public final class PlayerLauncherComponent implements ScopeComponent {
    public DiScope scope;
    /**
     * The constructor sets none of boundScopeName, logWriter or viewOptions, so they stay null
     * until assigned elsewhere.
     */
    public String boundScopeName;
    public SdkLogWriter logWriter;
    public final Context context;
    public final UniqueIdProvider uniqueIdProvider;
    public final TrafficSourceRepository trafficSourceRepository;
    /**
     * This is built in the field initializer, so every component instance gets its own coroutine
     * scope.
     */
    public final g0 coroutineScope = h0.f(h0.f(h0.b(), n2.b(null, 1, null)), new f0("PlayerLauncher"));
    public ViewOptions viewOptions;

    public PlayerLauncherComponent(
            Context context,
            UniqueIdProvider uniqueIdProvider,
            TrafficSourceRepository trafficSourceRepository
    ) {
        this.context = context;
        this.uniqueIdProvider = uniqueIdProvider;
        this.trafficSourceRepository = trafficSourceRepository;
        // The scope starts as an EmptyScope, so getScope does not return null right after
        // construction.
        this.scope = new EmptyScope();
    }

    @Override
    public DiScope getScope() {
        return scope;
    }

    @Override
    public void bindDi(String str) {
        ScopeComponent.DefaultImpls.bindDi(this, str);
    }

    @Override
    public void unbindDi() {
        ScopeComponent.DefaultImpls.unbindDi(this);
    }
}
