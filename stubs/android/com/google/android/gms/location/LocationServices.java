/*
 * Stand-in for Google Play services' LocationServices, which needs Google's services app on a
 * device: its location client reads Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
