/*
 * Keeps a TCP link to the drone, at DRONE_HOST port 4646, alive as an Android service. onCreate
 * registers the service with the TcpObservable singleton and starts a ConnectThread, which retries
 * connectSocket every 200 ms until it succeeds. Success starts a ReceiveThread that reads replies,
 * parses them in parseMessage and passes them on to TcpObservable. Outgoing text goes through
 * sendText and raw bytes through sendBytes. closeSocket tears the link down after read errors,
 * write errors and wifi state 1, and with connectNow starts a fresh ConnectThread; connectSocket,
 * sendText and closeSocket are synchronized on the manager, so those three never overlap.
 */
package com.h8.tcp;

import android.app.Service;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.h8.command.CommandType;
import com.h8.model.CameraInfo;
import com.h8.model.JsonInfo;
import com.h8.network2.UdpController;
import com.h8.util.PreferenceStore;
import com.h8.util.WifiMonitor;
import com.h8.util2.ByteUtils;
import com.h8.util2.VersionUtil;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpManager extends Service implements  WifiMonitor.WifiListener{
    private static boolean debugLogging = true;
    private static String serverHost;
    private static SocketAddress serverAddress;
    /**
     * Port used for both hosts; connectSocket pairs it with serverHost.
     */
    protected static int port = 4646;
    /** The drone's address (TCP, UDP and FTP); the setting h8.drone.host points it elsewhere. */
    public static final String DRONE_HOST = System.getProperty("h8.drone.host", "192.168.100.1");

    /**
     * Never changed in this class, so connectSocket uses DRONE_HOST; defaultHost would only be
     * used if this were true.
     */
    private static boolean useLocalServer = false;
    private  String defaultHost = "192.168.100.120";

    private static WifiManager wifiManager;
     private WifiMonitor networkMonitor;
     private UdpController udpController;
      private PreferenceStore deviceState;

    private Socket socket;//socket和io
    private ReceiveThread receiveThread;
    private ConnectThread connectThread;
    /**
     * True from a successful connect until closeSocket runs with a socket present; connectSocket
     * does nothing while it is set, and sendBytes writes only while it is set.
     */
    private boolean connected = false;
    private BufferedWriter writer = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    /**
     * Set by parseMessage once a CMD 0 reply has been handled; reset by closeSocket when a socket
     * existed.
     */
    private boolean deviceReady = false;
    private TcpObservable tcpObservable;

    /**
     * tcpObservable and deviceState are assigned before the ConnectThread starts, because a failed
     * attempt calls closeSocket, which uses both.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if(debugLogging)Log.v("TcpManager", "onCreate  ");
        udpController = UdpController.getInstance();
        tcpObservable = TcpObservable.getInstance(this);
        tcpObservable.setTcpManager(this);
        networkMonitor = WifiMonitor.getInstance(getApplicationContext());
        networkMonitor.addListener(this);
        wifiManager = (WifiManager)      getSystemService(WIFI_SERVICE);
        deviceState = PreferenceStore.getInstance(this);
        connectThread = new ConnectThread();
        connectThread.start();
    }

    /**
     * Closes with connectNow false so no new ConnectThread is started, then flags the current one;
     * the flag is read only between attempts, so an attempt already running still finishes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        networkMonitor.removeListener(this);
        closeSocket(false);
        if (connectThread != null) {
            connectThread.setStopped(true);
            connectThread = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only as a started service.
        return null;
    }

    @Override
    public void onWifiStateChanged(int wifiState) {
        // State 1 tears the link down and starts reconnecting; other states are ignored.
        switch (wifiState) {
            case 1:
                closeSocket(true);
                break;
        }

    }
    @Override
    public void onNetworkStateChanged(NetworkInfo networkInfo  ) {
        if(debugLogging)Log.i("TcpManager", "onNetworkStateChangeAction:  " + networkInfo.getState());
    }
    public boolean isDeviceReady() {
        return deviceReady;
    }

    @Override
    public void onScanResultsAvailable() {

    }

    /**
     * Returns true at once while connected. Otherwise it needs an active network in the CONNECTED
     * state, opens a new socket to serverHost:port with a 3000 ms timeout and sets up the streams.
     * Any IOException closes everything without reconnecting and returns false, leaving retries to
     * the caller, such as ConnectThread.
     */
    synchronized boolean connectSocket() {
        if(debugLogging)Log.i("TcpManager", "isConnectSocket:  " + connected);
        if (!connected) {
            try {
                NetworkInfo networkInfo = networkMonitor.getActiveNetworkInfo();
                if(networkInfo==null)
                {
                    if (debugLogging)
                        Log.i("TcpManager", "isConnectSocket: WIFI_STATE_ENABLED !no");
                    return false;
                }

                if (networkInfo.getState()!=NetworkInfo.State.CONNECTED ) {
                        if (debugLogging)
                            Log.i("TcpManager", "isConnectSocket: WIFI_STATE_ENABLED CONNECTED !no");
                        return false;
                    }

                   // A socket left closed by an earlier attempt is torn down first, so its writer
                   // and receive thread are reset.
                   if (socket != null && socket.isClosed()) {
                         closeSocket(false);
                     }

                   socket = new Socket();
                   serverHost = useLocalServer ? defaultHost : DRONE_HOST;

                    if ( networkMonitor.getConnectionInfo()!=null) {
                      if(debugLogging) Log.i("TcpManager", "socketServerAddress:" + serverHost +" " + formatIp(networkMonitor.getConnectionInfo().getIpAddress()) +" "+  networkMonitor.getConnectionInfo().getSSID() );
                    } else  if(debugLogging)Log.w("TcpManager", "socketServerAddress:" + serverHost + "  wifiHelper.getWifiInfo()=null");

                    serverAddress = new InetSocketAddress(serverHost, port);
                    if (serverAddress == null || socket == null || socket.isConnected()) {
                            closeSocket(false);
                            return false;
                        }
                    socket.connect(serverAddress, 3000);
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    // Text commands go through this writer in the platform default charset;
                    // sendBytes bypasses it and writes to outputStream directly.
                    writer = new BufferedWriter(new OutputStreamWriter(outputStream));

            } catch (IOException e) {
                // closeSocket(false) also publishes the CommandType.MAX notice and clears the
                // stored camera info, so observers hear about every failed attempt.
                e.printStackTrace();
                if(debugLogging)Log.w("TcpManager", "isConnectSocket e:" + e.toString());
               closeSocket(false);
                return false;
            }
            if(debugLogging)Log.i("TcpManager", "isConnectSocket sendTCP Socket:" + socket.toString() +" "+socket.isConnected() );
            connected = true;
            // Started only if none exists; closeSocket nulls the field, so after a reconnect a new
            // thread reads the new socket's stream.
            if (receiveThread == null) {
                receiveThread = new ReceiveThread(inputStream);
                receiveThread.start();
            }
        }
        return connected;
    }
    private String formatIp(int ip) {
        return  ip != 0 ? ((ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 24 & 255)) : "";
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized boolean sendText(String cmd) {
            // Connects on demand. If connecting fails, nothing is written and false is returned.
            // Holding the lock from the connect to the write keeps closeSocket from clearing writer
            // in between.
            if (connectSocket()){
                try {
                    if (debugLogging) Log.d("TcpManager", "BufferedWriter: ");
                    // Inner newlines become spaces and one newline is appended, so each command is
                    // exactly one line on the wire: "a\nb" is sent as "a b\n".
                    cmd = cmd.replace("\n", " ") + "\n";
                    if (debugLogging) Log.i("TcpManager", "content:" + cmd );
                    writer.write(cmd);
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (debugLogging) Log.e("TcpManager", "connet fail:" + e.toString());
                    // A failed write tears the link down and starts reconnecting; the text is not
                    // resent.
                    closeSocket(true);
                    return false;
                }
            }
          if(debugLogging)Log.d("TcpManager", "sendTCP end ");
        return connected;
    }
    /**
     * Unlike sendText, this does not connect on demand: while disconnected nothing is written and
     * false is returned. The bytes go to the raw stream unchanged.
     */
    public boolean sendBytes(byte[] cmd) {
        if (connected){
            try {
                if (debugLogging) Log.d("TcpManager", "BufferedWriter: ");

                outputStream.write(cmd);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                if (debugLogging) Log.e("TcpManager", "send fail:" + e.toString());
                closeSocket(true);
                return false;
            }
        }
        if(debugLogging)Log.d("TcpManager", "sendTCP end ");
        return connected;
    }

    /**
     * Runs on every teardown, whether a socket exists or not. It first clears the stored camera
     * info and sends observers a JsonInfo whose command is the ordinal of CommandType.MAX. It then
     * stops the receive thread and closes the writer and the socket.
     */
    public synchronized void closeSocket(boolean connectNow) {
        if(debugLogging)Log.d("TcpManager", "\tcloseSocket:" + connectNow);
        if(tcpObservable!=null){
            deviceState.setCameraInfo(null);
            JsonInfo jsonInfo = new JsonInfo(CommandType.MAX.ordinal());
            tcpObservable.onMessage(jsonInfo);
        }
        // The thread is flagged before the socket closes; when the receive thread itself calls
        // closeSocket, this flag is what ends its loop.
        if (receiveThread != null) {
            receiveThread.setStopped(true);
            receiveThread = null;
        }
        // connected and deviceReady are reset only when a socket existed.
        if (socket != null) {
            deviceReady = false;
            try {
                connected = false;
                if(debugLogging)Log.d("TcpManager", "socket.closeSocket()");
                if (writer != null) {writer.close();writer = null; }
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
                if(debugLogging)Log.d("TcpManager", "closeSocket e" + e.toString());
            }
        }
        // Any running ConnectThread is flagged and replaced; the old one stops after its current
        // attempt.
        if (connectNow) {
            if (connectThread != null) {
                connectThread.setStopped(true);
                connectThread = null;
            }
            connectThread = new ConnectThread();
            connectThread.start();
        }
    }

    /**
     * Reads up to 1024 bytes at a time and treats each chunk as one message. The chunk is decoded
     * as ISO-8859-1, trimmed and parsed as JSON; a parsed JsonInfo goes to onMessage and anything
     * else goes to dispatchBytes. A message split over two reads, or two messages in one read, is
     * handled chunk by chunk as received.
     */
    class ReceiveThread extends Thread{
        private volatile boolean stopped;
        private byte[] buffer = new byte[1024];
        private DataInputStream inputReader = null;

        {
            stopped = false;
        }
        public ReceiveThread(InputStream inputStream){
            inputReader = new DataInputStream(inputStream);
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            int len = -1;
            JsonInfo jsonInfo;
            String strISO;
            while (!stopped) {
                try {
                    // A null socket, or one whose input is shut down, ends the thread without a
                    // reconnect.
                    if (socket != null && !socket.isInputShutdown()) {
                        if (debugLogging) Log.w("TcpManager", "dataInputStream readBoolean:" );
                            len = inputReader .read(buffer);
                        if(len!=-1)
                            if (debugLogging) Log.w("TcpManager", "dataInputStream readBoolean:" +len);
                        if (len > 0) {
                            // ISO-8859-1 maps each byte to one char, so getBytes with the same
                            // charset gives the bytes back; trim drops leading and trailing bytes
                            // up to 0x20 from both the text and the bytes passed on.
                            strISO = new String(buffer, 0, len, "ISO-8859-1").trim();
                            if (debugLogging)Log.i("TcpManager", "len:"+len+" strISO:" + strISO +" \t\t\t\t\nresult: "+ ByteUtils.toHex(strISO.getBytes("ISO-8859-1")))  ;
                            jsonInfo = parseMessage(strISO);
                            if(jsonInfo!=null){
                                if(tcpObservable!=null)
                                tcpObservable.onMessage(jsonInfo);
                            }else if(tcpObservable!=null){
                                tcpObservable.dispatchBytes(strISO.getBytes("ISO-8859-1"));
                            }
                        } else {
                            stopped = false;
                            closeSocket(true);
                            if (debugLogging) Log.w("TcpManager", "dataInputStream Thread:" + len);
                        }
                    }else {
                        return ;
                    }
                }  catch (IOException e) {
                    e.printStackTrace();
                    if (debugLogging) Log.w("TcpManager", "ReceiveThread e.printStackTrace()");
                    // A socket that closeSocket closed on purpose (it stops this thread first)
                    // starts no reconnect, so a destroyed service stays disconnected. The check is
                    // made under closeSocket's lock, so no close can come between it and the call.
                    synchronized (TcpManager.this) {
                        if (!stopped) closeSocket(true);
                    }
                    return;
                }
            }
            if (debugLogging) Log.w("TcpManager", "ReceiveThread edn:");
        }

        /**
         * Returns a JsonInfo when the chunk is a JSON object with an integer CMD, a string PARAM
         * and an integer RESULT. For CMD 0, PARAM must itself be JSON holding FirmWare and
         * platform. A non-empty platform stores the camera info, sets the UDP send length (20 when
         * isHaveDesc is true, else 16), stores the platform and, if present, cur_csi, and marks
         * the device ready. An empty platform returns the message without touching the device
         * state.
         */
        private JsonInfo parseMessage(String strInfo) {
            JsonInfo jsonInfo = new JsonInfo();
            boolean isWifiData = false;
            int firmwareVersion = -1;
            String platform = "";
            try {
                JSONObject obj = new JSONObject(strInfo);
                jsonInfo.setCmd(obj.getInt("CMD"));
                jsonInfo.setParam(obj.getString("PARAM"));
                jsonInfo.setResult(obj.getInt("RESULT"));
                if ((jsonInfo.getCmd()) == 0) {
                    isWifiData = true;
                    JSONObject object = new JSONObject(jsonInfo.getParam());
                    String firmWare = object.getString("FirmWare");
                    platform = object.getString("platform");
                    if (platform.equals("")) {
                        return  jsonInfo;
                    }
                    firmwareVersion = VersionUtil.parseVersion(firmWare);
                    CameraInfo info = new CameraInfo(firmwareVersion, platform);
                    {
                        udpController.setSendLength(info.isHaveDesc() ? 20 : 16);
                        deviceState.setCameraInfo(info);
                        deviceState.setPlatform(info.getPlatform());
                        if (debugLogging) {
                            Log.w("TcpManager", "getJsonInfo live555:" + info);
                        }
                        deviceReady = true;
                        deviceState.setPlatformData(platform);
                        try{
                            // cur_csi is optional: a missing or non-integer value is only logged,
                            // and the device stays ready.
                            int cur_csi = object.getInt("cur_csi");
                            deviceState.setCameraId(cur_csi);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // firmwareVersion leaves -1 only through parseVersion in a CMD 0 reply. A later
                // JSON error then still stores a fallback 1280x720 CameraInfo, using 1 when the
                // SSID starts with a double quote followed by M8_ and 0 otherwise. Other CMD 0
                // errors return the partly filled JsonInfo, and errors in any other message return
                // null, so its raw bytes are dispatched.
                if (firmwareVersion != -1 && isWifiData)
                {
                    CameraInfo cameraInfo;
                    WifiInfo connectionInfo = WifiMonitor.getInstance(getApplicationContext()).getConnectionInfo() ;
                    if(connectionInfo!=null&&connectionInfo.getSSID().startsWith("\"M8_"))
                         cameraInfo = new CameraInfo(1, 1280, 720);
                    else  cameraInfo= new CameraInfo(0, 1280, 720);
                    cameraInfo.setFirmwareVersion(firmwareVersion);
                    deviceState.setCameraInfo(cameraInfo);
                    deviceReady = true;
                    return  jsonInfo;
                }else if(isWifiData)
                    return  jsonInfo;
                else
                    return  null;
            }
            return  jsonInfo;
        }
    }
    /**
     * Retries connectSocket every 200 ms until it succeeds or is flagged to stop. Success ends the
     * thread, so a later reconnect needs closeSocket(true) to start a new one.
     */
    private class ConnectThread extends Thread{
        private boolean stopRequested;
        {
            stopRequested = false;
        }

        public void setStopped(boolean stopped) {
            this.stopRequested = stopped;
        }

        @Override
        public void run() {
            while (!stopRequested) {
                if (!connectSocket()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    stopRequested = true;
                    break;
                }
            }
        }
    }
}
