// Stand-in for the Samsung Accessory SDK's accessory description (what SAPeerAgent.getAccessory() returns):
// the device a peer agent runs on, here the one stand-in watch (StandInWatch).
package com.samsung.android.sdk.accessory;

public class SAPeerAccessory {
    SAPeerAccessory() {
    }

    public String getProductId() {
        return StandInWatch.productId;
    }
}
