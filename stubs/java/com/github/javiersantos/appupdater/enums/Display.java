// Stand-in for the not-served com.github.javiersantos.appupdater library: how an available update is shown.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG,
    SNACKBAR
}
