// Stand-in of the Flutter engine's messenger (not Flutter itself): plays the engine and Dart for
// runs and tests. A call from Dart goes to the handler registered on its channel name; what the
// platform invokes towards Dart is recorded, decoded, in toDart.
package io.flutter.standin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInMessenger implements BinaryMessenger {
    private static final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    /** The method calls the platform made towards Dart, in order. */
    public final List<Invocation> toDart = new ArrayList<>();

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        toDart.add(new Invocation(channel, codec.decodeMethodCall(message), callback));
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    /** Dart calls method on channel; the handler's reply reaches result (notImplemented when none). */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply reply = envelope -> codec.decodeEnvelope(envelope, result);
        if (handler == null) reply.reply(null);
        else handler.onMessage(codec.encodeMethodCall(new MethodCall(method, arguments)), reply);
    }

    public static final class Invocation {
        public final String channel;
        public final MethodCall call;
        private final BinaryReply reply;

        Invocation(String channel, MethodCall call, BinaryReply reply) {
            this.channel = channel;
            this.call = call;
            this.reply = reply;
        }

        /** Dart's answer to the call, handed to the platform's result if it gave one. */
        public void success(Object result) {
            if (reply != null) reply.reply(codec.encodeSuccessEnvelope(result));
        }
    }
}
