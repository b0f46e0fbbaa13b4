/*
 * Application subclass that installs MultiDex while the base context is attached, then loads the
 * language dictionary from the database in onCreate.
 */
package com.melsalia.jo.kafaa;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.activeandroid.app.Application;
import com.melsalia.jo.kafaa.language.LanguageManager;

public class App extends Application {
    /**
     * Loads the language dictionary from the database on startup
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LanguageManager.getInstance().loadLanguageDictionaryFromDB();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
