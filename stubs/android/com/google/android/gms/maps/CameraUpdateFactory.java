/*
 * Stand-in for Google Play services' CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        // Zoom and tilt become 0 here; the real newLatLng keeps the current ones.
        return new CameraUpdate(CameraPosition.builder().target(latLng).build());
    }
}
