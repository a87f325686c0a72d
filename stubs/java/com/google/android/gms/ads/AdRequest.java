package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request, which no registry serves. It carries nothing.
 */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
