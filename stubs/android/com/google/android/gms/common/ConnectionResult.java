/*
 * Stand-in for Google Play services' ConnectionResult, named by the connection-failed callback.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
