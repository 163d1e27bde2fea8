package com.h8.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.Surface;

import com.h8.model.GalleryInfo;
import com.h8.model.MusicManagerInfo;
import com.h8.util.PreferenceStore;
import com.h8.util2.MediaScanner;
import com.h8.util2.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Records what the renderer draws into its input surface as H.264 in MP4 files under the app's
 * video folder. With music, the track's AAC audio is muxed in from its start. requestStop ends the
 * current file at the next key frame and goes on in a new one; finish ends the recording. The files
 * of a recording are scanned into the gallery and become PreferenceStore's mp4 list, which the MV
 * preview waits for.
 */
public class RecordEncoder {
    private static final String VIDEO_MIME = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final long TIMEOUT_US = 10000;
    private static final long END_WAIT_US = 1000000;

    private final Context context;
    private final int width;
    private final int height;
    private final String firstPath;
    private final MediaCodec encoder;
    private final Surface inputSurface;
    private MediaExtractor music;
    private int musicTrack = -1;

    private MediaFormat videoFormat;
    private MediaMuxer muxer;
    private String path;
    private int videoTrack;
    private int audioTrack = -1;
    private long firstPtsUs = -1;
    private long lastPtsUs;
    private volatile boolean stopRequested;
    private final ArrayList<GalleryInfo> files = new ArrayList<GalleryInfo>();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    /**
     * hasAudio with a music whose file is on the phone adds its audio. path names the first file;
     * null gives a new name in the video folder, as every following file gets.
     */
    public RecordEncoder(Context context, int width, int height, boolean hasAudio, MusicManagerInfo music,
                         String path) throws IOException {
        this.context = context.getApplicationContext();
        this.width = width;
        this.height = height;
        this.firstPath = path;
        if (hasAudio && music != null && music.getLocalFilePath() != null) {
            this.music = new MediaExtractor();
            this.music.setDataSource(music.getLocalFilePath());
            for (int i = 0; i < this.music.getTrackCount(); i++) {
                String mime = this.music.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    musicTrack = i;
                }
            }
        }
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();
    }

    /** The surface to draw the frames into; released by whoever draws into it, after its last frame. */
    public Surface getInputSurface() {
        return inputSurface;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Ends the current file at the next key frame; the recording goes on in a new file. */
    public void requestStop() {
        stopRequested = true;
    }

    /** Writes what the encoder has ready into the file; called after each frame is drawn. */
    public void drain() {
        if (stopRequested && muxer != null) {
            Bundle sync = new Bundle();
            sync.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            encoder.setParameters(sync);
        }
        drain(false);
    }

    /** Ends the recording: the last file is closed and the list of its files is stored. */
    public void finish() {
        encoder.signalEndOfInputStream();
        drain(true);
        closeFile();
        encoder.stop();
        encoder.release();
        if (music != null) {
            music.release();
        }
        PreferenceStore.getInstance(context).setMediacodecMp4List(files);
    }

    /** At the end of the stream it waits for the encoder's last buffer, up to END_WAIT_US. */
    private void drain(boolean endOfStream) {
        long waitedUs = 0;
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                waitedUs += TIMEOUT_US;
                if (!endOfStream || waitedUs >= END_WAIT_US) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoFormat = encoder.getOutputFormat();
            } else if (index >= 0) {
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0) {
                    if (stopRequested && muxer != null && (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        stopRequested = false;
                        closeFile();
                    }
                    writeVideo(encoder.getOutputBuffer(index));
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void writeVideo(ByteBuffer data) {
        if (muxer == null) {
            openFile();
        }
        if (firstPtsUs < 0) {
            firstPtsUs = info.presentationTimeUs;
        }
        lastPtsUs = info.presentationTimeUs;
        MediaCodec.BufferInfo sample = new MediaCodec.BufferInfo();
        sample.set(info.offset, info.size, info.presentationTimeUs - firstPtsUs, info.flags);
        muxer.writeSampleData(videoTrack, data, sample);
    }

    private void openFile() {
        path = files.isEmpty() && firstPath != null ? firstPath : StorageUtil.getInstance(context).newMediaFilePath(1);
        new File(path).getParentFile().mkdirs();
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        videoTrack = muxer.addTrack(videoFormat);
        audioTrack = musicTrack >= 0 ? muxer.addTrack(this.music.getTrackFormat(musicTrack)) : -1;
        muxer.start();
        firstPtsUs = -1;
    }

    /** Adds the music up to the video's length, closes the file and lists it. */
    private void closeFile() {
        if (muxer == null) {
            return;
        }
        long durationUs = lastPtsUs - firstPtsUs;
        if (audioTrack >= 0) {
            writeMusic(durationUs);
        }
        muxer.stop();
        muxer.release();
        muxer = null;
        File file = new File(path);
        files.add(new GalleryInfo(1, path, file.getName(), durationUs / 1000, file.lastModified()));
        MediaScanner.scanFile(context, path);
    }

    private void writeMusic(long durationUs) {
        music.selectTrack(musicTrack);
        music.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
        MediaCodec.BufferInfo sample = new MediaCodec.BufferInfo();
        while (true) {
            int size = music.readSampleData(buffer, 0);
            long time = music.getSampleTime();
            if (size < 0 || time > durationUs) {
                break;
            }
            sample.set(0, size, time, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(audioTrack, buffer, sample);
            music.advance();
        }
    }
}
