package com.prirara.sdk.core.loader;

public enum AdType2 {
    SPLASH("splash"),
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    EXIT("exit");

    private final String name;

    AdType2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
