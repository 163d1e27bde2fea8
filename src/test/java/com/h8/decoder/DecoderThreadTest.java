/*
 * Runs DecoderThread against a Robolectric codec that copies each input buffer to its output, so
 * the posted picture can be compared byte for byte with what was queued. The thread reports
 * through a main-looper Handler with a message whose what is 7, whose arg1 and arg2 are the width
 * and height, and whose obj is a ByteBuffer filled in I420 order. Units queued with putData wait
 * until start. Teardown stops, interrupts and joins the thread before clearing the registered
 * codecs.
 */
package com.h8.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static com.h8.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The codec here hands each input buffer back as its output, so the "NAL unit" is the picture. */
@RunWith(RobolectricTestRunner.class)
public class DecoderThreadTest {
    private final List<Message> posted = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Android recycles a message once handleMessage returns, so a copy is kept.
            posted.add(Message.obtain(msg));
        }
    };
    private DecoderThread decoder;

    private MediaCodec codec(MediaFormat format) throws Exception {
        // Registers a video/avc decoder with 4096-byte buffers whose only work is copying input
        // into output.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        MediaCodec codec = MediaCodec.createDecoderByType("video/avc");
        codec.configure(format, null, null, 0);
        codec.start();
        return codec;
    }

    @After
    public void stop() throws Exception {
        if (decoder != null) {
            decoder.setStopped(true);
            decoder.interrupt();
            decoder.join();
        }
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void decodedPictureIsPostedWithItsSizeInTheI420Buffer() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 4, 2);
        format.setInteger("color-format", 19);
        decoder = new DecoderThread(1, false, 7, handler, codec(format));
        byte[] picture = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        decoder.putData(picture);
        // The unit is queued before start, so it is still waiting here.
        assertEquals(1, decoder.getQueueSize());
        decoder.start();
        Message size = until(() -> posted.isEmpty() ? null : posted.get(0));
        assertEquals(7, size.what);
        assertEquals(4, size.arg1);
        assertEquals(2, size.arg2);
        ByteBuffer buffer = (ByteBuffer) size.obj;
        // The size message can arrive before the buffer holds the picture, so the test waits for
        // the buffer's last byte.
        until(() -> buffer.get(11) == 12 ? true : null);
        byte[] i420 = new byte[12];
        buffer.get(i420);
        assertArrayEquals(picture, i420);
    }

    /** NV12 with rows 6 bytes apart and a crop of one column on the left: Y, then U and V planes. */
    @Test
    public void semiPlanarOutputWithStrideAndCropBecomesI420() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 6, 2);
        format.setInteger("color-format", 21);
        format.setInteger("stride", 6);
        format.setInteger("crop-left", 2);
        format.setInteger("crop-right", 5);
        decoder = new DecoderThread(1, false, 7, handler, codec(format));
        decoder.start();
        // Rows are 6 bytes apart: Y rows 0,0,1,2,3,4 and 0,0,5,6,7,8, then one interleaved chroma
        // row 0,0,20,30,21,31. Cropping from column 2 to column 5 gives a width of 5 - 2 + 1 = 4.
        decoder.putData(new byte[]{0, 0, 1, 2, 3, 4, 0, 0, 5, 6, 7, 8, 0, 0, 20, 30, 21, 31});
        ByteBuffer buffer = (ByteBuffer) until(() -> posted.isEmpty() ? null : posted.get(0)).obj;
        assertEquals(4, posted.get(0).arg1);
        until(() -> buffer.get(11) == 31 ? true : null);
        byte[] i420 = new byte[12];
        buffer.get(i420);
        // The cropped Y bytes come first, then the even chroma bytes 20 and 21 as U, then the odd
        // ones 30 and 31 as V.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 20, 21, 30, 31}, i420);
    }

    @Test
    public void newStreamHeaderDropsTheUnitsStillQueued() {
        // No codec is given because the thread is never started; only the queue is examined.
        decoder = new DecoderThread(1, false, 7, handler, null);
        decoder.putData(new byte[]{1});
        decoder.putData(new byte[]{2});
        decoder.setChangeHead(true);
        // With setChangeHead on, the header unit clears the two units already queued and stays
        // alone in the queue.
        decoder.putData(new byte[]{0, 0, 0, 1, 0x67});
        assertEquals(1, decoder.getQueueSize());
    }
}
