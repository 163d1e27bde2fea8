/*
 * Makes sure the app's main expansion file is unpacked into private storage, and reports the
 * outcome through one static callback. prepareObb looks for main.<versionCode>.<package>.obb under
 * external storage. If the file is missing, verifyLicense asks the licensing server for its URL
 * and queues it with DownloadManager, which saves it where the next prepareObb looks. If the file
 * is present, it is unzipped into files/obb/<versionCode>, unless that folder already holds two or
 * more entries. Status 0 means the files are in place, 1 means a download was queued, and -1 means
 * a failure.
 */
package com.h8;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.h8.util2.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ObbHelper {
    private final int version = 2;
    /**
     * Static so the static verifyLicense callbacks can reach it; each new ObbHelper replaces the
     * callback set by any earlier one.
     */
    private static ObbCallback callback;
    
    public interface ObbCallback {
        void onResult(int status);
    }

    public ObbHelper(ObbCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the path from the running versionCode. For example, versionCode 12 and package a.b
     * give <external storage>/Android/obb/a.b/main.12.a.b.obb. Returns null only when the package
     * lookup fails.
     */
    public String getObbFilePath(@NonNull Context context) {
        String obbName;
        String obbPath;
        PackageInfo packageInfo;
        PackageManager packageManager;

        try {
            packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            obbName = "main." + packageInfo.versionCode + "." + context.getPackageName() + ".obb";
            obbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + context.getPackageName() + File.separator + obbName;
            return obbPath;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void prepareObb(Context context) {
        String obbFilePath = getObbFilePath(context);
        if (obbFilePath == null) {
            if (callback != null) callback.onResult(-1);
            return;
        }
        File obbFile = new File(obbFilePath);
        Log.i("ObbHelper", "obbFilePath:" + obbFilePath);
        String versionName;
        // A missing file starts the license check. The status then comes from the license
        // callbacks, not from this method.
        if (!obbFile.exists()) {
            Log.e("ObbHelper", "Obb file notFind!");
            String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
            verifyLicense(context, publicKey);
        } else {
            // The folder is keyed by versionCode, so a new version unpacks into a fresh folder. If
            // the lookup fails, files go to files/obb itself.
            String targetFileFolder = context.getFilesDir().toString();
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = File.separator + packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = null;
            }

            File outputForlder = new File(targetFileFolder + File.separator + "obb" + (versionName == null ? "" : versionName));
            Log.i("ObbHelper", "outputFolder:" + outputForlder);
            try {
                // A missing folder means no earlier unpack, so it is created and filled.
                if (!outputForlder.exists()) {
                    outputForlder.mkdirs();
                    Log.i("ObbHelper", "exists unZip");
                    unzip(obbFile, outputForlder.getAbsolutePath());
                    if (callback != null) callback.onResult(0);
                } else {
                    // Fewer than two entries counts as an unfinished unpack, so a folder holding
                    // one file is unpacked again over itself. null covers a path that is not a
                    // readable folder.
                    File[] listFiles = outputForlder.listFiles();
                    if (listFiles == null || listFiles.length < 2) { // if not exists file then re unzip obb file
                        Log.i("ObbHelper", "re unZip");
                        unzip(obbFile, outputForlder.getAbsolutePath());
                        if (callback != null) callback.onResult(0);
                    } else {
                        Log.i("ObbHelper", "unZip already exist!");
                        for (int i = 0; i < listFiles.length; i++) {
                            Log.d("ObbHelper", "files[" + i + "]:" + listFiles[i].getAbsolutePath());
                        }
                        if (callback != null) callback.onResult(0);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ObbHelper", "unZip ERROR!");
                // a partial folder would pass as unzipped on the next start
                deleteDir(outputForlder);
                if (callback != null) callback.onResult(-1);
            }
        }
    }

    /**
     * Extracts every entry of the zip under targetFileFolder, keeping each entry's relative path.
     * Throws IOException on a read or write failure. For an entry whose canonical path lies
     * outside the folder, it closes the stream first and then throws.
     */
    public static void unzip(File obbFile, String targetFileFolder) throws IOException {
        // if path dont exist then mkdirs
        StorageUtil.ensureDir(targetFileFolder);
        // The trailing separator keeps a sibling with a longer name, such as obb/12x beside
        // obb/12, from passing the prefix test below.
        String targetRoot = new File(targetFileFolder).getCanonicalPath() + File.separator;
        ZipInputStream is = new ZipInputStream(new FileInputStream(obbFile));
        ZipEntry ze;
        // get one entry(file or catalog) from obb file
        while ((ze = is.getNextEntry()) != null) {
            String tempFileName = ze.getName();
            // an entry whose name leads out of the target folder is refused
            if (!new File(targetFileFolder, tempFileName).getCanonicalPath().startsWith(targetRoot)) {
                is.close();
                throw new IOException("zip entry outside the target folder: " + tempFileName);
            }
            // if ze is a catalog then create cooresponding catalog in local
            if (ze.isDirectory()) {
                // Directory names end in a slash, which is dropped before the folders are made;
                // for example, data/ becomes data.
                tempFileName = tempFileName.substring(0, tempFileName.length() - 1);
                new File(targetFileFolder + File.separator + tempFileName).mkdirs();
            } else {
                // if ze is a entry then unzip file to local
                File targetFile = new File(targetFileFolder + File.separator + tempFileName);
                // make sure to file which will write to's parent path is exist,then save the stream to disk
                StorageUtil.ensureDir(targetFile.getParent());
                targetFile.createNewFile();
                FileOutputStream fout = new FileOutputStream(targetFile);
                // read returns -1 at the end of the current entry, not of the whole archive. So
                // each file receives only its own bytes, copied 1024 at a time.
                int r = -1;
                byte[] buffer = new byte[1024];
                while ((r = is.read(buffer)) != -1) {
                    fout.write(buffer, 0, r);
                    fout.flush();
                }
                fout.close();
            }
        }
        is.close();
    }

    /**
     * Deletes the children before the folder, since delete fails on a non-empty directory. For a
     * plain file, listFiles gives null and only that file is removed.
     */
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    /**
     * Gives the same folder that prepareObb unpacks into, with a trailing slash so a file name can
     * be appended directly, e.g. <files>/obb/12/.
     */
    public String getObbFolder(@NonNull Context context) {
        String folderName;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            folderName = File.separator + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            folderName = null;
        }
        String folderPath = context.getFilesDir().toString() + File.separator + "obb" + (folderName == null ? "" : folderName) + "/";
        Log.i("ObbHelper", "getCurrentObbFileFolder:" + folderPath);
        return folderPath;
    }


    // Generate 20 random bytes, and put them here.
    public static void verifyLicense(final Context context, String publicKey) {
        //===== start obbdownload ===========================
        final byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        String deviceId;
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final AESObfuscator obfuscator = new AESObfuscator(salt, context.getPackageName(), deviceId);
        final APKExpansionPolicy policy = new APKExpansionPolicy(context, obfuscator);
        // Clears any stored result, so the expansion URLs come from this check rather than an
        // earlier one.
        policy.resetPolicy();
        // Construct the LicenseChecker with a policy.
        LicenseChecker apkLicenseChecker = new LicenseChecker(context, policy, publicKey);

        // start checking
        apkLicenseChecker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int response) {

                Log.i("ObbHelper", "allow:" + response);

                // Only the first expansion URL is used. When the server sends none, no status is
                // reported at all.
                if (policy.getExpansionURLCount() > 0) {
                    String url = policy.getExpansionURL(0);
                    String obbFileName = "";
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        // The name must match getObbFilePath, or prepareObb would not find the
                        // download. If the lookup fails, the name stays empty.
                        obbFileName = "main." + packageInfo.versionCode + "." + context.getPackageName() + ".obb";
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    //保存到哪个路径 最好放在 Environment.getExternalStorageDirectory().getAbsolutePath()+”/Android/obb/包名/” 路径 ，这里可以自己定义
                    downloadObb(context, url, obbFileName);
                    // Status 1 is reported as soon as the request is queued, before any bytes
                    // arrive. Unpacking therefore needs a later prepareObb call.
                    if (callback != null) callback.onResult(1);
                }
            }

            @Override
            public void dontAllow(int i) {
                // A refusal here and an application error below both report -1.
                Log.i("ObbHelper", "dontAllow:" + i);
                if (callback != null) callback.onResult(-1);
            }

            @Override
            public void applicationError(int i) {
                Log.i("ObbHelper", "applicationError:" + i);
                if (callback != null) callback.onResult(-1);
            }
        });
    }

    /**
     * Queues the download with the system DownloadManager, which runs it on its own. The
     * destination resolves to <external storage>/Android/obb/<package>/<obbFileName>, the place
     * getObbFilePath checks.
     */
    public static void downloadObb(Context context, String url, String obbFileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir("/Android/obb/" + context.getPackageName() + File.separator, obbFileName);//保存的路径

        String serviceString = Context.DOWNLOAD_SERVICE;

        DownloadManager downloadManager;
        downloadManager = (DownloadManager) context.getSystemService(serviceString);

        downloadManager.enqueue(request);
    }
}
