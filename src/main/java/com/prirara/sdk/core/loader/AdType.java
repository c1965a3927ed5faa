/*
 * Kinds of ad, each carrying a lowercase name returned by getName.
 */
package com.prirara.sdk.core.loader;

public enum AdType {
    SPLASH("splash"),
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    EXIT("exit");

    /**
     * Kept apart from name(), so the text can differ from the constant's spelling.
     */
    private final String name;

    AdType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
