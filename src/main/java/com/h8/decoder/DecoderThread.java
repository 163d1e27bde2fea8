package com.h8.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;

import org.libsdl.app.SDLActivity;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Decodes the live stream: Annex-B NAL units queued by putData go into the codec in order, and each
 * decoded picture is copied out as I420 and handed to the native layer, which passes it on to the
 * screen (StatusListener.onSetYuvBuffer). When the picture size becomes known or changes, the handler
 * gets what with arg1 = width, arg2 = height and obj = the direct ByteBuffer that holds each I420
 * picture from then on.
 */
public class DecoderThread extends Thread {
    private static final long TIMEOUT_US = 10000;

    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
    private final int what;
    private final Handler handler;
    private final MediaCodec codec;
    private volatile boolean stopped;
    private volatile boolean changeHead;
    private volatile boolean flushPending;

    private int width;
    private int height;
    private int stride;
    private int sliceHeight;
    private int cropLeft;
    private int cropTop;
    private boolean semiPlanar;
    private ByteBuffer yuvBuffer;
    private byte[] frame;

    /** platform and wide describe the camera; the codec is configured and started by the caller. */
    public DecoderThread(int platform, boolean wide, int what, Handler handler, MediaCodec codec) {
        super("DecoderThread");
        this.what = what;
        this.handler = handler;
        this.codec = codec;
    }

    public int getQueueSize() {
        return queue.size();
    }

    /**
     * Queues one NAL unit with its start code. After a new stream header (changeHead), the units still
     * waiting belong to the old stream: they are dropped and the codec is flushed before this one.
     */
    public void putData(byte[] data) {
        if (changeHead) {
            changeHead = false;
            queue.clear();
            flushPending = true;
        }
        queue.offer(data);
    }

    public boolean isChangeHead() {
        return changeHead;
    }

    public void setChangeHead(boolean changeHead) {
        this.changeHead = changeHead;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        byte[] pending = null;
        while (!stopped) {
            boolean held = pending != null;
            try {
                if (!held) {
                    pending = queue.poll(TIMEOUT_US, TimeUnit.MICROSECONDS);
                }
            } catch (InterruptedException e) {
                break;
            }
            if (flushPending) {
                // A unit held back for want of an input buffer is from the old stream.
                flushPending = false;
                codec.flush();
                if (held) {
                    pending = null;
                }
            }
            if (pending != null && feed(pending)) {
                pending = null;
            }
            drain(info);
        }
    }

    /** False when the codec has no free input buffer yet. */
    private boolean feed(byte[] nal) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        input.put(nal);
        codec.queueInputBuffer(index, 0, nal.length, System.nanoTime() / 1000, 0);
        return true;
    }

    private void drain(MediaCodec.BufferInfo info) {
        while (!stopped) {
            int index = codec.dequeueOutputBuffer(info, 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                setFormat(codec.getOutputFormat());
            } else if (index >= 0) {
                if (yuvBuffer == null) {
                    setFormat(codec.getOutputFormat());
                }
                if (info.size > 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    output.position(info.offset);
                    copyToI420(output);
                    yuvBuffer.clear();
                    yuvBuffer.put(frame);
                    yuvBuffer.rewind();
                    SDLActivity.nativeSetYuvFrame(width, height, frame);
                }
                codec.releaseOutputBuffer(index, false);
            } else {
                return;
            }
        }
    }

    /** Reads the picture size and layout; a new size gets a new buffer and is posted. */
    private void setFormat(MediaFormat format) {
        int formatWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        int formatHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        cropLeft = format.containsKey("crop-left") ? format.getInteger("crop-left") : 0;
        cropTop = format.containsKey("crop-top") ? format.getInteger("crop-top") : 0;
        int newWidth = format.containsKey("crop-right") ? format.getInteger("crop-right") - cropLeft + 1 : formatWidth;
        int newHeight = format.containsKey("crop-bottom") ? format.getInteger("crop-bottom") - cropTop + 1 : formatHeight;
        stride = format.containsKey("stride") ? format.getInteger("stride") : formatWidth;
        sliceHeight = format.containsKey("slice-height") ? format.getInteger("slice-height") : formatHeight;
        semiPlanar = format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                && format.getInteger(MediaFormat.KEY_COLOR_FORMAT) != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        if (newWidth != width || newHeight != height || yuvBuffer == null) {
            width = newWidth;
            height = newHeight;
            frame = new byte[width * height * 3 / 2];
            yuvBuffer = ByteBuffer.allocateDirect(frame.length);
            handler.sendMessage(handler.obtainMessage(what, width, height, yuvBuffer));
        }
    }

    /**
     * Copies the visible picture into frame as I420. The codec's layout is planar (I420) or
     * semi-planar (NV12: one plane of interleaved U and V), with rows stride bytes apart and the
     * chroma after sliceHeight luma rows.
     */
    private void copyToI420(ByteBuffer output) {
        int base = output.position();
        for (int row = 0; row < height; row++) {
            output.position(base + (cropTop + row) * stride + cropLeft);
            output.get(frame, row * width, width);
        }
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        int chromaBase = base + stride * sliceHeight;
        int uOut = width * height;
        int vOut = uOut + chromaWidth * chromaHeight;
        for (int row = 0; row < chromaHeight; row++) {
            int chromaRow = cropTop / 2 + row;
            if (semiPlanar) {
                int in = chromaBase + chromaRow * stride + cropLeft;
                for (int col = 0; col < chromaWidth; col++) {
                    frame[uOut + row * chromaWidth + col] = output.get(in + col * 2);
                    frame[vOut + row * chromaWidth + col] = output.get(in + col * 2 + 1);
                }
            } else {
                int chromaStride = stride / 2;
                int vBase = chromaBase + chromaStride * (sliceHeight / 2);
                output.position(chromaBase + chromaRow * chromaStride + cropLeft / 2);
                output.get(frame, uOut + row * chromaWidth, chromaWidth);
                output.position(vBase + chromaRow * chromaStride + cropLeft / 2);
                output.get(frame, vOut + row * chromaWidth, chromaWidth);
            }
        }
    }
}
