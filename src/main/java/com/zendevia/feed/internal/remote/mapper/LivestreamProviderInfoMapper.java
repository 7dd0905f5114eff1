/*
 * Converts a remote livestream provider description into the domain LivestreamProviderInfo by
 * translating the provider enum case by case. Only the name is read from the input, and the second
 * constructor argument is always null. A remote value with no matching case raises Kotlin's
 * NoWhenBranchMatchedException, so each new remote provider needs a case here.
 */
package com.zendevia.feed.internal.remote.mapper;

import com.zendevia.common.livestream.LivestreamProvider;
import com.zendevia.common.livestream.LivestreamProviderInfo;
import com.zendevia.feed.internal.remote.model.LivestreamProviderInfoRemoteModel;
import com.zendevia.feed.internal.remote.model.LivestreamProviderRemoteModel;

import kotlin.NoWhenBranchMatchedException;

public final class LivestreamProviderInfoMapper {
    public final DynamicContentMapper contentMapper;

    public LivestreamProviderInfoMapper(DynamicContentMapper contentMapper) {
        this.contentMapper = contentMapper;
    }

    public final LivestreamProviderInfo mapProviderInfo(LivestreamProviderInfoRemoteModel info) {
        // A null info throws NullPointerException here, and a null name throws it at the switch,
        // because Java cannot switch on a null enum.
        LivestreamProviderRemoteModel name = info.getName();
        LivestreamProvider provider;
        // Remote provider names map one-to-one onto the domain providers
        switch (name) {
            case AGORA:
                provider = LivestreamProvider.AGORA;
                break;
            case FACEBOOK:
                provider = LivestreamProvider.FACEBOOK;
                break;
            case INSTAGRAM:
                provider = LivestreamProvider.INSTAGRAM;
                break;
            case IVS:
                provider = LivestreamProvider.IVS;
                break;
            case LINE:
                provider = LivestreamProvider.LINE;
                break;
            case TIKTOK:
                provider = LivestreamProvider.TIKTOK;
                break;
            case TWITCH:
                provider = LivestreamProvider.TWITCH;
                break;
            case TWITTER:
                provider = LivestreamProvider.TWITTER;
                break;
            case YOUTUBE:
                provider = LivestreamProvider.YOUTUBE;
                break;
            // Reached only when the remote enum has a constant that is not listed above; it throws
            // rather than falling back to a default provider.
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Example: a remote TWITCH name yields LivestreamProviderInfo(TWITCH, null).
        return new LivestreamProviderInfo(provider, null);
    }
}
