/*
 * Fans each reported error out to every listener registered at that moment. The class serves both
 * as the reporter that errors are pushed into and as the observable that listeners subscribe to,
 * and both roles share a single concurrent set.
 */
package com.zendevia.error.internal;

import com.zendevia.error.FwError;
import com.zendevia.error.FwErrorListener;
import com.zendevia.error.FwErrorObservable;
import com.zendevia.error.FwErrorReporter;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Broadcasts errors to registered listeners.
 */
public final class ErrorBroadcaster implements FwErrorReporter, FwErrorObservable {

    /**
     * Because the set is backed by a ConcurrentHashMap, a listener that adds or removes listeners
     * during a report does not cause an exception. Adding the same listener twice stores it once.
     */
    public final Set listeners = Collections.newSetFromMap(new ConcurrentHashMap());

    @Override
    public final void addListener(FwErrorListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void removeListener(FwErrorListener listener) {
        this.listeners.remove(listener);
    }

    @Override  // com.zendevia.error.FwErrorReporter
    public final void report(FwError error) {
        // Iteration is weakly consistent and unordered, so a listener changed mid-report may or
        // may not be called.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((FwErrorListener) it.next()).onFwError(error);
        }
    }
}
