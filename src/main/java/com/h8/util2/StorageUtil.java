/*
 * Finds writable storage volumes through reflective StorageManager calls. It takes a removable
 * volume whose path contains "sd" as the external root and a non-removable one as the internal
 * root, then creates an HY folder tree (videos, photos, .h264s, .aacs, music) under each. The
 * singleton from getInstance runs initStorage once, which fills the static roots that the static
 * availability, directory and space checks read; before that first call both roots are null. New
 * media paths join a root, the HY folder, a type directory and a millisecond timestamp. Bundled
 * raw songs are copied into .aacs and listed back with metadata parsed from their file names, and
 * firmware files are copied from assets into app-private storage with a version suffix.
 */
package com.h8.util2;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.h8.R;
import com.h8.command.FirmwareConfig;
import com.h8.command.MusicStyle;
import com.h8.model.AacInfo;
import com.h8.model.MusicManagerInfo;
import com.h8.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StorageUtil {

    /**
     * Each directory name starts and ends with a slash, so root + "/HY" + photoDir gives
     * root/HY/photos/ and a file name can be appended directly.
     */
    public static String videoDir = "/videos/";
    public static String photoDir = "/photos/";
    public static String h264Dir = "/.h264s/";
    public static String aacDir = "/.aacs/";
    public static String musicDir = "/music/";
    /**
     * Single instance, created lazily by getInstance while holding the class lock.
     */
    private static StorageUtil mInstance = null;
    private static boolean DEBUG = true;
    /**
     * Both roots are static and written only by initStorage. They stay null when no matching
     * volume is found, and checkWritable can reset them to null.
     */
    private static String internalPath;
    private static String externalPath;
    private String noNameStr = "-";
    private Context mContext;
    private boolean isInit = false;
    /**
     * Mounted, writable volumes found by the last initStorage call.
     */
    private ArrayList<VolumeInfo> volumeInfo = new ArrayList<>();
    /**
     * date and dateFormat are reused by getTimestamp instead of being built per call. The pattern
     * is year, month, day, 12-hour clock hour, minutes, seconds and milliseconds.
     */
    private Date date;
    private SimpleDateFormat dateFormat;


    /**
     * Storage detection runs here, so the static roots are already set when the first getInstance
     * call returns.
     */
    private StorageUtil(Context context) {
        mContext = context;
        initStorage(context);
        date = new Date();
        dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss_SSS");
    }

    /**
     * Only the first caller's context is kept and used for every later file, asset and resource
     * access; contexts passed on later calls are ignored.
     */
    public static StorageUtil getInstance(Context context) {
        synchronized (StorageUtil.class) {
            if (mInstance == null) {
                mInstance = new StorageUtil(context);
            }
            return mInstance;
        }
    }

    /**
     * "Available" means detection found a root. The matching "Ready" check also needs root/HY to
     * exist, which initStorage creates with ensureDir.
     */
    public static boolean isExternalAvailable() {
        return !TextUtils.isEmpty(externalPath);
    }

    public static boolean isExternalReady() {
        return !TextUtils.isEmpty(externalPath)
                && new File(externalPath + File.separator + "HY").exists();
    }

    public static boolean isInternalAvailable() {
        return !TextUtils.isEmpty(internalPath);
    }

    public static boolean isInternalReady() {
        return !TextUtils.isEmpty(internalPath)
                && new File(internalPath + File.separator + "HY").exists();
    }

    /**
     * Builds the path without checking availability. With no external root, string concatenation
     * yields "null/HY/...".
     */
    public static String externalMediaDir(int mediaType) {
        // media type 0 is a photo, anything else a video
        boolean isPhoto = mediaType == 0;
        return externalPath + File.separator + "HY" + (isPhoto ? photoDir : videoDir);
    }

    public static String internalMediaDir(int mediaType) {
        boolean isPhoto = mediaType == 0;
        return internalPath + File.separator + "HY" + (isPhoto ? photoDir : videoDir);
    }

    /**
     * A video needs at least 1 whole MB free and any other type at least 150. Because bytesToMb
     * drops fractions, 157,286,399 free bytes (just under 150 MiB) gives 149, so a photo is
     * refused. An empty path returns false before StatFs is reached.
     */
    public static boolean hasEnoughSpace(String storagePath, boolean isMovie) {
        if (!TextUtils.isEmpty(storagePath)) {
            return isMovie ? bytesToMb(getAvailableBytes(storagePath)) >= 1f :
                    bytesToMb(getAvailableBytes(storagePath)) >= 150f;
        }
        return false;
    }

    /**
     * The division is long integer division done before BigDecimal sees the value, so fractions
     * are already gone and setScale(2) only sets the scale. For example, 1,572,864 bytes (1.5 MiB)
     * becomes 1, then 1.0f. The debug log repeats the same computation.
     */
    private static float bytesToMb(long byteSize) {
        if (DEBUG) {
            Log.d("DevMountUtil", "bigDecimal:" + (byteSize) + " setScale:"
                    + new BigDecimal((byteSize) / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
        }
        return new BigDecimal((byteSize) / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Free bytes under the given root; -1 without a path. Both factors are longs, so the product doesn't wrap:
     * 4096-byte blocks × 1,000,000 free is 4,096,000,000, past the int range.
     */
    public static long getAvailableBytes(String storagePath) {
        if (!TextUtils.isEmpty(storagePath)) {
            StatFs stat = new StatFs(storagePath);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return -1;
    }

    /**
     * Moves the shared date to now and formats it. Two calls within the same millisecond return
     * the same string, so they build the same file name.
     */
    private String getTimestamp() {
        date.setTime(System.currentTimeMillis());
        return dateFormat.format(date);
    }

    /**
     * Reads volumes through reflective StorageManager calls and keeps those that are existing,
     * writable directories reporting MEDIA_MOUNTED. removable is read only for kept volumes. Only
     * the four caught reflection exceptions are absorbed; one of them ends the loop but keeps the
     * volumes already added. Other runtime exceptions leave the method.
     */
    public ArrayList<VolumeInfo> listVolumes(Context context) {
        ArrayList<VolumeInfo> list = new ArrayList<VolumeInfo>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getMethod finds only public methods, so the lookup must match the public name and
            // signature exactly. A missing method throws NoSuchMethodException and the list comes
            // back empty.
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] volumeList = (Object[]) getVolumeList.invoke(storageManager);
            if (volumeList != null) {
                for (int i = 0; i < volumeList.length; i++) {
                    Object storageVolume = volumeList[i];
                    Method getPath = storageVolume.getClass().getMethod("getPath");
                    String path = (String) getPath.invoke(storageVolume);
                    VolumeInfo info = new VolumeInfo(path);
                    if (DEBUG) {
                        Log.i("DevMountUtil", "info.path = " + info.path);
                    }
                    File file = new File(info.path);
                    if (file.exists() && file.isDirectory() && file.canWrite()) {
                        Method isRemovable = storageVolume.getClass().getMethod("isRemovable");
                        // If the state lookup fails, state stays null. isMounted then returns
                        // false and this volume is dropped instead of aborting the whole scan.
                        try {
                            Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                            info.state = (String) getVolumeState.invoke(storageManager, info.path);
                            if (DEBUG) {
                                Log.i("DevMountUtil", "info.path11 = " + info.path + " info.state = " + info.state);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (info.isMounted()) {
                            info.removable = (Boolean) isRemovable.invoke(storageVolume);
                            list.add(info);
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        list.trimToSize();
        return list;
    }

    /**
     * Same "HY" folder that the static Ready checks and the media-dir helpers build by hand,
     * joined with the platform separator.
     */
    public String hyFolderName() {
        return File.separator + "HY";
    }

    /**
     * The external root wins when it is available, has an HY folder and has enough space;
     * otherwise the internal root is tried the same way, and null means neither qualifies. For
     * example, type 1 on external root R gives R/HY/videos/<timestamp>.mp4. The file is not
     * created here, and the directory is expected to exist from initStorage.
     */
    public String newMediaFilePath(int mediaType) {
        StringBuffer name = new StringBuffer();
        boolean isPhoto = mediaType == 0;
        String suffix = isPhoto ? ".jpeg" : ".mp4";
        String dir = isPhoto ? StorageUtil.photoDir : StorageUtil.videoDir;
        boolean isMovie = !isPhoto;
        if (isExternalAvailable()
                && isExternalReady()
                && hasEnoughSpace(externalPath, isMovie)) {
            name.append(externalPath);
            name.append(hyFolderName());
            name.append(dir);
            name.append(getTimestamp());
            name.append(suffix);
            return name.toString();
        } else if (isInternalAvailable()
                && isInternalReady()
                && hasEnoughSpace(internalPath, isMovie)) {
            name.append(internalPath);
            name.append(hyFolderName());
            name.append(dir);
            name.append(getTimestamp());
            name.append(suffix);
            return name.toString();
        } else {
            return null;
        }
    }

    /**
     * mkdirs also creates missing parents. Its boolean result is ignored, so a failure leaves no
     * trace here.
     */
    public static void ensureDir(String pathName) {
        File file = new File(pathName);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Paired by index with songFileNames in listAacSongs' copy loop, so both arrays must keep the
     * same order and length. This length is also the file count listAacSongs expects in the .aacs
     * folder.
     */
    public int[] songRawIds = new int[]{
            R.raw.s15_despacito,
            R.raw.s15_handclap,
            R.raw.s15_haicaowu
            , R.raw.s20_faded
            , R.raw.s20_not_only_like
            , R.raw.s20_yuanzougaofei
            , R.raw.s20_zuimeideqidai
            , R.raw.s20_aidegushishangji
            , R.raw.s30_deve
            , R.raw.s30_friendships
            , R.raw.s30_that_girl
            , R.raw.s30_time
            , R.raw.s30_aiyutongdebianyuan
            , R.raw.s30_zhuiguangzhe
            , R.raw.s30_kongkongriye
            , R.raw.s30_lirenchou
            , R.raw.s30_woduizijikaileyiqiang
            , R.raw.s30_dainiqulvxing
            , R.raw.s30_buyaofangjiwoaini
    };
    /**
     * listAacSongs and parseStyleNumber read these fields by position. A new entry needs all four
     * parts, and its "n" must be the first letter n in the name.
     */
    public String[] songFileNames = new String[]{
            "s15_1_n0_Despacito",
            "s15_2_n1_HandClap",
            "s15_3_n2_haicaowu",
            "s20_4_n3_Faded",
            "s20_5_n0_Not only like",
            "s20_6_n5_yuanzougaofei",
            "s20_7_n0_zuimeideqidai",
            "s20_8_n4_aidegushishangji",
            "s30_9_n5_Deve",
            "s30_10_n0_Friendships",
            "s30_11_n4_That girl",
            "s30_12_n3_Time",
            "s30_13_n2_aiyutongdebianyuan",
            "s30_14_n2_zhuiguangzhe",
            "s30_15_n4_kongkongriye",
            "s30_16_n1_lirenchou",
            "s30_17_n3_woduizijikaileyiqiang",
            "s30_18_n2_dainiqulvxing",
            "s30_19_n1_buyaowangjiwoxiangni"

    };
    /**
     * Applied by position after listAacSongs sorts by locatId. Entry i labels the song with the
     * (i+1)-th lowest locatId, which is locatId i+1 for the bundled names, so this order must
     * follow the middle numbers in songFileNames.
     */
    private String[] songTitles = new String[]{
            "Despacito",
            "HandClap",
            "海草舞",
            "Faded",
            "不仅仅是喜欢",
            "远走高飞",
            "最美的期待",
            "爱的故事上集",
            "Deve",
            "Friendships",
            "That girl",
            "Time",
            "爱与痛的边缘",
            "追光者",
            "空空如也",
            "离人愁",
            "我对自己开了一枪",
            "带你去旅行",
            "不要忘记我想你"
    };

    /**
     * Each volume is checked in list order, so the last matching volume of each kind sets the
     * root. A failed write test stores null and can overwrite a root found earlier. Removable
     * volumes whose path lacks "sd" are ignored. The five HY subfolders are then ensured under
     * each root that was found. The method returns true in every case, and calling it again redoes
     * detection and overwrites the static roots.
     */
    public boolean initStorage(Context context) {
        volumeInfo = listVolumes(context);
        for (int i = 0; i < volumeInfo.size(); i++) {
            if (DEBUG) {
                Log.e("DevMountUtil", "init" + volumeInfo.get(i).removable);
            }
            if (volumeInfo.get(i).removable) {
                String path = volumeInfo.get(i).path;
                if (path.contains("sd")) {
                    externalPath = checkWritable(path);
                }
            } else {
                internalPath = checkWritable(volumeInfo.get(i).path);
            }
        }
        if (isExternalAvailable()) {
            ensureDir(externalPath + hyFolderName() + videoDir);
            ensureDir(externalPath + hyFolderName() + photoDir);
            ensureDir(externalPath + hyFolderName() + h264Dir);
            ensureDir(externalPath + hyFolderName() + aacDir);
            ensureDir(externalPath + hyFolderName() + musicDir);
        }
        if (isInternalAvailable()) {
            ensureDir(internalPath + hyFolderName() + videoDir);
            ensureDir(internalPath + hyFolderName() + photoDir);
            ensureDir(internalPath + hyFolderName() + h264Dir);
            ensureDir(internalPath + hyFolderName() + aacDir);
            ensureDir(internalPath + hyFolderName() + musicDir);
        }
        if (DEBUG) {
            Log.e("DevMountUtil",
                    "internalPath = " + internalPath + "/externalPath = " + externalPath);
        }
        return true;
    }

    /**
     * Tests writability by creating and then deleting a probe file at the volume root. Only an
     * exception during creation turns the result into null. If createNewFile returns false without
     * throwing, or the probe file already exists, the path is returned unchanged and no write is
     * tested.
     */
    public String checkWritable(String path) {
        if (DEBUG) {
            Log.e("DevMountUtil", "isWrite");
        }
        if (path == null) {
            return null;
        } else {
            String file_path = path + File.separator + "isFVPWrite_test.text";
            File testFile = new File(file_path);
            if (!testFile.exists()) {
                try {
                    testFile.createNewFile();
                } catch (Exception e) {
                    path = null;
                    if (DEBUG) {
                        Log.e("DevMountUtil", "createNewFile e:" + e.toString());
                    }
                } finally {
                    if (testFile.exists()) {
                        testFile.delete();
                    }
                }
            }
        }
        return path;
    }

    /**
     * Returns the first files-dir entry whose name contains assetFileName. That is a substring
     * match, so a request for "fw" also matches an entry named "fw2". Only when no entry matches
     * is the asset with exactly that name copied in 1 KB chunks into app-private storage under the
     * requested name. Any exception during the copy makes the method return null.
     */
    public String getOrCopyAsset(String assetFileName) {
        File filesDir = mContext.getFilesDir();
        String[] fileNames = mContext.fileList();
        StringBuffer filePath = new StringBuffer();
        filePath.append(filesDir);
        filePath.append(File.separator);
        int existRawIndex = -1;
        for (int i = 0; i < fileNames.length; i++) {
            if (fileNames[i].contains(assetFileName)) {
                existRawIndex = i;
                break;
            }
        }
        if (existRawIndex < 0) {
            try {
                String rawFileName = "";
                String[] assetsFileNames = mContext.getAssets().list("");
                for (int i = 0; i < assetsFileNames.length; i++) {
                    if (assetsFileNames[i].equals(assetFileName)) {
                        rawFileName = assetsFileNames[i];
                        break;
                    }
                }
                InputStream is = mContext.getAssets().open(rawFileName);
                FileOutputStream fos = mContext.openFileOutput(assetFileName, Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                is.close();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
                if (DEBUG) {
                    Log.d("DevMountUtil", "Exception:" + e.toString());
                }
                return null;
            }
            filePath.append(assetFileName);
            return filePath.toString();
        } else {
            filePath.append(fileNames[existRawIndex]);
            return filePath.toString();
        }

    }

    /**
     * Unlike getMusicDir, this and getExternalMusicDir return null when their root is missing
     * instead of falling back.
     */
    public String getInternalMusicDir() {
        if (isInternalAvailable()) {
            return internalPath + hyFolderName() + musicDir;
        } else {
            return null;
        }
    }

    public String getExternalMusicDir() {
        if (isExternalAvailable()) {
            return externalPath + hyFolderName() + musicDir;
        } else {
            return null;
        }
    }

    /**
     * Prefers the external root and falls back to the internal one without checking it. With
     * neither root this yields "null/HY/music/".
     */
    public String getMusicDir() {
        if (isExternalAvailable()) {
            return externalPath + hyFolderName() + musicDir;
        } else {
            return internalPath + hyFolderName() + musicDir;
        }

    }

    /**
     * Same external-first choice as getMusicDir, but for any HY subfolder; listAacSongs and
     * copyRawToFile both use it with aacDir so they read and write the same folder.
     */
    public String getMusicPath(String dir) {
        if (isExternalAvailable()) {
            return externalPath + hyFolderName() + dir;
        } else {
            return internalPath + hyFolderName() + dir;
        }

    }

    /**
     * Reads the .aacs folder and parses each name. If the count differs from songRawIds.length,
     * every file in the folder is deleted and all bundled songs are copied again. With again true
     * the method re-reads once with again false; with again false it returns the list read before
     * copying. The list is then sorted by locatId and given titles and style types by position.
     */
    public List<MusicManagerInfo> listAacSongs(boolean again) {
        File file = new File(getMusicPath(aacDir));
        if (DEBUG) Log.i("DevMountUtil", "getAACListFrom:" + getMusicPath(aacDir));
        List<MusicManagerInfo> aacInfoList = new ArrayList<MusicManagerInfo>();
        AacInfo aacInfo;
        if (file.exists()) {
            File[] aacsWaitToPlay = file.listFiles();
            for (File f : aacsWaitToPlay) {
                if (f.getAbsolutePath().contains(".aac")) {
                    int seconds = 0;
                    int locatId = 0;
                    int prefixLength = 0;
                    String aacName = f.getName();
                    String[] nameArray = aacName.split("_");
                    // Bundled names follow s<seconds>_<locatId>_n<style>_<name>. For example,
                    // "s15_1_n0_Despacito.aac" splits into four parts, giving seconds 15, locatId 1 and
                    // prefixLength 3 + 1 + 2 = 6, so the stored name is "n0_Despacito.aac". Names
                    // with fewer than four parts keep seconds and locatId at 0 and the whole file name.
                    if (nameArray.length >= 4) {
                        try {
                            seconds = Integer.parseInt(nameArray[0].replace("s", ""));
                        } catch (Exception e) {
                            // A first part that is not "s" plus digits makes seconds 10.
                            seconds = 10;
                        }
                        // Unlike seconds, this parse is not caught, so a non-numeric second part
                        // throws NumberFormatException out of listAacSongs.
                        locatId = Integer.parseInt(nameArray[1]);
                        prefixLength = nameArray[0].length() + nameArray[1].length() + 2;
                    }
                    aacName = aacName.substring(prefixLength);
                    aacInfo = new AacInfo(locatId, f.getAbsolutePath(), seconds, aacName, f.getName());
                    if (DEBUG) Log.i("DevMountUtil", "getAACListFrom aacInfo:" + aacInfo.toString());
                    aacInfoList.add(new MusicManagerInfo(aacInfo));
                }
            }
        }

        // Any mismatch triggers a full rebuild, including extra files the user added, since every
        // file in the folder is deleted first.
        if (aacInfoList.size() != songRawIds.length) {
            if (file != null) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }

            // Each copy failure is logged and skipped, so the remaining songs are still written;
            // the count may still differ on the next call.
            for (int i = 0; i < songRawIds.length; i++) {
                try {
                    copyRawToFile(songFileNames[i], songRawIds[i]);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (DEBUG) Log.e("DevMountUtil", "getAACListFrom throwable:" + e.toString());
                }
            }
            if (again) {
                return listAacSongs(false);
            }
        }
        if (aacInfoList.size() > 0) {
            // Collections.sort is stable, so entries with equal locatId (0 for names with fewer
            // than four parts) keep their listFiles order. Subtraction cannot overflow for the
            // small locatIds parsed from these names.
            Collections.sort(aacInfoList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByLocatId((MusicManagerInfo) lhs, (MusicManagerInfo) rhs);
                }

                public int compareByLocatId(MusicManagerInfo musicManagerInfo1, MusicManagerInfo musicManagerInfo2) {
                    return musicManagerInfo1.getAacLocatId() - musicManagerInfo2.getAacLocatId();
                }
            });
            // Only the first songTitles.length entries get a title and a type; any later entries
            // keep the name and type parsed from the file.
            for (int i = 0; i < aacInfoList.size(); i++) {
                if (i < songTitles.length) {
                    aacInfoList.get(i).getAacInfo().setName(songTitles[i]);
                    // The n-number sets the type, a MusicStyle ordinal. For
                    // "s20_8_n4_aidegushishangji.aac" style is 4, and MusicStyle.values()[4] has
                    // ordinal 4. Every n-number in songFileNames must stay below the count of
                    // MusicStyle constants, or this index throws.
                    int style = parseStyleNumber(aacInfoList.get(i).getAacInfo().getFileName());
                    if (DEBUG) {
                        Log.i("DevMountUtil", "getNumber " + style + "  " + aacInfoList.get(i).toString());
                    }
                    if (style != -1) {
                        MusicStyle musicStyle = MusicStyle.values()[style];
                        aacInfoList.get(i).getAacInfo().setAacType(musicStyle.ordinal());
                    }
                }
            }
        }
        if (DEBUG) Log.i("DevMountUtil", "getAACListFrom size:" + aacInfoList.size());
        return aacInfoList;
    }

    /**
     * Lists the music folder without copying or sorting, so the order is whatever listFiles gives.
     * The again flag is not read, and every entry gets locatId 0.
     */
    public List<MusicManagerInfo> listMusicFiles(boolean again) {

        File file = new File(getMusicDir());
        if (DEBUG) Log.i("DevMountUtil", "getAACListFrom:" + file.getPath());
        List<MusicManagerInfo> aacInfoList = new ArrayList<MusicManagerInfo>();
        AacInfo aacInfo;
        if (file.exists()) {
            File[] aacsWaitToPlay = file.listFiles();
            for (File f : aacsWaitToPlay) {
                if (f.getAbsolutePath().contains(".aac")) {
                    int seconds = 0;
                    String aacName = f.getName();
                    // User files are read as <number>_<name>.aac, so "3_Song.aac" gives seconds 3 and
                    // name "Song". Only the second part is kept, so "3_My_Song.aac" becomes "My".
                    // A non-numeric first part gives seconds 10. A name without "_" keeps seconds 0 and the
                    // whole name minus ".aac".
                    String[] nameArray = aacName.split("_");
                    if (nameArray.length >= 2) {
                        try {
                            seconds = Integer.parseInt(nameArray[0]);
                        } catch (Exception e) {
                            seconds = 10;
                        }
                        aacName = nameArray[1];
                    }
                    aacName = aacName.replace(".aac", "");
                    aacInfo = new AacInfo(0, f.getAbsolutePath(), seconds, aacName, f.getName());
                    if (DEBUG) Log.i("DevMountUtil", "getAACListFrom aacInfo:" + aacInfo.toString());
                    aacInfoList.add(new MusicManagerInfo(aacInfo));
                }
            }
        }
        return aacInfoList;
    }

    /**
     * Reads the number between the first "n" and the following "_" of a file name, or -1.
     */
    public int parseStyleNumber(String path) {
        // The underscore searched is the first one after the first "n", because numberStr starts
        // at that n. For "s15_1_n0_Despacito.aac", numberStr is "n0_Despacito.aac" and the result
        // is 0. Text between them that is not an integer makes Integer.valueOf throw.
        if (path.contains("n") && path.contains("_")) {
            String numberStr = path.substring(path.indexOf("n"));
            if (DEBUG) Log.i("DevMountUtil", "getNumber path:" + path);
            if (DEBUG)
                Log.i("DevMountUtil", "getNumber " + numberStr
                        + "  " + numberStr.indexOf("n") + " " + numberStr.indexOf("_")
                        + " "
                        + numberStr.substring(numberStr.indexOf("n"),
                        numberStr.indexOf("_")));
            return Integer.valueOf(numberStr.substring(numberStr.indexOf("n") + 1, numberStr.indexOf("_")));
        }
        return -1;
    }


    /**
     * Inner, non-static class, so each instance keeps a reference to the enclosing StorageUtil.
     * state stays null until getVolumeState succeeds, and isMounted is false until then.
     */
    public class VolumeInfo {
        public String path;
        public String state;
        public boolean removable;

        public VolumeInfo(String p) {
            path = p;
        }

        public boolean isMounted() {
            return Environment.MEDIA_MOUNTED.equals(state);
        }
    }

    /**
     * Reads the whole raw resource into memory, then writes it to <music
     * root>/HY/.aacs/<fileName>.aac, replacing any file already there. Exceptions reach
     * listAacSongs, which logs them and continues with the next song.
     */
    private void copyRawToFile(String fileName, int rawSrcId) throws Throwable {
        InputStream is = mContext.getResources().openRawResource(rawSrcId);
        File toFile = new File(getMusicPath(aacDir), fileName + ".aac");
        FileOutputStream fos = new FileOutputStream(toFile);
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        fos.write(bos.toByteArray());
        bos.close();
        is.close();
        fos.flush();
        fos.close();
    }

    /**
     * Finds an existing files-dir entry whose name contains outPutFile, then looks in the asset
     * folder assetsPathDir for the first file containing the type's prefix (0 rootfs image, 1
     * kernel, otherwise rootfs file). The text after the prefix is read as the bundled version.
     * For example, prefix P, asset "P7" and assetsVersion 5 give rawVersion 7, so the old entry is
     * deleted and the asset is written as outPutFile + "7". Without a copy, the existing path is
     * returned.
     */
    public String copyOtaFromAssets(String assetsPathDir, String outPutFile, int assetsVersion, int type) {
        String destVersion = null;
        String destFilePath = null;
        File filesDir = mContext.getFilesDir();
        String[] fileNames = mContext.fileList();
        if (filesDir.exists() && filesDir.isDirectory()) {
            String[] fileNames2 = filesDir.list();
            for (int i = 0; i < fileNames2.length; i++) {
                if (DEBUG) Log.i("DevMountUtil", "copyOtaFromAssets_x:" + i + " path:" + fileNames2[i]);
            }
        }
        int existRawIndex = -1;
        for (int i = 0; i < fileNames.length; i++) {
            if (DEBUG) Log.i("DevMountUtil", "copyOtaFromAssets_x:" + i + " path:" + fileNames[i]);
            if (fileNames[i].contains(outPutFile)) {
                existRawIndex = i;
                destFilePath = filesDir + File.separator + fileNames[i];
                break;
            }
        }
        int rawVersion = -1;
        String rawFileName = "";
        String rawPathDir = "";
        try {
            String[] assetsFileNames = mContext.getAssets().list(rawPathDir);
            for (int i = 0; i < assetsFileNames.length; i++) {
                if (DEBUG) Log.i("DevMountUtil", "copyOtaFromAssets: assetsFileNames " + i + " " + assetsFileNames[i] + " // " + assetsFileNames[i].equals(assetsPathDir));
                if (assetsFileNames[i].equals(assetsPathDir)) {
                    boolean hasVersion = false;
                    String[] rootFileNames = mContext.getAssets().list(assetsFileNames[i]);
                    String prefix = "";
                    if (type == 0) {
                        prefix = FirmwareConfig.rootfsImageName;
                    } else if (type == 1) {
                        prefix = FirmwareConfig.kernelFileName;
                    } else {
                        prefix = FirmwareConfig.rootfsFileName;
                    }

                    for (int j = 0; j < rootFileNames.length; j++) {
                        if (rootFileNames[j].contains(prefix)) {
                            hasVersion = true;
                            rawFileName = assetsFileNames[i] + File.separator + rootFileNames[j];
                            // The rest of the name after the prefix must be digits only. Anything
                            // else, such as a file extension, makes Integer.valueOf throw, and the
                            // method returns null.
                            String version = rootFileNames[j].substring
                                    (rootFileNames[j].indexOf(prefix) + prefix.length(), rootFileNames[j].length());
                            if (DEBUG)
                                Log.w("DevMountUtil", "copyOtaFromAssets: " + prefix + " child[i]:" + rootFileNames[j] + " " + version);
                            rawVersion = Integer.valueOf(version);
                            break;
                        }
                    }
                    if (!hasVersion) {

                        rawVersion = -1;
                        rawFileName = "";
                    }
                    break;
                }
            }
            if (DEBUG)
                Log.w("DevMountUtil","copyOtaFromAssets ------ " + existRawIndex + " version:"+rawVersion+" "+assetsVersion+" dir:"+assetsPathDir+"  otaPath==null:"+(destFilePath==null));
            // A copy happens when the bundled file is newer than assetsVersion or nothing was
            // found in the files dir.
            if (rawVersion > assetsVersion || destFilePath == null) {

                // The larger of the two versions names the file. When copying only because no file
                // existed and the bundled version is not newer, the name carries assetsVersion
                // instead.
                if (rawVersion > assetsVersion) {
                    destVersion = ""+rawVersion;
                } else {
                    destVersion = ""+assetsVersion;

                }
                if (existRawIndex >= 0) {
                    File raw = new File(filesDir + File.separator + fileNames[existRawIndex]);
                    raw.delete();
                }
                InputStream is = mContext.getAssets().open(rawFileName);
                FileOutputStream fos = mContext.openFileOutput(outPutFile + destVersion, Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                is.close();
                fos.close();
                // The bundled version is recorded even when the file was named with assetsVersion.
                // A -1 from a missing prefix match is ignored by recordVersion.
                recordVersion(outPutFile, rawVersion, type==2);
                destFilePath = filesDir + File.separator + outPutFile + destVersion;
            } else {

                recordVersion(outPutFile, assetsVersion, type == 2);
            }
            if (DEBUG) {
                String[] fileNames2 = mContext.fileList();
                for (int i = 0; i < fileNames2.length; i++) {
                    Log.w("DevMountUtil", "fileNames:name   i:" + i + " "
                            + fileNames2[i] + " --- " + outPutFile + " otaPath:" + destFilePath);
                }
            }
            return destFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            if (DEBUG) Log.w("DevMountUtil", "copyOtaFromAssets Exception:" + e.toString());
            return null;
        }
    }

    /**
     * Stores a version only for type 2 (isRoot), and negative versions are skipped. outPutFile is
     * not used.
     */
    private void recordVersion(String outPutFile, int version, boolean isRoot) {
        if (version < 0) return;
        PreferenceStore pref = PreferenceStore.getInstance(mContext);
        if (isRoot) {
            pref.setRootUpdate(version);
        }
    }

    /**
     * 如果有存在卡，则返回存在卡路径
     */
    public String getActivePath() {
        // Checks only for null, so an empty external root would still be returned. When there is
        // no external root, the internal root is returned, and it can be null too.
        if (externalPath != null) {
            return externalPath;
        }
        return internalPath;
    }
}
