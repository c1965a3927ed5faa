package com.prirara.sdk.api.splash;

/**
 * Options of a splash ad: how long a fetch may take, in milliseconds, and the poster shown while
 * it runs.
 */
public class SplashAdParams {
    public final long timeout;
    public final int defaultPosterRes;

    private SplashAdParams(Builder builder) {
        this.timeout = builder.timeout;
        this.defaultPosterRes = builder.defaultPosterRes;
    }

    public static class Builder {
        private long timeout;
        private int defaultPosterRes = -1;

        public Builder setFetchTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
