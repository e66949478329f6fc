// Stand-in for Google Mobile Ads' initialization status: nothing is reported.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
