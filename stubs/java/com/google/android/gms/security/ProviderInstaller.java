// Stand-in for Play services' security provider installer, which cannot be had here: the JVM's
// own security providers stay in place.
package com.google.android.gms.security;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        Log.d("ProviderInstaller", "no Play services here: the platform's security providers stay");
    }
}
