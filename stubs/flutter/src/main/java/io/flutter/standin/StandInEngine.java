// Stand-in of the Flutter engine (not Flutter itself): attaches a plugin to its messenger, its
// platform-view registry and an activity, as the engine does when a Flutter app starts.
package io.flutter.standin;

import android.app.Activity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;

public final class StandInEngine {
    public final StandInMessenger messenger = new StandInMessenger();
    public final StandInPlatformViews platformViews = new StandInPlatformViews();

    public void attach(FlutterPlugin plugin, Activity activity) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(
                activity.getApplicationContext(), messenger, platformViews));
        if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
    }
}
