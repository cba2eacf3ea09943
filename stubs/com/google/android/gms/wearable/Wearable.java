// Stand-in for the Wear OS data layer's entry point (Wearable): hands out the node and message clients,
// which talk to the stand-in watch (StandInWearWatch) instead of Google Play services.
package com.google.android.gms.wearable;

import android.content.Context;

public final class Wearable {
    private Wearable() {
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }
}
