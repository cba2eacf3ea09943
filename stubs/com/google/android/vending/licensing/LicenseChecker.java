// Stand-in for the Google Play licensing library's LicenseChecker together with the licence server: the
// stand-in server always refuses, so checkAccess answers dontAllow(Policy.NOT_LICENSED) (561). Nothing makes
// it allow.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
