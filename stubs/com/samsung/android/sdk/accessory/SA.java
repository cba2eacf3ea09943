// Stand-in for the Samsung Accessory SDK entry point (com.samsung.android.sdk.accessory.SA): the phone's
// accessory service. The stand-in service is part of the app, so initialization always succeeds.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    public void initialize(Context context) throws SsdkUnsupportedException {
        // Nothing to bind: the stand-in accessory service lives in this process.
    }
}
