/*
 * Builds a URL-encoded user-agent string from an SDK prefix, a space, and a bracketed,
 * semicolon-separated list of tagged app, device and locale values. Values that need the context
 * or a lookup sit in Lazy wrappers, so each is computed on the first getUserAgentInfo call and
 * reused afterwards. Config and locale values are fetched again on every call.
 */
package com.zendevia.useragent.internal;

import android.content.Context;
import android.os.Build;

import com.zendevia.common.locale.LocaleProvider;
import com.zendevia.useragent.UserAgentConfigProvider;
import com.zendevia.useragent.UserAgentInfoHelper;

import java.net.URLEncoder;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class UserAgentInfoHelperImpl implements UserAgentInfoHelper {
    public final Context context;
    public final UserAgentConfigProvider configProvider;
    public final LocaleProvider localeProvider;

    // Lazy values, each computed only once on first use
    public final Lazy sdkPrefix;
    public final Lazy clientArchitecture;
    public final Lazy clientVersion;
    public final Lazy bundleIdentifier;
    public final Lazy clientName;
    public final Lazy clientRegion;
    /**
     * These device fields are read once from android.os.Build when the helper is created.
     */
    public final String deviceModel;
    public final String osVersion;
    public final String manufacturer;

    public UserAgentInfoHelperImpl(Context context, UserAgentConfigProvider configProvider,
            LocaleProvider localeProvider) {
        this.context = context;
        this.configProvider = configProvider;
        this.localeProvider = localeProvider;
        // Only the wrappers are created here; no loader runs until its value is first requested.
        sdkPrefix = LazyKt.lazy(HttpAgentProvider.INSTANCE);
        clientArchitecture = LazyKt.lazy(new ClientArchitectureLoader(this));
        clientVersion = LazyKt.lazy(new AppVersionProvider(this));
        bundleIdentifier = LazyKt.lazy(new PackageNameProvider(this));
        clientName = LazyKt.lazy(new AppNameProvider(this));
        clientRegion = LazyKt.lazy(new NetworkOperatorProvider(this));
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        manufacturer = Build.MANUFACTURER;
    }

    @Override
    public final String getUserAgentInfo() {
        try {
            // Entries appear in the output in this order; the locale's underscores become hyphens,
            // so en_US is sent as en-US.
            List fwUserAgentEntries = CollectionsKt.listOf(new Pair[]{
                    TuplesKt.to("FWBI", (String) bundleIdentifier.getValue()),
                    TuplesKt.to("FWAN", configProvider.getProductName()),
                    TuplesKt.to("FWAV", configProvider.getProductVersion()),
                    TuplesKt.to("FWCN", (String) clientName.getValue()),
                    TuplesKt.to("FWCA", (String) clientArchitecture.getValue()),
                    TuplesKt.to("FWCV", (String) clientVersion.getValue()),
                    TuplesKt.to("FWCR", (String) clientRegion.getValue()),
                    TuplesKt.to("FWLC", StringsKt.replace(localeProvider.getLocale().toString(), "_", "-", false)),
                    TuplesKt.to("FWMD", manufacturer),
                    TuplesKt.to("FWSN", "android"),
                    TuplesKt.to("FWSV", osVersion),
                    TuplesKt.to("FWDV", deviceModel)
            });
            // A limit of -1 means nothing is truncated, so the "..." marker is never added;
            // UserAgentProductFormatter turns each pair into text, and the pieces are wrapped as
            // [first;second].
            String fwUserAgent = CollectionsKt.joinToString(fwUserAgentEntries, ";", "[", "]", -1, "...",
                    UserAgentProductFormatter.INSTANCE);
            // URLEncoder turns a space into + and a literal + into %2B, so this replacement only
            // rewrites spaces: "a b" becomes "a+b" and then "a%20b".
            return StringsKt.replace(URLEncoder.encode((String) sdkPrefix.getValue() + " " + fwUserAgent, "utf-8"),
                    "+", "%20", false);
        } catch (Throwable throwable) {
            // URLEncoder.encode declares a checked exception; sneakyThrow lets it and any other
            // failure escape unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
