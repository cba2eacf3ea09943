// Stand-in for the Samsung Accessory SDK's SAAgentV2: a phone-side accessory agent, talking to the one
// stand-in watch (StandInWatch). requestAgent builds the agent class through its (Context) constructor (or
// hands back the live one of that class); peer search, connection and link events answer at once, on the
// calling thread, through the callbacks the agent overrides.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SAAgentV2 {
    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    public static final int FINDPEER_SERVICE_NOT_FOUND = 1794;
    public static final int PEER_AGENT_AVAILABLE = 1;
    public static final int PEER_AGENT_UNAVAILABLE = 2;
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1029;
    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1030;
    /** Stand-in value given to RequestAgentCallback.onError when the agent class cannot be built. */
    public static final int ERROR_CLASSNAME_INVALID = 1;

    /** Agents handed out by requestAgent and not yet released. */
    static final List<SAAgentV2> agents = new CopyOnWriteArrayList<>();

    private final String name;
    private final Context context;
    private final Class<? extends SASocket> socketClass;

    public interface RequestAgentCallback {
        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    protected SAAgentV2(String name, Context context, Class<? extends SASocket> socketClass) {
        this.name = name;
        this.context = context;
        this.socketClass = socketClass;
    }

    public static void requestAgent(Context context, String className, RequestAgentCallback callback) {
        for (SAAgentV2 agent : agents) {
            if (agent.getClass().getName().equals(className)) {
                callback.onAgentAvailable(agent);
                return;
            }
        }
        SAAgentV2 agent;
        try {
            agent = (SAAgentV2) Class.forName(className, true, SAAgentV2.class.getClassLoader())
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception | LinkageError e) {
            callback.onError(ERROR_CLASSNAME_INVALID, className + ": " + e);
            return;
        }
        agents.add(agent);
        callback.onAgentAvailable(agent);
    }

    /** Ends the agent: its open links are closed and requestAgent builds a new one next time. */
    public void releaseAgent() {
        agents.remove(this);
        for (SASocket link : StandInWatch.links) {
            if (link.agent == this) {
                link.lose(SASocket.CONNECTION_LOST_UNKNOWN_REASON);
            }
        }
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /** The stand-in service profile has one channel. */
    public int getServiceChannelId(int index) {
        return new int[] {StandInWatch.CHANNEL_ID}[index];
    }

    protected void findPeerAgents() {
        if (!StandInWatch.isAttached()) {
            onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
        } else if (!StandInWatch.appInstalled) {
            onFindPeerAgentsResponse(null, FINDPEER_SERVICE_NOT_FOUND);
        } else {
            onFindPeerAgentsResponse(new SAPeerAgent[] {StandInWatch.PEER}, PEER_AGENT_FOUND);
        }
    }

    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        connect(peerAgent);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        connect(peerAgent);
    }

    private void connect(SAPeerAgent peerAgent) {
        if (!StandInWatch.isAttached() || peerAgent != StandInWatch.PEER) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
            return;
        }
        for (SASocket link : StandInWatch.links) {
            if (link.agent == this && link.peer == peerAgent) {
                onServiceConnectionResponse(peerAgent, null, CONNECTION_ALREADY_EXIST);
                return;
            }
        }
        SASocket socket = newSocket();
        socket.open(this, peerAgent);
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
    }

    /** Builds the agent's socket class; an inner (non-static) class gets this agent as its outer instance. */
    private SASocket newSocket() {
        try {
            Class<?> outer = socketClass.getEnclosingClass();
            Constructor<? extends SASocket> constructor;
            if (outer != null && !Modifier.isStatic(socketClass.getModifiers())) {
                constructor = socketClass.getDeclaredConstructor(outer);
                constructor.setAccessible(true);
                return constructor.newInstance(this);
            }
            constructor = socketClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name + ": cannot build " + socketClass.getName(), e);
        }
    }

    protected abstract void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int result) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }
}
