// Stand-in of the Flutter embedding (not Flutter itself): the messenger between the platform and Dart.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Carries encoded messages on named channels; io.flutter.standin.StandInMessenger plays the engine. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
