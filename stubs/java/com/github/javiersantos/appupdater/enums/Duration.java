// Stand-in for the not-served com.github.javiersantos.appupdater library: how long a snackbar about an update stays.
package com.github.javiersantos.appupdater.enums;

public enum Duration {
    NORMAL
}
