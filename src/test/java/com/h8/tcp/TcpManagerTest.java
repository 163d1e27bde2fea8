package com.h8.tcp;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.h8.TestSupport;
import com.h8.command.CommandType;
import com.h8.model.JsonInfo;
import com.h8.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Drone;

import static com.h8.TestSupport.until;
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
}
