/*
 * Holds the file and folder names used to locate firmware images. These cover base names for the
 * kernel and root filesystem, name prefixes and infixes for h8, m8 and a7 4M/8M images, per-device
 * folder names and three device type numbers. The fields are public static and not final, so any
 * class can change them at runtime.
 */
package com.h8.command;

import android.os.Environment;

public class FirmwareConfig {

    public static String rootfsFileName = "rootfs.squashfs";
    public static String kernelFileName = "uImage";
    public static String rootfsH8Prefix = "rootfs.squashfs_h8_";
    public static String kernelH8Prefix = "uImage_h8_";
    public static String h8Suffix = "_h8_";
    public static String rootfsM8Prefix = "rootfs.squashfs_m8_";
    public static String kernelM8Prefix = "uImage_m8_";
    public static String m8Suffix = "_m8_";

    public static String rootfsA74mPrefix = "rootfs.squashfs_a7_4m_";
    public static String kernelA74mPrefix = "uImage_a7_4m_";
    public static String rootfsA78mPrefix = "rootfs.squashfs_a7_8m_";
    public static String kernelA78mPrefix = "uImage_a7_8m_";
    public static String a74mSuffix = "_a7_4m_";
    public static String a78mSuffix = "_a7_8m_";

    public static String firmwareDirName = "Firmware";
    public static String kernelImageName = "uImage";
    public static String itemsFileName = "items.itm";
    public static String rootfsImageName = "rootfs.squashfs";

    /**
     * Left at the default of 0, which gives the three device types the values 0, 1 and 2.
     */
    public static int deviceTypeZero;

    public static int deviceTypeOne = 1;

    public static int deviceTypeTwo = 2;
    /**
     * 定义固件的目录
     */
    public static String h8FirmwareDir = "hFirmware";
    public static String m8FirmwareDir = "mFirmware";
    public static String a74mFirmwareDir = "aFirmware_4M";
    public static String a78mFirmwareDir = "aFirmware_8M";

    /**
     * Evaluated once when the class loads, as the external storage root path followed by
     * /HY/cache.
     */
    public static final String cacheDir = Environment.getExternalStorageDirectory()
            .getPath() + "/HY/cache";
}
