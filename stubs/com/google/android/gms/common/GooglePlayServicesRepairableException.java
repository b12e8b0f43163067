// Stand-in for Google Play services' GooglePlayServicesRepairableException (Play services can't be
// had here). Nothing here throws it; the app catches it around ProviderInstaller.installIfNeeded.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
