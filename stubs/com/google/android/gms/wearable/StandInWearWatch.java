// Stand-in for the paired Wear OS watch behind the data-layer stand-ins (no library counterpart; for tests
// and runs): one node that, while connected, receives and records each message sent to it, and can build
// the MessageEvent of a message it sends to the phone.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInWearWatch {
    public static final String NODE_ID = "stand-in-watch";
    public static final String DISPLAY_NAME = "Stand-in watch";

    /** One message as the watch received it. */
    public static final class Message {
        public final String nodeId;
        public final String path;
        public final byte[] data;
        public final int requestId;

        Message(String nodeId, String path, byte[] data, int requestId) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
            this.requestId = requestId;
        }

        /** The bytes read with the platform charset, as the app writes them. */
        public String text() {
            return new String(data, Charset.defaultCharset());
        }
    }

    /** Whether the watch is connected; when false there are no connected nodes and sends fail. */
    public static volatile boolean connected = true;
    /** Messages the watch received, in order. */
    public static final List<Message> messages = new CopyOnWriteArrayList<>();

    private static final AtomicInteger nextRequestId = new AtomicInteger(1);

    private static final Node NODE = new Node() {
        @Override
        public String getId() {
            return NODE_ID;
        }

        @Override
        public String getDisplayName() {
            return DISPLAY_NAME;
        }

        @Override
        public boolean isNearby() {
            return true;
        }
    };

    private StandInWearWatch() {
    }

    static List<Node> connectedNodes() {
        return connected ? Collections.singletonList(NODE) : Collections.<Node>emptyList();
    }

    static Task<Integer> receive(String nodeId, String path, byte[] data) {
        if (!connected || !NODE_ID.equals(nodeId)) {
            return Tasks.forException(new IllegalStateException("node not connected: " + nodeId));
        }
        int requestId = nextRequestId.getAndIncrement();
        messages.add(new Message(nodeId, path, data.clone(), requestId));
        return Tasks.forResult(requestId);
    }

    /** A message from the watch to the phone, to hand to a WearableListenerService. */
    public static MessageEvent messageToPhone(String path, byte[] data) {
        return new MessageEvent(NODE_ID, path, data, nextRequestId.getAndIncrement());
    }

    /** Back to a connected watch with no recorded messages. */
    public static void reset() {
        connected = true;
        messages.clear();
    }
}
