package com.prirara.sdk.api;

import java.util.Map;

/**
 * Where the SDK's requests go: the base host, the image host, urls that replace base host + "/" +
 * key for single keys, and the header sent with every request.
 */
public class MagicExtraParams {
    public final String imageHost;
    public final String baseHost;
    public final Map<String, String> header;
    public final Map<String, String> url;

    private MagicExtraParams(Builder builder) {
        this.imageHost = builder.imageHost;
        this.baseHost = builder.baseHost;
        this.header = builder.header;
        this.url = builder.url;
    }

    public static class Builder {
        private String imageHost;
        private String baseHost;
        private Map<String, String> header;
        private Map<String, String> url;

        public Builder setImageHost(String imageHost) {
            this.imageHost = imageHost;
            return this;
        }

        public Builder setBaseHost(String baseHost) {
            this.baseHost = baseHost;
            return this;
        }

        public Builder setHeader(Map<String, String> header) {
            this.header = header;
            return this;
        }

        public Builder setUrl(Map<String, String> url) {
            this.url = url;
            return this;
        }

        public MagicExtraParams build() {
            return new MagicExtraParams(this);
        }
    }
}
