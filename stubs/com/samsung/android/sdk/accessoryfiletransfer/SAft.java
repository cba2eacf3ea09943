// Stand-in for the Samsung Accessory file-transfer SDK entry point (SAft): the phone's file-transfer
// service. The stand-in service is part of the app, so initialization always succeeds.
package com.samsung.android.sdk.accessoryfiletransfer;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SAft {
    public void initialize(Context context) throws SsdkUnsupportedException {
        // Nothing to bind: the stand-in file-transfer service lives in this process.
    }
}
