/*
 * Each transfer opens a new FTPClient through open, which connects to TcpManager.DRONE_HOST on
 * PORT and returns false instead of throwing when the server is unreachable or refuses. Both
 * transfer methods end with close in a finally block. Progress comes from a CopyStreamAdapter set
 * on that client: uploads report through the ProgressListener, downloads post percent messages to
 * a Handler. The shared instance keeps no state between calls.
 */
package com.h8.ftp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.h8.model.FileTransferState;
import com.h8.tcp.TcpManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File transfers with the drone's FTP server (anonymous login, binary mode, passive): the firmware
 * upload of the settings screen and the photo download of the main screen. Each call opens its
 * own connection and runs on the caller's thread.
 */
public class FtpManager {
    /**
     * Read once at class load from the h8.ftp.port system property, 21 when it is unset.
     */
    public static final int PORT = Integer.parseInt(System.getProperty("h8.ftp.port", "21"));
    public static final int RESULT_CONNECT_FAILED = 1;
    public static final int RESULT_FAILED = 3;
    public static final int RESULT_FINISHED = 4;
    public static final int RESULT_PROGRESS = 5;
    private static final String TAG = "FtpManager";
    private static FtpManager instance;

    /**
     * Lazily creates the one shared instance; synchronized so two first callers get the same
     * object. The context is not kept.
     */
    public static synchronized FtpManager getInstance(Context context) {
        if (instance == null) {
            instance = new FtpManager();
        }
        return instance;
    }

    /**
     * Sends localFile to remoteDir/remoteName on the drone. The listener gets
     * RESULT_PROGRESS after every block, then RESULT_FINISHED or RESULT_FAILED, or only
     * RESULT_CONNECT_FAILED.
     */
    public void uploadFile(File localFile, String remoteDir, String remoteName,
                               final ProgressListener listener) throws IOException {
        // The size is taken before connecting, so every report, even a failed connect, carries the
        // same total.
        final long total = localFile.length();
        // Opened before the try: a missing or unreadable localFile throws out of this method
        // before the listener hears anything.
        InputStream in = new FileInputStream(localFile);
        FTPClient client = new FTPClient();
        try {
            if (!open(client)) {
                listener.onUpdate(RESULT_CONNECT_FAILED, new FileTransferState(0, total));
                return;
            }
            client.setCopyStreamListener(new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long sent, int block, long size) {
                    // sent is the running count of bytes written so far, not the block size, so it
                    // can be shown against total directly.
                    listener.onUpdate(RESULT_PROGRESS, new FileTransferState(sent, total));
                }
            });
            // If remoteDir cannot be entered, storeFile is never tried and the listener gets
            // RESULT_FAILED.
            boolean stored = client.changeWorkingDirectory(remoteDir) && client.storeFile(remoteName, in);
            Log.i(TAG, "upload " + remoteDir + "/" + remoteName + " stored:" + stored + " " + client.getReplyString());
            listener.onUpdate(stored ? RESULT_FINISHED : RESULT_FAILED, new FileTransferState(stored ? total : 0, total));
        } catch (IOException e) {
            Log.w(TAG, "upload failed", e);
            listener.onUpdate(RESULT_FAILED, new FileTransferState(0, total));
        } finally {
            in.close();
            close(client);
        }
    }

    /**
     * Fetches the newest .jpg of remoteDir into localDir, posting handler.obtainMessage(what,
     * percent, 0) while it arrives. Returns its name, "" when there is no photo newer than
     * lastPicName (the newest one has that name, or there is none), or null on an error.
     */
    public String downloadLatestJpg(String lastPicName, String remoteDir, String localDir,
                                    final Handler handler, final int what) {
        FTPClient client = new FTPClient();
        try {
            if (!open(client) || !client.changeWorkingDirectory(remoteDir)) {
                return null;
            }
            FTPFile latest = null;
            for (FTPFile file : client.listFiles()) {
                if (!file.isFile() || !file.getName().toLowerCase(Locale.US).endsWith(".jpg")) {
                    continue;
                }
                // Listings often give minutes only: of equal times the larger name is the newer.
                int order = latest == null ? 1 : file.getTimestamp().compareTo(latest.getTimestamp());
                // The first .jpg always becomes latest because order starts at 1; for a.jpg and
                // b.jpg both stamped 10:05, order is 0 and b.jpg wins since its name sorts after.
                if (order > 0 || order == 0 && file.getName().compareTo(latest.getName()) > 0) {
                    latest = file;
                }
            }
            // A null lastPicName never matches, so the newest photo is then always fetched.
            if (latest == null || latest.getName().equals(lastPicName)) {
                return "";
            }
            final long total = latest.getSize();
            client.setCopyStreamListener(new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long received, int block, long size) {
                    // A listed size of zero or less would divide by zero, so no progress is posted
                    // then; 512000 of 1024000 bytes posts 50.
                    if (total > 0) {
                        handler.sendMessage(handler.obtainMessage(what, (int) (received * 100 / total), 0));
                    }
                }
            });
            File localFile = new File(localDir, latest.getName());
            // An existing local file with the same name is overwritten.
            OutputStream out = new FileOutputStream(localFile);
            boolean received;
            try {
                received = client.retrieveFile(latest.getName(), out);
            } finally {
                out.close();
            }
            if (!received) {
                // Removes the partly written file so a failed fetch leaves no copy that looks
                // complete.
                localFile.delete();
                return null;
            }
            return latest.getName();
        } catch (IOException e) {
            Log.w(TAG, "photo download failed", e);
            return null;
        } finally {
            close(client);
        }
    }

    private boolean open(FTPClient client) {
        try {
            // Connect timeout in milliseconds.
            client.setConnectTimeout(5000);
            client.connect(TcpManager.DRONE_HOST, PORT);
            // The greeting's reply code is checked before login; on either failure the client may
            // stay connected, and the caller's close ends it.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())
                    || !client.login("anonymous", "anonymous")) {
                Log.w(TAG, "login refused: " + client.getReplyString());
                return false;
            }
            // In passive mode the client opens the data connection to the server for each later
            // listing or transfer.
            client.enterLocalPassiveMode();
            // Binary mode keeps photo and firmware bytes unchanged; a refused type change counts
            // as a failed open.
            return client.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            Log.w(TAG, "connect failed", e);
            return false;
        }
    }

    private void close(FTPClient client) {
        // Skipped when connect never succeeded; logout and disconnect each swallow their own
        // error, so a failed logout still closes the socket.
        if (client.isConnected()) {
            try {
                client.logout();
            } catch (IOException ignored) {
            }
            try {
                client.disconnect();
            } catch (IOException ignored) {
            }
        }
    }
}
