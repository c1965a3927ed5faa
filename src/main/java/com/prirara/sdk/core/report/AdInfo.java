package com.prirara.sdk.core.report;

/**
 * What a show or click report says of the ad: package (id), type, name and url, and the action.
 */
public class AdInfo {
    public final String id;
    public final String type;
    public final String name;
    public final String url;
    /**
     * "ShowAd" or "ClickAd", set by the reporter.
     */
    public String action;

    private AdInfo(Builder builder) {
        this.id = builder.id;
        this.type = builder.type;
        this.name = builder.name;
        this.url = builder.url;
    }

    public static class Builder {
        private String id;
        private String type;
        private String name;
        private String url;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public AdInfo build() {
            return new AdInfo(this);
        }
    }
}
