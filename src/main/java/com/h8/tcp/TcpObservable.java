package com.h8.tcp;

import android.content.Context;
import android.util.Log;

import com.h8.model.JsonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that passes TcpManager messages and raw bytes on to every registered
 * observer.
 */
public class TcpObservable {
    private Context context;
    private boolean notifying ;
    private static TcpObservable instance;
    private String tag = "TcpObservable";
    private List<TcpObserver> tcpObservers;
    private TcpManager tcpManager;
    private boolean logging = false;

    public TcpObservable(Context context) {
        tcpObservers = new ArrayList();
        this.context = context;
    }

    /**
     * Keeps the Context from the first call. Later calls ignore their argument.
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
        // Reports false until TcpManager has registered itself through setTcpManager.
        return tcpManager!=null?tcpManager.isConnected():false;
    }
    public boolean isDeviceReady() {
        return tcpManager!=null?tcpManager.isDeviceReady():false;
    }
    public boolean send(String cmd) {
        // Calls TcpManager directly, so setTcpManager must have run first.
        return tcpManager.sendText(cmd);
    }
    /**
     * Connects now if not yet connected; false while TcpManager has not registered itself.
     */
    public boolean connect() {
        return tcpManager != null && tcpManager.connectSocket();
    }
    public boolean sendInitData(byte[] cmd) {
        return tcpManager.sendBytes(cmd);
    }
    public  void dispatchBytes(byte[] dataInfo) {
        notifying = true;
        if (logging)
            Log.i(tag, "tcpObservers.size:" + tcpObservers.size());
        // The size is read on each pass, so observers added during a dispatch are called too.
        for (int i=0;i<tcpObservers.size();i++) {
            tcpObservers.get(i).onBytes(dataInfo);
        }
        notifying = false;
    }
    public  void onMessage(JsonInfo dataInfo) {
        notifying = true;
        if (logging)
            Log.i(tag, "tcpObservers.size:" + tcpObservers.size());
        for (int i=0;i<tcpObservers.size();i++) {
            tcpObservers.get(i).onMessage(dataInfo);
        }
        notifying = false;
    }

    public void registerObserver(TcpObserver observer) {
        if (logging)
            Log.i(tag, "tcpObservers register");
        tcpObservers.add(observer);
    }

    public void unregisterObserver(TcpObserver tcpObserver) {
        // Waits until no dispatch is in progress before removing the observer.
        while (notifying) {}
        if (logging)
           Log.i(tag, "tcpObservers unregister");
        this.tcpObservers.remove(tcpObserver);
    }
}
