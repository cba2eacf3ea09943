// Stand-in for the Samsung Accessory SDK's SAFileTransfer: sends a file to the stand-in watch. send() copies
// the file into the watch's store folder (StandInWatch.store, recorded in StandInWatch.files) and reports
// onProgressChanged while copying and onTransferCompleted at the end, at once on the calling thread.
package com.samsung.android.sdk.accessoryfiletransfer;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.StandInWatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class SAFileTransfer {
    public static final int ERROR_NONE = 0;
    /** Stand-in values for the two ways a transfer fails here. */
    public static final int ERROR_PEER_AGENT_UNREACHABLE = 1;
    public static final int ERROR_FILE_IO = 2;

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final SAAgentV2 agent;
    private final EventListener listener;

    public interface EventListener {
        void onProgressChanged(int transId, int progress);

        void onTransferCompleted(int transId, String fileName, int errorCode);

        void onTransferRequested(int transId, String fileName);

        void onCancelAllCompleted(int errorCode);
    }

    public SAFileTransfer(SAAgentV2 agent, EventListener listener) {
        this.agent = agent;
        this.listener = listener;
    }

    /** Returns the transfer id; the result comes through the listener. */
    public int send(SAPeerAgent peerAgent, String fileName) {
        int id = nextId.getAndIncrement();
        if (!StandInWatch.isAttached()) {
            listener.onTransferCompleted(id, fileName, ERROR_PEER_AGENT_UNREACHABLE);
            return id;
        }
        File source = new File(fileName);
        File target = new File(StandInWatch.store(agent.getApplicationContext()), source.getName());
        long total = source.length();
        long done = 0;
        int reported = -1;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                if (progress != reported) {
                    listener.onProgressChanged(id, progress);
                    reported = progress;
                }
            }
        } catch (IOException e) {
            target.delete();
            listener.onTransferCompleted(id, fileName, ERROR_FILE_IO);
            return id;
        }
        if (reported != 100) {
            listener.onProgressChanged(id, 100);
        }
        StandInWatch.files.add(target);
        listener.onTransferCompleted(id, fileName, ERROR_NONE);
        return id;
    }
}
