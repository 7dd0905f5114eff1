/*
 * Runs a process-wide reflective event bus through the single INSTANCE and one static map.
 * register scans a subscriber for methods marked FwAnalyticCallable and stores them under the
 * subscriber's class name. send walks every stored subscriber and invokes each of its methods that
 * has a parameter type accepting the event. unregister drops the entry for the subscriber's class.
 */
package com.zendevia.bus.internal;

import com.zendevia.bus.FwAnalyticCallable;
import com.zendevia.bus.FwBus;
import com.zendevia.bus.FwReadOnlyBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class InternalFwBus implements FwBus, FwReadOnlyBus {
    public static final InternalFwBus INSTANCE = new InternalFwBus();
    // Subscribers keyed by class name, each with its annotated methods.
    public static final LinkedHashMap<String, Pair<Object, List<Method>>> subscriptions = new LinkedHashMap<>();

    @Override
    public final void register(Object subscriber) {
        // getDeclaredMethods returns only methods declared on the subscriber's own class, so
        // annotated methods inherited from a superclass are never registered.
        Method[] declaredMethods = subscriber.getClass().getDeclaredMethods();
        ArrayList<Method> annotationMethods = new ArrayList<>();
        for (Method method : declaredMethods) {
            if (method.isAnnotationPresent(FwAnalyticCallable.class)) {
                annotationMethods.add(method);
            }
        }
        // Because the key is the class name, registering a second instance of the same class
        // replaces the first. A class with no annotated methods is still stored, with an empty
        // list.
        subscriptions.put(subscriber.getClass().getName(), new Pair<>(subscriber, annotationMethods));
    }

    @Override
    public final void send(Object event) {
        try {
            // LinkedHashMap keeps insertion order, so subscribers are visited in the order they
            // were first registered.
            for (Map.Entry<String, Pair<Object, List<Method>>> entry : subscriptions.entrySet()) {
                Pair<Object, List<Method>> pair = entry.getValue();
                Object subscriber = pair.component1();
                List<Method> methods = pair.component2();
                ArrayList<Method> matchingMethods = new ArrayList<>();
                for (Method method : methods) {
                    // A method matches when any of its parameter types accepts the event
                    for (Class<?> param : method.getParameterTypes()) {
                        // isInstance is false for a null event, so sending null invokes nothing.
                        if (param.isInstance(event)) {
                            matchingMethods.add(method);
                            break;
                        }
                    }
                }
                for (Method method : matchingMethods) {
                    // The event is passed as the single argument. An exception thrown inside the
                    // target method reaches the catch below, wrapped by reflection in
                    // InvocationTargetException.
                    method.invoke(subscriber, event);
                }
            }
        } catch (Throwable throwable) {
            // The throwable leaves send unchanged, so any remaining subscribers for this event are
            // not invoked.
            throw rethrow(throwable);
        }
    }

    @Override
    public final void unregister(Object subscriber) {
        // Removal is by class name, so any instance of the class clears the entry, even one that
        // was never registered.
        subscriptions.remove(subscriber.getClass().getName());
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
