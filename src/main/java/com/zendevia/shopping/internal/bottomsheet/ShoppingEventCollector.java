/*
 * Collects shopping events and passes each one to the sheet's optional event callback. The
 * callback is read on every emission, so one set or cleared later applies to the events that
 * follow, and with no callback the event is dropped.
 */
package com.zendevia.shopping.internal.bottomsheet;

import com.zendevia.shopping.ShoppingEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.FlowCollector;

public final class ShoppingEventCollector implements FlowCollector {

    public final ShoppingBottomSheet bottomSheet;

    public ShoppingEventCollector(ShoppingBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public Object emit(Object obj, Continuation cont) {
        ShoppingEvent event = (ShoppingEvent) obj;
        Function1 listener = this.bottomSheet.onShoppingEventListener;
        if (listener != null) {
            listener.invoke(event);
        }
        return Unit.INSTANCE;
    }
}
