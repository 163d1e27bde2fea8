/*
 * Wraps okhttp ResponseBody instances in ProgressResponseBody, reads each whole with bytes(), and
 * checks the percentages passed to a DownloadListener. Only onDownloadProgress records anything;
 * the other callbacks are ignored.
 */
package com.h8.hyclient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgressResponseBodyTest {
    private final List<Integer> progress = new ArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onDownloadFinish() {
        }

        @Override
        public void onDownloadFail(String message) {
        }
    };

    @Test
    public void progressIsThePercentOfTheLengthReadSoFar() throws Exception {
        byte[] data = new byte[4 * 8192];
        new ProgressResponseBody(ResponseBody.create(MediaType.parse("audio/aac"), data), listener).bytes();
        // The 32768 bytes produce one report per 8192 read: 8192 / 32768 = 25 percent, then 50, 75
        // and 100.
        assertEquals(Arrays.asList(25, 50, 75, 100), progress);
    }

    @Test
    public void aBodyOfUnknownLengthIsReadWholeWithoutProgress() throws Exception {
        Buffer source = new Buffer().write(new byte[100]);
        // A content length of -1 means unknown: all 100 bytes still come through, but no percent
        // is reported.
        byte[] read = new ProgressResponseBody(ResponseBody.create(MediaType.parse("audio/aac"), -1, source), listener).bytes();
        assertEquals(100, read.length);
        assertTrue(progress.isEmpty());
    }
}
