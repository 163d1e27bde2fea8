/*
 * Tracks Wi-Fi through one shared instance. It registers a broadcast receiver on the application
 * context for scan results, Wi-Fi state changes and network state changes. WifiScanReceiver passes
 * each of these events to every registered WifiListener, in the order the listeners were added.
 * getConnectionInfo and getActiveNetworkInfo query the system services directly each time they are
 * called.
 */
package com.h8.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WifiMonitor {

    private static WifiMonitor instance;
    private IntentFilter intentFilter;
    private WifiScanReceiver scanReceiver;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    /**
     * A snapshot taken at construction. getConnectionInfo asks the manager again instead.
     */
    private WifiInfo wifiInfo;
    private List<WifiListener> listeners;
    /**
     * Replaced on each scan broadcast, and listeners are told only that results are ready.
     */
    private List<ScanResult> scanResults;

    public interface WifiListener {
        void onScanResultsAvailable();
        void onWifiStateChanged(int wifiState);
        void onNetworkStateChanged(NetworkInfo networkInfo);
    }

    public WifiMonitor(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiInfo = wifiManager.getConnectionInfo();

        this.intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.scanReceiver = new WifiScanReceiver();
        this.listeners = new ArrayList<>();
        // Registered on the application context, so the receiver is tied to the app's lifetime
        // rather than that of the context passed in.
        context.getApplicationContext().registerReceiver(scanReceiver, intentFilter);
    }

    public static WifiMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new WifiMonitor(context);
        }
        return instance;
    }

    public WifiInfo getConnectionInfo(){
        return wifiManager.getConnectionInfo();
    }

    public NetworkInfo getActiveNetworkInfo() {
        return connectivityManager.getActiveNetworkInfo();
    }

    public void addListener(WifiListener wifiListener) {
        // Duplicates are allowed, and a listener added twice is notified twice. remove drops only
        // its first occurrence.
        listeners.add(wifiListener);
    }

    public void removeListener(WifiListener wifiListener) {
        listeners.remove(wifiListener);
    }

    class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The three checks are separate, and one intent matches at most one action.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                scanResults = wifiManager.getScanResults();
                // An indexed loop does not throw ConcurrentModificationException if a callback
                // adds or removes listeners, though a removal shifts the later indexes.
                for (int i = 0; i < listeners.size(); i++) {
                    WifiListener listener = listeners.get(i);
                    listener.onScanResultsAvailable();
                }
            }

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Falls back to 0 when the intent lacks the extra.
                final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                for (int i = 0; i < listeners.size(); i++) {
                    WifiListener listener = listeners.get(i);
                    listener.onWifiStateChanged(wifiState);
                }
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                final Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Without the network-info extra, no listener is called.
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    for (int i = 0; i < listeners.size(); i++) {
                        WifiListener listener = listeners.get(i);
                        listener.onNetworkStateChanged(networkInfo);
                    }
                }
            }
        }
    }

}
