/*
 * Holds what a player launcher needs: the Android context, an id provider, a traffic-source
 * repository and a main-thread coroutine scope named PlayerLauncher. Its DI scope starts as an
 * EmptyScope, and bindDi, unbindDi and onScopeUnBinding defer to ScopeComponent's default
 * implementations with this component as receiver.
 */
package com.zendevia.sdk.internal;

import android.content.Context;

import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository;
import com.zendevia.di.android.EmptyScope;
import com.zendevia.di.scope.DiScope;
import com.zendevia.di.scope.ScopeComponent;
import com.zendevia.sdk.internal.log.SdkLogWriter;
import com.zendevia.utility.UniqueIdProvider;
import com.zendevia.viewoptions.ViewOptions;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

public final class PlayerLauncherComponent implements ScopeComponent {
    /**
     * Starts as an EmptyScope set in the constructor and is mutable, so getScope() returns
     * whatever was last stored here.
     */
    public DiScope scope;
    /**
     * Not set in the constructor, so it stays null until assigned elsewhere; the same holds for
     * logWriter and viewOptions.
     */
    public String boundScopeName;
    public SdkLogWriter logWriter;
    public final Context context;
    public final UniqueIdProvider uniqueIdProvider;
    public final TrafficSourceRepository trafficSourceRepository;
    /**
     * Main-dispatcher scope with a SupervisorJob, so one failing child coroutine does not cancel
     * its siblings; the name labels its coroutines.
     */
    public final CoroutineScope coroutineScope = CoroutineScopeKt.plus(
            CoroutineScopeKt.plus(CoroutineScopeKt.MainScope(), SupervisorKt.SupervisorJob(null)),
            new CoroutineName("PlayerLauncher"));
    public ViewOptions viewOptions;

    public PlayerLauncherComponent(
            Context context,
            UniqueIdProvider uniqueIdProvider,
            TrafficSourceRepository trafficSourceRepository
    ) {
        this.context = context;
        this.uniqueIdProvider = uniqueIdProvider;
        this.trafficSourceRepository = trafficSourceRepository;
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

    @Override
    public void onScopeUnBinding() {
        ScopeComponent.DefaultImpls.onScopeUnBinding(this);
    }
}
