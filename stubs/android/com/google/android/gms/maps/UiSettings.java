/*
 * Stand-in for Google Play services' UiSettings: the stand-in map takes no gestures, so the
 * switches change nothing.
 */
package com.google.android.gms.maps;

public class UiSettings {

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
