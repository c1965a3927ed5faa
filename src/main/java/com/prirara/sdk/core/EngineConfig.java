/*
 * Immutable settings for the ad engine, built through its builder; the only value it carries is a
 * context.
 */
package com.prirara.sdk.core;

import android.content.Context;

/**
 * What the ad engine runs with.
 */
public class EngineConfig {
    public final Context context;

    private EngineConfig(Builder builder) {
        this.context = builder.context;
    }

    public static class Builder {
        /**
         * Stays null unless setContext is called; build does not check it.
         */
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public EngineConfig build() {
            return new EngineConfig(this);
        }
    }
}
