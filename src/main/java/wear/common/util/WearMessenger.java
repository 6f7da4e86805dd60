package wear.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Talks with the phone from the watch screens through the Wearable message and data clients.
 * A screen that implements the message or data listener of the Wearable library is registered as
 * such while it listens.
 */
public final class WearMessenger {

    /**
     * Told of the phone node once it is found.
     */
    public interface NodeListener {
        void onNodeFound(String nodeId);
    }

    /**
     * Node listeners still waiting for the phone, by screen.
     */
    private static final Map<Context, NodeListener> pending = new ConcurrentHashMap<>();

    private WearMessenger() {
    }

    /**
     * Sends the message to the phone; without a node id it is dropped.
     */
    public static void sendMessage(Context context, String nodeId, String path, byte[] data) {
        if (nodeId != null) {
            Wearable.getMessageClient(context).sendMessage(nodeId, path, data);
        }
    }

    public static void register(Context context) {
        if (context instanceof MessageClient.OnMessageReceivedListener) {
            Wearable.getMessageClient(context).addListener((MessageClient.OnMessageReceivedListener) context);
        }
        if (context instanceof DataClient.OnDataChangedListener) {
            Wearable.getDataClient(context).addListener((DataClient.OnDataChangedListener) context);
        }
    }

    public static void unregister(Context context) {
        if (context instanceof MessageClient.OnMessageReceivedListener) {
            Wearable.getMessageClient(context).removeListener((MessageClient.OnMessageReceivedListener) context);
        }
        if (context instanceof DataClient.OnDataChangedListener) {
            Wearable.getDataClient(context).removeListener((DataClient.OnDataChangedListener) context);
        }
    }

    public static void pauseListening(Context context) {
        unregister(context);
    }

    public static void resumeListening(Context context) {
        register(context);
    }

    /**
     * Stops listening and forgets the phone lookups of the screen.
     */
    public static void stopListening(Context context) {
        cancelPendingRequests(context);
        unregister(context);
    }

    public static void close(Context context) {
        stopListening(context);
    }

    /**
     * Looks for the phone among the connected nodes and tells the listener of the first one.
     */
    public static void registerConnectionListener(Context context, NodeListener listener) {
        pending.put(context, listener);
        register(context);
        Wearable.getNodeClient(context).getConnectedNodes().addOnSuccessListener(nodes -> onNodes(context, nodes));
    }

    private static void onNodes(Context context, List<Node> nodes) {
        NodeListener listener = pending.remove(context);
        if (listener != null && !nodes.isEmpty()) {
            listener.onNodeFound(nodes.get(0).getId());
        }
    }

    /**
     * Runs the task once a phone is connected.
     */
    public static void runWhenConnected(Context context, Runnable task) {
        registerConnectionListener(context, nodeId -> task.run());
    }

    /**
     * Runs a task of a watch screen that talks to the phone. The task waits for nothing: the
     * Wearable answers come to its listeners on the main thread.
     */
    public static void runTask(Context context, Runnable task) {
        task.run();
    }

    public static void cancelPendingRequests(Context context) {
        pending.remove(context);
    }

    /**
     * The number carried by a message, or null.
     */
    public static String getNumber(MessageEvent event) {
        byte[] data = event.getData();
        return data == null ? null : new String(data);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
