// Stand-in for the Google Play licensing library's Policy: the licence policy type and its response code.
package com.google.android.vending.licensing;

public interface Policy {
    /** The server's answer for an app the user holds no licence for. */
    int NOT_LICENSED = 0x0231;
}
