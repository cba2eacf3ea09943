// Stand-in for the Wear OS data layer's MessageEvent: a message that arrived from a node, as handed to
// WearableListenerService.onMessageReceived (build one with StandInWearWatch.messageToPhone).
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String sourceNodeId;
    private final String path;
    private final byte[] data;
    private final int requestId;

    MessageEvent(String sourceNodeId, String path, byte[] data, int requestId) {
        this.sourceNodeId = sourceNodeId;
        this.path = path;
        this.data = data;
        this.requestId = requestId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }

    public int getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "MessageEvent[" + requestId + ", path=" + path + ", from=" + sourceNodeId + ", " + data.length + " bytes]";
    }
}
