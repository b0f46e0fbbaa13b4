// Stand-in for the not-served com.github.javiersantos.appupdater library: the store asked for the latest version.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
