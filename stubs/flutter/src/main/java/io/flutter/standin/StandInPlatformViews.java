// Stand-in of the Flutter engine's platform-view registry (not Flutter itself): keeps the
// registered factories and creates a view when Dart asks for one.
package io.flutter.standin;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.HashMap;
import java.util.Map;

public final class StandInPlatformViews implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** Dart creates a view of viewTypeId; its creation params travel through the factory's codec. */
    public PlatformView create(Context context, String viewTypeId, int viewId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) throw new IllegalStateException("No factory for view type " + viewTypeId);
        MessageCodec<Object> codec = factory.getCreateArgsCodec();
        Object args = creationParams == null ? null : codec.decodeMessage(codec.encodeMessage(creationParams));
        return factory.create(context, viewId, args);
    }
}
