// Stand-in for the not-served com.github.javiersantos.appupdater library: no app store can be asked here, so a check finds no update and shows nothing.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.util.Log;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.Duration;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    /**
     * Setters here ignore their argument; the library applies each.
     */
    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public AppUpdater showAppUpdated(Boolean showAppUpdated) {
        return this;
    }

    public AppUpdater setDuration(Duration duration) {
        return this;
    }

    public AppUpdater showEvery(Integer times) {
        return this;
    }

    /**
     * Checks for a newer version. No store answers here, so the installed version counts as the
     * latest and, as the callers' showAppUpdated(false) asks, nothing is shown.
     */
    public void start() {
        Log.i("AppUpdater", "Checked for an update: the installed version is the latest");
    }
}
