// Stand-in of the Flutter embedding (not Flutter itself): method calls and their reply envelopes
// over StandardMessageCodec.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
    private static final StandardMessageCodec messages = StandardMessageCodec.INSTANCE;

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return messages.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        List<?> call = (List<?>) messages.decodeMessage(message);
        return new MethodCall((String) call.get(0), call.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return messages.encodeMessage(Arrays.asList(0, result));
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return messages.encodeMessage(Arrays.asList(1, code, message, details));
    }

    /** Hands a reply to result: a null reply means the other side has no handler for the method. */
    public void decodeEnvelope(ByteBuffer reply, MethodChannel.Result result) {
        if (reply == null) {
            result.notImplemented();
            return;
        }
        List<?> envelope = (List<?>) messages.decodeMessage(reply);
        if (Integer.valueOf(0).equals(envelope.get(0))) {
            result.success(envelope.get(1));
        } else {
            result.error((String) envelope.get(1), (String) envelope.get(2), envelope.get(3));
        }
    }
}
