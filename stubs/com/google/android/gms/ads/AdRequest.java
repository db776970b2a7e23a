package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: one ad request with its
 * network extras and request agent.
 */
public class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras;
    private final String requestAgent;

    private AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
        requestAgent = builder.requestAgent;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private String requestAgent;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder setRequestAgent(String agent) {
            requestAgent = agent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
