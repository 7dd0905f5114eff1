/*
 * Loads the bundled default feature toggles. It reads a raw resource as UTF-8 text, parses it as a
 * JSON array of objects, turns each object's "key" and "value" fields into a Toggle, and returns
 * them as a set. The continuation is never used, and the set is returned directly.
 */
package com.zendevia.featuretoggle.internal;

import android.content.Context;

import com.zendevia.common.CommonExtensionsKt;
import com.zendevia.featuretoggle.R;
import com.zendevia.featuretoggle.Toggle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RawResourceToggleSource implements ToggleSource {

    public final Context context;

    public RawResourceToggleSource(Context context) {
        this.context = context;
    }

    @Override  // com.zendevia.featuretoggle.internal.ToggleSource
    public final Object loadToggles(Continuation continuation) {
        try {
            InputStream stream = this.context.getResources().openRawResource(R.raw.feature_toggles_default);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
            String text;
            // If readText fails, the reader is closed with the failure attached and the same
            // throwable is rethrown. On success, the reader is closed with null below.
            try {
                text = TextStreamsKt.readText(reader);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(reader, e);
                }
            }
            CloseableKt.closeFinally(reader, null);
            stream.close();
            Iterable<JSONObject> objects = CommonExtensionsKt.toList(new JSONArray(text));
            ArrayList toggles = new ArrayList(CollectionsKt.collectionSizeOrDefault(objects, 10));
            for (JSONObject json : objects) {
                // Missing fields do not throw here: a missing "value" becomes false, and a missing
                // "key" gets optString's default.
                toggles.add(new Toggle(json.optString("key"), json.optBoolean("value")));
            }
            // Turning the list into a set drops entries that Toggle's equality treats as
            // duplicates.
            return CollectionsKt.toSet(toggles);
        } catch (Throwable t) {
            // Any failure, including checked I/O or JSON exceptions, is passed on unchanged rather
            // than wrapped.
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
