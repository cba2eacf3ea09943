/*
 * Delivers one string payload to every connected wearable node on a background thread, using the
 * Play services Wearable API. run first waits for the list of connected nodes. It then sends the
 * payload bytes to each node's id on the given path, waiting for each result before moving to the
 * next node. A failure on one node is logged and the loop goes on; a failure to get the node list
 * is logged and nothing is sent.
 */
package calvovio.app.gears3navigation;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.ExecutionException;

import strings.LocalLog;

class WearableSendThread extends Thread {

    String path;
    String payload;
    Context context;

    final DataReporter owner;

    WearableSendThread(DataReporter owner, String p_path, String p_payload, Context c) {
        this.owner = owner;
        this.path = p_path;
        this.payload = p_payload;
        this.context = c;
    }

    @Override
    public void run() {

        Task<List<Node>> nodeListTask =
                Wearable.getNodeClient(context).getConnectedNodes();

        try {
            Log.e(LocalLog.decode(-464992743109125L), LocalLog.decode(-464984153174533L) + payload.length() + LocalLog.decode(-464614785987077L) + payload);

            // Tasks.await blocks and must not be called on the main thread, which is why this work
            // runs in a thread; with no connected nodes the loop does nothing.
            final List<Node> wearableNodes = Tasks.await(nodeListTask);

            for (Node wn : wearableNodes) {

                // The payload is sent as bytes in the platform default charset, which is UTF-8 on
                // Android.
                Task<Integer> task =
                        Wearable.getMessageClient(context).sendMessage(
                                wn.getId(),
                                path,
                                payload.getBytes()
                        );

                try {
                    Integer res = Tasks.await(task);
                    Log.e(LocalLog.decode(-464623375921669L), LocalLog.decode(-464546066510341L) + res);
                } catch (ExecutionException ex) {
                    Log.e(LocalLog.decode(-464756519907845L), LocalLog.decode(-464747929973253L) + ex);
                } catch (InterruptedException ex) {
                    Log.e(LocalLog.decode(-464348498014725L), LocalLog.decode(-464271188603397L) + ex);
                }

            }

        } catch (ExecutionException ex) {
            Log.e(LocalLog.decode(-464447282262533L), LocalLog.decode(-464438692327941L) + ex);
        } catch (InterruptedException ex) {
            Log.e(LocalLog.decode(-464039260369413L), LocalLog.decode(-464236828865029L) + ex);
        }

    }
}
