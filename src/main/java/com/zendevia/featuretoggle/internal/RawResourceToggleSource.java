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
import kotlin.io.p;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads toggles bundled with the app as a JSON array of objects with "key" and "value" fields.
 */
public final class RawResourceToggleSource implements ToggleSource {

    public final Context context;

    public RawResourceToggleSource(Context context) {
        this.context = context;
    }

    @Override  // com.zendevia.featuretoggle.internal.ToggleSource
    public final Object loadToggles(Continuation continuation) {
        try {
            InputStream stream = this.context.getResources().openRawResource(R.raw.feature_toggles_default);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, kotlin.text.d.b), 8192);
            String text;
            try {
                text = p.e(reader);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    kotlin.io.c.a(reader, e);
                }
            }
            kotlin.io.c.a(reader, null);
            stream.close();
            // The whole resource must be a JSON array. A top-level object or malformed text makes
            // the JSONArray constructor throw.
            Iterable<JSONObject> objects = CommonExtensionsKt.toList(new JSONArray(text));
            ArrayList toggles = new ArrayList(kotlin.collections.p.u(objects, 10));
            for (JSONObject json : objects) {
                // Missing fields do not throw: an absent "value" reads as false and an absent
                // "key" gets optString's default.
                toggles.add(new Toggle(json.optString("key"), json.optBoolean("value")));
            }
            return kotlin.collections.p.Q0(toggles);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original throwable is thrown unchanged. The return
        // type exists only so callers can write throw rethrow(t).
        throw (T) thrown;
    }
}
