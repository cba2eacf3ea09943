// Stand-in for the Samsung Accessory SDK's SAPeerAgent: the watch-side agent a phone agent connects to.
// There is one, the agent of the stand-in watch's app (StandInWatch).
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {
    private final SAPeerAccessory accessory = new SAPeerAccessory();

    SAPeerAgent() {
    }

    public SAPeerAccessory getAccessory() {
        return accessory;
    }
}
