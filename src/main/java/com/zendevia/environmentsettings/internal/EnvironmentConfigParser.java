/*
 * Parses the environment settings JSON into an EnvironmentConfig built from three required
 * objects. multi_stream_config is read field by field into an app id and layouts grouped by tile
 * count, while commerce_tracking_config and tracking_config are turned back into strings and
 * handed to Gson. A missing object or field throws JSONException from org.json; only the commerce
 * config has a fallback, used when Gson yields null.
 */
package com.zendevia.environmentsettings.internal;

import com.zendevia.environmentsettings.CommerceTrackingConfig;
import com.zendevia.environmentsettings.EnvironmentConfig;
import com.zendevia.environmentsettings.EventTrackingConfig;
import com.zendevia.environmentsettings.MultiStreamConfig;
import com.zendevia.environmentsettings.MultiStreamConfigLayout;
import com.zendevia.gson.Gson;
import com.zendevia.utility.json.ExtensionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EnvironmentConfigParser {
    public final Gson gson;

    public EnvironmentConfigParser(Gson gson) {
        this.gson = gson;
    }

    public final EnvironmentConfig parse(String jsonData) throws JSONException {
        JSONObject jsonRootObject = new JSONObject(jsonData);

        // Parse Multi Stream config
        JSONObject streamingConfig = jsonRootObject.getJSONObject("multi_stream_config");
        String agoraAppId = streamingConfig.getString("agora_app_id");
        JSONArray layouts = streamingConfig.getJSONArray("layout");
        if (layouts == null) {
            throw new IllegalArgumentException("Required value was null.");
        }

        // LinkedHashMap keeps counts in first-seen order; an inner array of three layout objects
        // is stored under key 3, and a later array of the same size replaces the earlier list
        // without moving the key.
        Map layoutsByCount = new LinkedHashMap<>();
        int length = layouts.length();
        for (int i = 0; i < length; i++) {
            JSONArray layoutArray = layouts.getJSONArray(i);
            ArrayList layoutList = new ArrayList<>();
            Iterator<JSONObject> iterator = ExtensionsKt.iterator(layoutArray);
            while (iterator.hasNext()) {
                JSONObject layout = iterator.next();
                // Each object needs all four numeric fields, which are passed in height, width, x,
                // y order.
                double height = layout.getDouble("height");
                double width = layout.getDouble("width");
                double xAxis = layout.getDouble("x_axis");
                double yAxis = layout.getDouble("y_axis");
                layoutList.add(new MultiStreamConfigLayout(height, width, xAxis, yAxis));
            }
            Pair entry = TuplesKt.to(layoutList.size(), layoutList);
            layoutsByCount.put(entry.getFirst(), entry.getSecond());
        }
        MultiStreamConfig multiStreamConfig = new MultiStreamConfig(agoraAppId, layoutsByCount);

        // Parse Commerce traffic source config
        String commerceConfig = jsonRootObject.getJSONObject("commerce_tracking_config").toString();
        CommerceTrackingConfig commerceTrackingConfig = gson.fromJson(commerceConfig, CommerceTrackingConfig.class);

        // Parse Event config
        String eventConfig = jsonRootObject.getJSONObject("tracking_config").toString();
        EventTrackingConfig eventTrackingConfig = gson.fromJson(eventConfig, EventTrackingConfig.class);

        // The event config is passed on as Gson returned it, with no default applied.
        return new EnvironmentConfig(multiStreamConfig,
                commerceTrackingConfig == null ? EnvironmentDefaults.defaultCommerceTrackingConfig : commerceTrackingConfig,
                eventTrackingConfig);
    }
}
