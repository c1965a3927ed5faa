package com.prirara.sdk.core.loader;

/**
 * Where an ad comes from; its name is the channel of recorded ad events.
 */
public enum AdProvider {
    MAGIC
}
