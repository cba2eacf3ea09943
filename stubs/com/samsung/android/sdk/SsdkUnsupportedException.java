// Stand-in for the Samsung SDK's SsdkUnsupportedException: the error SA/SAft.initialize would raise on a
// device without the accessory service. The stand-in service is always present, so nothing raises it here.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
