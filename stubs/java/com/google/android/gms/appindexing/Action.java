// Stand-in for the not-served Google Play services app indexing library: a user action on a page, which nothing here records.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private Action() {
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        // The arguments are ignored; Play services builds the action from them.
        return new Action();
    }
}
