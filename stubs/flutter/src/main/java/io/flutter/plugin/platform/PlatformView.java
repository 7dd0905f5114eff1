// Stand-in of the Flutter embedding (not Flutter itself): a native view embedded in Flutter's UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
