// Stand-in for the Wear OS data layer's NodeClient: lists the connected nodes, i.e. the stand-in watch
// (StandInWearWatch) while it is connected.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class NodeClient {
    NodeClient() {
    }

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(StandInWearWatch.connectedNodes());
    }
}
