/*
 * Passes TcpManager's traffic on to registered TcpObservers and lets other code send through the
 * running manager. One shared instance is created on the first getInstance call. TcpManager
 * registers itself through setTcpManager in its onCreate; only after that do send, connect and the
 * status checks reach it. Observers are kept in a CopyOnWriteArrayList, so registering and
 * dispatching can happen on different threads.
 */
package com.h8.tcp;

import android.content.Context;
import android.util.Log;

import com.h8.model.JsonInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcpObservable {
    private Context context;
    private static TcpObservable instance;
    private String tag = "TcpObservable";
    private List<TcpObserver> tcpObservers;
    private TcpManager tcpManager;
    private boolean logging = false;

    public TcpObservable(Context context) {
        tcpObservers = new CopyOnWriteArrayList<>();
        this.context = context;
    }

    /**
     * Creates the instance on the first call; the context passed on later calls is ignored.
     */
    public static TcpObservable getInstance(Context context) {
        if (instance == null ) {
            instance = new TcpObservable(context);
        }
        return instance;
    }

    public void setTcpManager(TcpManager tcpManager) {
        this.tcpManager = tcpManager;
    }
    public boolean isConnected( ) {
        // Reports false until a manager has registered.
        return tcpManager!=null?tcpManager.isConnected():false;
    }
    public boolean isDeviceReady() {
        return tcpManager!=null?tcpManager.isDeviceReady():false;
    }
    /**
     * Requires setTcpManager to have run first; sendText connects on demand before writing.
     */
    public boolean send(String cmd) {
        return tcpManager.sendText(cmd);
    }
    /**
     * Connects now if not yet connected; false while TcpManager has not registered itself.
     */
    public boolean connect() {
        return tcpManager != null && tcpManager.connectSocket();
    }
    public boolean sendInitData(byte[] cmd) {
        // Writes raw bytes only while already connected, with no connect on demand; it also
        // requires a registered manager.
        return tcpManager.sendBytes(cmd);
    }
    public  void dispatchBytes(byte[] dataInfo) {
        if (logging)
            Log.i(tag, "tcpObservers.size:" + tcpObservers.size());
        // Each dispatch goes to the observers registered when it starts. The list may change
        // meanwhile, from another thread or from inside a callback.
        for (TcpObserver observer : tcpObservers) {
            observer.onBytes(dataInfo);
        }
    }
    /**
     * Receives parsed replies from the receive thread and the CommandType.MAX notice from
     * closeSocket; each goes to the observers registered when the dispatch starts.
     */
    public  void onMessage(JsonInfo dataInfo) {
        if (logging)
            Log.i(tag, "tcpObservers.size:" + tcpObservers.size());
        for (TcpObserver observer : tcpObservers) {
            observer.onMessage(dataInfo);
        }
    }

    public void registerObserver(TcpObserver observer) {
        if (logging)
            Log.i(tag, "tcpObservers register");
        // Duplicates are kept, so an observer added twice gets every call twice; each remove drops
        // only one occurrence.
        tcpObservers.add(observer);
    }

    public void unregisterObserver(TcpObserver tcpObserver) {
        if (logging)
           Log.i(tag, "tcpObservers unregister");
        this.tcpObservers.remove(tcpObserver);
    }
}
