package com.h8.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UdpThreadTest {

    /** The platform-0 stream says it is ready once, with its first picture, and ends on shutdown. */
    @Test
    public void readyOnceWhenPicturesComeIn() throws Exception {
        AtomicInteger ready = new AtomicInteger();
        UdpThread thread = new UdpThread(ready::incrementAndGet);
        thread.start();
        Thread.sleep(500);
        thread.shutdown();
        thread.join(1000);
        assertEquals(1, ready.get());
        assertEquals(false, thread.isAlive());
    }
}
