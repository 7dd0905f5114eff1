// Stand-in of the Flutter embedding (not Flutter itself): where plugins register their view factories.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
