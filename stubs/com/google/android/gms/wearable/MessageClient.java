// Stand-in for the Wear OS data layer's MessageClient: delivers a message to a connected node, i.e. records
// it on the stand-in watch (StandInWearWatch.messages). The task gives the request id, or fails when the
// node is not connected.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

public class MessageClient {
    MessageClient() {
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return StandInWearWatch.receive(nodeId, path, data);
    }
}
