// Stand-in for the not-served Google Play services library: an API a GoogleApiClient can be built with.
package com.google.android.gms.common.api;

public final class Api {
}
