// Stand-in for the Samsung Accessory SDK's SASocket: one service connection between a phone agent and the
// stand-in watch. send() hands the bytes to the watch (recorded in StandInWatch.messages); close() or a lost
// link (StandInWatch.loseLink) ends it once and reports onServiceConnectionLost(reason).
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {
    public static final int CONNECTION_LOST_UNKNOWN_REASON = 512;
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;
    public static final int CONNECTION_LOST_DEVICE_DETACHED = 521;

    private final String name;
    SAAgentV2 agent;
    SAPeerAgent peer;
    private boolean connected;

    protected SASocket(String name) {
        this.name = name;
    }

    void open(SAAgentV2 agent, SAPeerAgent peer) {
        this.agent = agent;
        this.peer = peer;
        this.connected = true;
        StandInWatch.links.add(this);
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (!connected) {
            throw new IOException(name + ": not connected");
        }
        if (channelId != StandInWatch.CHANNEL_ID) {
            throw new IOException(name + ": no channel " + channelId);
        }
        StandInWatch.messages.add(new StandInWatch.Message(channelId, data.clone()));
    }

    /** Closing from the phone side ends the link like any other loss, with no specific reason. */
    public void close() {
        lose(CONNECTION_LOST_UNKNOWN_REASON);
    }

    void lose(int reason) {
        if (!connected) {
            return;
        }
        connected = false;
        StandInWatch.links.remove(this);
        onServiceConnectionLost(reason);
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
