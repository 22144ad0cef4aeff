// Stand-in for Play services' exception (see com.google.android.gms.security.ProviderInstaller).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
