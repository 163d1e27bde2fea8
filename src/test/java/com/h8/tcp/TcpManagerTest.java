package com.h8.tcp;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.h8.TestSupport;
import com.h8.command.CommandType;
import com.h8.model.JsonInfo;
import com.h8.util.PreferenceStore;
import com.h8.util.WifiMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Drone;

import static com.h8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device link (job 3): Wi-Fi going off closes the link to the drone, and the link connects again. */
@RunWith(RobolectricTestRunner.class)
public class TcpManagerTest {

    @Test
    public void wifiOffClosesTheLinkAndItComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Drone drone = Drone.start();
        ServiceController<TcpManager> link = Robolectric.buildService(TcpManager.class).create();
        List<Integer> messages = new CopyOnWriteArrayList<>();
        TcpObservable.getInstance(app).registerObserver(new TcpObserver() {
            public void onMessage(JsonInfo info) {
                messages.add(info.getCmd());
            }

            public void onBytes(byte[] bytes) {
            }
        });
        try {
            until(() -> PreferenceStore.getInstance(app).getCameraInfo());
            messages.clear();
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
            shadowOf(Looper.getMainLooper()).idle();
            // Closing tells the observers that the link is gone and forgets the drone's parameters.
            assertTrue(messages.contains(CommandType.MAX.ordinal()));
            until(() -> PreferenceStore.getInstance(app).getCameraInfo());
        } finally {
            TestSupport.destroy(link);
            drone.stop();
        }
    }

    /** An observer may leave from inside its own callback, on the thread that dispatches; the next one still hears. */
    @Test
    public void anObserverLeavesFromItsOwnCallback() throws Exception {
        TcpObservable observable = new TcpObservable(RuntimeEnvironment.getApplication());
        List<Integer> heard = new CopyOnWriteArrayList<>();
        observable.registerObserver(new TcpObserver() {
            public void onMessage(JsonInfo info) {
                observable.unregisterObserver(this);
                heard.add(1);
            }

            public void onBytes(byte[] bytes) {
            }
        });
        observable.registerObserver(new TcpObserver() {
            public void onMessage(JsonInfo info) {
                heard.add(2);
            }

            public void onBytes(byte[] bytes) {
            }
        });
        Thread dispatch = new Thread(() -> observable.onMessage(new JsonInfo(0)));
        dispatch.setDaemon(true);
        dispatch.start();
        dispatch.join(2000);
        assertEquals(Arrays.asList(1, 2), heard);
    }

    /** A close from another thread while a command is being sent waits until it is written. */
    @Test
    public void aCloseDuringASendWaitsForTheWrite() throws Exception {
        Drone drone = Drone.start();
        ServiceController<TcpManager> link = Robolectric.buildService(TcpManager.class).create();
        TcpManager manager = link.get();
        Thread sending = Thread.currentThread();
        PrintStream log = ShadowLog.stream;
        try {
            until(() -> manager.isConnected() ? true : null);
            // the close comes in when the sender logs that it writes
            ShadowLog.stream = new PrintStream(System.out) {
                public void println(String line) {
                    if (Thread.currentThread() == sending && line.endsWith("BufferedWriter: ")) {
                        Thread close = new Thread(() -> manager.closeSocket(false));
                        close.start();
                        try {
                            close.join(1000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            };
            assertTrue(manager.sendText("{\"CMD\":1}"));
        } finally {
            ShadowLog.stream = log;
            TestSupport.destroy(link);
            drone.stop();
            // the link's Wi-Fi monitor listens on this test's application, which the next test has no more
            Field monitor = WifiMonitor.class.getDeclaredField("instance");
            monitor.setAccessible(true);
            monitor.set(null, null);
        }
    }
}
