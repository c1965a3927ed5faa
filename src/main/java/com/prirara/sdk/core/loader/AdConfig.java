/*
 * Immutable description of one ad request, assembled by its builder from slot, type, timeout,
 * provider and a weak activity reference. The only derived value is the orientation. When none was
 * set, build reads it from the activity, provided the activity is still reachable.
 */
package com.prirara.sdk.core.loader;

import android.app.Activity;

import com.prirara.sdk.util.ScreenUtils;

import java.lang.ref.WeakReference;

/**
 * One ad request: slot, type, timeout in milliseconds and the screen orientation the images are
 * chosen for.
 */
public class AdConfig {
    public final String slotId;
    public final AdType adType;
    public final long timeout;
    public final AdProvider provider;
    /**
     * Weak so that a pending request does not keep a closed activity in memory; it may already be
     * cleared by the time the request is used.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Stays zero when neither setOrientation nor a reachable activity supplied a value.
     */
    public final int orientation;

    private AdConfig(Builder builder) {
        this.slotId = builder.slotId;
        this.adType = builder.adType;
        this.timeout = builder.timeout;
        this.provider = builder.provider;
        this.activityRef = builder.activityRef;
        this.orientation = builder.orientation;
    }

    public static class Builder {
        private String slotId;
        private AdType adType;
        /**
         * Defaults to 0 when unset; the builder stores any value without checking it.
         */
        private long timeout;
        private AdProvider provider;
        private WeakReference<Activity> activityRef;
        private int orientation;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setAdType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setProvider(AdProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder setActivity(WeakReference<Activity> activityRef) {
            this.activityRef = activityRef;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Without an orientation of its own, the request takes its activity's.
         */
        public AdConfig build() {
            // Zero counts as unset, so an explicit nonzero orientation wins: a landscape value set
            // by the caller stays landscape even if the activity is in portrait.
            if (orientation == 0 && activityRef != null && activityRef.get() != null) {
                orientation = ScreenUtils.getOrientation(activityRef.get());
            }
            return new AdConfig(this);
        }
    }
}
