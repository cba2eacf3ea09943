// Stand-in for the paired Samsung watch behind the accessory SDK stand-ins (no SDK counterpart; for tests
// and runs). It records what the phone agents send (messages over SASocket, files over SAFileTransfer) and
// lets a test act as the watch: attach/detach it, install/remove its app, send data to the phone, ask for a
// connection, or drop the link.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInWatch {
    /** The single channel of the stand-in service profile. */
    public static final int CHANNEL_ID = 104;

    /** One message as the watch received it. */
    public static final class Message {
        public final int channelId;
        public final byte[] data;

        Message(int channelId, byte[] data) {
            this.channelId = channelId;
            this.data = data;
        }

        /** The bytes read with the platform charset, as the agents write them. */
        public String text() {
            return new String(data, Charset.defaultCharset());
        }
    }

    static final SAPeerAgent PEER = new SAPeerAgent();
    /** Open links (sockets) between phone agents and the watch. */
    static final List<SASocket> links = new CopyOnWriteArrayList<>();

    private static boolean attached = true;
    /** Whether the watch app (the peer agent's service) is installed; when false, peer search answers 1794. */
    public static boolean appInstalled = true;
    /** The watch's product id, as SAPeerAgent.getAccessory().getProductId() gives it. */
    public static String productId = "StandInWatch";
    /** Messages the watch received, in order. */
    public static final List<Message> messages = new CopyOnWriteArrayList<>();
    /** Files the watch received (copies in its store folder), in order. */
    public static final List<File> files = new CopyOnWriteArrayList<>();

    private StandInWatch() {
    }

    public static boolean isAttached() {
        return attached;
    }

    /** Connects or disconnects the watch; live agents hear onPeerAgentsUpdated, a detach drops open links (521). */
    public static void setAttached(boolean on) {
        attached = on;
        if (!on) {
            loseLink(SASocket.CONNECTION_LOST_DEVICE_DETACHED);
        }
        for (SAAgentV2 agent : SAAgentV2.agents) {
            agent.onPeerAgentsUpdated(new SAPeerAgent[] {PEER}, on ? SAAgentV2.PEER_AGENT_AVAILABLE : SAAgentV2.PEER_AGENT_UNAVAILABLE);
        }
    }

    /** Drops every open link with the given reason (e.g. 513 peer disconnected, 521 device detached). */
    public static void loseLink(int reason) {
        for (SASocket link : links) {
            link.lose(reason);
        }
    }

    /** The watch sends data to the phone on every open link. */
    public static void sendToPhone(byte[] data) {
        for (SASocket link : links) {
            link.onReceive(CHANNEL_ID, data.clone());
        }
    }

    /** The watch asks every live agent for a service connection. */
    public static void requestConnection() {
        for (SAAgentV2 agent : SAAgentV2.agents) {
            agent.onServiceConnectionRequested(PEER);
        }
    }

    public static int openLinkCount() {
        return links.size();
    }

    /** The folder that holds the files the watch received. */
    public static File store(Context context) {
        File dir = new File(context.getCacheDir(), "stand-in-watch");
        dir.mkdirs();
        return dir;
    }

    /** Back to a fresh, attached watch with its app installed: links dropped, agents forgotten, records cleared. */
    public static void reset() {
        loseLink(SASocket.CONNECTION_LOST_UNKNOWN_REASON);
        SAAgentV2.agents.clear();
        attached = true;
        appInstalled = true;
        productId = "StandInWatch";
        messages.clear();
        files.clear();
    }
}
