// Stand-in for the Google Play licensing library's LicenseCheckerCallback: how LicenseChecker reports the
// licence answer (allow / dontAllow / applicationError, each with a reason code).
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
