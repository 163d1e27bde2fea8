/*
 * Turns a device's hyphen-separated platform string into camera capabilities and carries them
 * through JSON. The String constructor picks one of three layouts: a short form of 10 characters
 * or fewer (protocol 1), a form of 15 fields or fewer (protocol 1.1), or a longer form (protocol
 * 2). It fills resolution, function bits, camera descriptors and platform through the private
 * parse helpers. toJson writes every field under the KEY_ names and fromJson reads them back
 * through the setters, so both must use the same keys. The hasFunctionBit checks and feature
 * predicates answer capability questions from the function bitmask, size and camera count.
 */
package com.h8.model;

import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraInfo implements Serializable {
    /**
     * These keys are shared by toJson and fromJson, so renaming one stops fromJson from reading
     * JSON written under the old name.
     */
    protected static String KEY_FIRMWARE_VERSION = "firmwareVersion";
    protected static String KEY_PROTOCOL_VERSION = "protocolVersion";
    protected static String KEY_WIDTH = "width";
    protected static String KEY_HEIGHT = "height";
    protected static String KEY_PLATFORM = "platform";
    protected static String KEY_RESOLUTION = "resolution";
    protected static String KEY_FUNCTION = "function";
    protected static String KEY_DESC_VERSION = "descVersion";
    protected static String KEY_WIFI_MODE = "wifiMode";
    protected static String KEY_CAMERA_NUMBER = "cameraNumber";
    protected static String KEY_CAMERA_DESC = "cameraDesc";
    protected static String KEY_NOR_VERSION = "norVersion";
    protected static String KEY_PROTO_VERSION = "protoVersion";
    protected static String KEY_ENC_VERSION = "encVersion";
    protected static String KEY_USER_DESC = "userDesc";
    protected static String KEY_IS_HAVE_DESC = "isHaveDesc";
    protected static String KEY_IS_HAS_SWITCH = "isHasSwitch";
    protected static String KEY_IS_WIDE_CAMERA = "isWideCamera";
    protected static String KEY_CHILD = "child";
    protected static String KEY_PLATFORM_DATA = "platformData";
    /**
     * 固件版本
     */
    private int firmwareVersion;
    /**
     * 协议版本
     */
    private double protocolVersion;
    /**
     * 图传画面宽度
     */
    private int width;
    /**
     * 图传画面高度
     */
    private int height;
    /**
     * 设备类型
     */
    private int platform;

    /**
     * Resolution index set by applyResolution: 0 for VGA, 1 for 720P, and 2 for both 1080P and 2K.
     * The short legacy form never calls it, so there it stays 0.
     */
    private int resolution;
    /**
     * 功能位
     */
    private int function;
    /**
     * 描述版本
     */
    private int descVersion;
    private int wifiMode;
    /**
     * 机器对应的镜头数量
     */
    private int cameraNumber;
    /**
     * 镜头描述数组
     */
    private int[] cameraDesc = null;
    /**
     * Set true by parseCameraDesc when any descriptor entry equals 4, and never cleared there.
     */
    private boolean wideCamera;
    private int norVersion;
    private int protoVersion;

    private int encVersion;
    private int userDesc;
    /**
     * child and hasSwitch are read only from the protocol 2 layout, so 1.1 and short descriptors
     * leave them 0 and false.
     */
    private int child;
    /**
     * True only after one of the two long layouts is parsed; the short form and the width/height
     * constructor leave it false.
     */
    private boolean haveDesc;
    private boolean hasSwitch;
    /**
     * The raw descriptor string given to the String constructor, kept so toJson can write it out.
     */
    private String platformData;

    public CameraInfo() {
    }

    /**
     * Builds an info without a descriptor, so function stays 0 (every hasFunctionBit check is
     * false) and cameraDesc stays null.
     */
    public CameraInfo(int platform, int width, int height) {
        this.platform = platform;
        this.width = width;
        this.height = height;
        haveDesc = false;
    }

    /**
     * @param firmwareVersion 固件版本
     * @param data 平台信息
     */
    public CameraInfo(int firmwareVersion, String data) {
        this.firmwareVersion = firmwareVersion;
        this.platformData = data;

        // Strings longer than 10 characters are treated as full descriptors; a null string throws
        // NullPointerException here.
        if (data.length() > 10) {
            // Example: "A7-720P-6-1-1-2-00020003-2-1-1-4" splits into 11 fields, so the 1.1 branch
            // runs. It gives 1280x720, wifiMode 1, cameraNumber 2, cameraDesc [2, 3] and
            // norVersion 2, so A7 maps to platform 2.
            String[] result = data.split("-");
            // In the layout with more than 15 fields, every field from wifiMode on sits one index
            // later than in the 1.1 layout.
            if (result.length > 15) {
                protocolVersion = 2d;

                applyResolution(result[1]);

                // Each numeric field goes through Integer.parseInt, so a non-numeric field throws
                // NumberFormatException out of the constructor.
                this.function = Integer.parseInt(result[2]);

                this.descVersion = Integer.parseInt(result[3]);

                wifiMode = Integer.parseInt(result[5]);
                cameraNumber = Integer.parseInt(result[6]);
                // The packed descriptor field needs at least 4 characters per camera, or the
                // substring call in parseCameraDesc throws.
                parseCameraDesc(cameraNumber,result[7]);

                this.norVersion = Integer.parseInt(result[8]);
                protoVersion = Integer.parseInt(result[9]);

                encVersion = Integer.parseInt(result[10]);

                userDesc = Integer.parseInt(result[11]);
                child = Integer.parseInt(result[12]);

                // Only the value 1 turns the switch flag on; any other number leaves it false.
                hasSwitch = Integer.parseInt(result[15]) == 1 ? true : false;
                // Platform is resolved last because the A7 code depends on the norVersion parsed
                // just above.
                parsePlatform(result[0],norVersion);
            } else {
                // This branch reads up to index 10, so a descriptor with fewer than 11 fields
                // throws ArrayIndexOutOfBoundsException.
                protocolVersion = 1.1d;
                applyResolution(result[1]);

                this.function = Integer.parseInt(result[2]);
                //特别处理A7-720P的 某个版本
                if(platformData.equals("A7-720P-6-1-1-2-00020003-2-1-1-4")){
                    this.function = 0x18e;
                }
                this.descVersion = Integer.parseInt(result[3]);

                wifiMode = Integer.parseInt(result[4]);

                cameraNumber = Integer.parseInt(result[5]);
                parseCameraDesc(cameraNumber,result[6]);

                this.norVersion = Integer.parseInt(result[7]);
                protoVersion = Integer.parseInt(result[8]);

                encVersion = Integer.parseInt(result[9]);

                userDesc = Integer.parseInt(result[10]);
                parsePlatform(result[0],norVersion);
            }
            haveDesc = true;
            validate();
        } else {
            // Short form: the first two characters name the platform and the rest the resolution,
            // e.g. "H8720P" gives platform 0 and 1280x720. A string under two characters throws
            // StringIndexOutOfBoundsException.
            protocolVersion = 1d;
            String platformStr = data.substring(0, 2);
            // An unrecognized prefix matches no case and leaves platform at its default 0, the
            // same code as H8.
            switch (platformStr) {
                case "H8":
                    this.platform = 0;
                    break;
                case "M8":
                    this.platform = 1;
                    break;
                case "A7":
                    this.platform = 2;
                    break;
            }

            String resolution = data.substring(2, data.length());

            if (resolution.equals("720P")) {
                this.width = 1280;
                this.height = 720;
            } else {
                this.width = 640;
                this.height = 480;
            }
            haveDesc = false;
        }
    }


    /**
     * Unknown tokens fall to the default and get 1, the same code as M8, so the two cannot be told
     * apart afterwards.
     */
    private void parsePlatform(String platform,int norVersion) {
        switch (platform) {
            case "A7":
                this.platform =  (norVersion == 1) ?  3:2;
                break;
            case "M8":
                this.platform = 1;
                break;
            case "H8":
                this.platform = 0;
                break;
            case "A9":
                this.platform=4;
                break;

            default:
                this.platform = 1;
        }
    }

    /**
     * Every key that toJson writes is required, and a missing one throws JSONException. cameraDesc
     * may be the -1 marker for no descriptor. platformData may be missing, as toJson leaves out a
     * null one, and then stays null.
     */
    public static CameraInfo fromJson(String json) throws JSONException {
        // Malformed text throws JSONException from the JSONObject constructor before any field is
        // set.
        JSONObject jsonObject = new JSONObject(json);
        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setFirmwareVersion(jsonObject.getInt(KEY_FIRMWARE_VERSION));
        cameraInfo.setProtocolVersion(jsonObject.getDouble(KEY_PROTOCOL_VERSION));
        cameraInfo.setWidth(jsonObject.getInt(KEY_WIDTH));
        cameraInfo.setHeight(jsonObject.getInt(KEY_HEIGHT));
        cameraInfo.setPlatform(jsonObject.getInt(KEY_PLATFORM));
        cameraInfo.setResolution(jsonObject.getInt(KEY_RESOLUTION));
        cameraInfo.setFunction(jsonObject.getInt(KEY_FUNCTION));
        cameraInfo.setDescVersion(jsonObject.getInt(KEY_DESC_VERSION));
        cameraInfo.setWifiMode(jsonObject.getInt(KEY_WIFI_MODE));
        cameraInfo.setCameraNumber(jsonObject.getInt(KEY_CAMERA_NUMBER));
        // get returns either the Integer -1 marker or a JSONArray, and setCameraDesc handles both.
        cameraInfo.setCameraDesc(jsonObject.get(KEY_CAMERA_DESC));
        cameraInfo.setNorVersion(jsonObject.getInt(KEY_NOR_VERSION));
        cameraInfo.setProtoVersion(jsonObject.getInt(KEY_PROTO_VERSION));
        cameraInfo.setEncVersion(jsonObject.getInt(KEY_ENC_VERSION));
        cameraInfo.setUserDesc(jsonObject.getInt(KEY_USER_DESC));
        cameraInfo.setHaveDesc(jsonObject.getBoolean(KEY_IS_HAVE_DESC));
        cameraInfo.setHasSwitch(jsonObject.getBoolean(KEY_IS_HAS_SWITCH));
        cameraInfo.setChild(jsonObject.getInt(KEY_CHILD));
        cameraInfo.setWideCamera(jsonObject.getBoolean(KEY_IS_WIDE_CAMERA));
        cameraInfo.setPlatformData(jsonObject.optString(KEY_PLATFORM_DATA, null));
        return cameraInfo;
    }

    /**
     *  分辨率信息
     */
    private void applyResolution(String platform) {
        // A token matching no case leaves resolution, width and height unchanged, which in the
        // String constructor means all three stay 0.
        switch (platform) {
            case"VGA":
                resolution = 0;
                width = 640;
                height = 480;
                break;
            case "720P":
                resolution = 1;
                width = 1280;
                height = 720;
                break;
            case "1080P":
                resolution = 2;
                width = 1920;
                height = 1080;
                break;
            // 2K shares index 2 with 1080P, so only width and height tell them apart.
            case"2K":
                resolution = 2;
                width = 2048;
                height = 1088;
                break;
        }
    }

    /**
     * Reads cameraNumber fixed 4-character fields in order, e.g. "00040001" with 2 cameras gives
     * [4, 1] and sets wideCamera. A count of 0 gives an empty array; a negative count throws
     * NegativeArraySizeException.
     */
    private void parseCameraDesc(int cameraNumber,String cameraDesc){
        this.cameraDesc = new int[cameraNumber];
        int startIndex = 0;
        int endIndex = 4;

        for (int i = 0; i< cameraNumber; i++){
            this.cameraDesc[i] = Integer.parseInt(cameraDesc.substring(startIndex,endIndex));
            startIndex+=4;
            endIndex+=4;
            Log.i("CameraInfo", "cameraDesc[" + i + "]:" + this.cameraDesc[i]);
            if (this.cameraDesc[i] == 4) {
                this.wideCamera = true;
            }
        }
    }

    public void validate() {
        // 目前只读取功能位，不做任何修改
    }

    public void setHasSwitch(boolean hasSwitch) {
        this.hasSwitch = hasSwitch;
    }

    public void setProtocolVersion(double protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Each hasFunctionBit method masks one bit of function, e.g. function 6 (binary 110) contains
     * 0x02, so hasFunctionBit2 is true and hasFunctionBit10 is false.
     */
    public boolean hasFunctionBit2() {
        return (function & 0x02) != 0;
    }

    public boolean hasFunctionBit400() {
        return (function & 0x400) != 0;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public void setDescVersion(int descVersion) {
        this.descVersion = descVersion;
    }

    public void setWifiMode(int wifiMode) {
        this.wifiMode = wifiMode;
    }
    public boolean hasFunctionBit10(){
        return (function&0x10)!=0;
    }
    public boolean hasFunctionBit20(){
        return (function&0x20)!=0;
    }
    public boolean hasFunctionBit80(){
        return (function&0x80)!=0;
    }
    public boolean hasFunctionBit100(){
        return (function&0x100)!=0;
    }
    public boolean hasFunctionBit200(){
        return (function&0x200)!=0;
    }
    public boolean hasFunctionBit1000(){
        return (function&0x1000)!=0;
    }

    /**
     * Feature predicates read from the descriptor: master follow, photo key and record key are
     * function bits 0x20, 0x80 and 0x100 (the A7-720P override 0x18e, a camera with keys, sets the
     * key bits); a wide resolution is one wider than 16:9 (2K, 2048x1088); a third camera needs a
     * camera count of 3 or more.
     */
    public boolean supportsMasterFollow(){
        return hasFunctionBit20();
    }
    public boolean hasPhotoKey(){
        return hasFunctionBit80();
    }
    public boolean hasRecordKey(){
        return hasFunctionBit100();
    }
    public boolean isWideResolution(){
        // Cross-multiplies to avoid division: 2048x1088 gives 18432 > 17408, so it is wide, while
        // 1920x1080 gives 17280 = 17280, so it is not.
        return width * 9 > height * 16;
    }
    public boolean hasThirdCamera(){
        return cameraNumber >= 3;
    }

    public void setCameraNumber(int cameraNumber) {
        this.cameraNumber = cameraNumber;
    }

    /**
     * Takes whatever JSONObject.get returned: null or the Integer -1 clears the array. Anything
     * else is turned back into text and re-parsed as a JSON array. Text that is not an array is
     * logged and clears the array.
     */
    public void setCameraDesc(Object cameraDesc) {
        if(cameraDesc == null || cameraDesc.equals(-1)){
            this.cameraDesc  = null;
           return;
        }
        try {
            JSONArray jsonArray = new JSONArray(String.valueOf(cameraDesc));
            int length = jsonArray.length();
            this.cameraDesc = new int[length];
            for (int i = 0;i<length;i++){
                try {
                    // The cast goes through Integer, so each element must be one, as org.json
                    // yields for the small whole numbers toJson writes. An element whose read
                    // throws JSONException is logged and left 0.
                    this.cameraDesc[i] = (int)jsonArray.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.cameraDesc  = null;
        }
    }

    public void setNorVersion(int norVersion) {
        this.norVersion = norVersion;
    }

    public void setProtoVersion(int protoVersion) {
        this.protoVersion = protoVersion;
    }

    public void setEncVersion(int encVersion) {
        this.encVersion = encVersion;
    }

    public int getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(int userDesc) {
        this.userDesc = userDesc;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public boolean isHaveDesc() {
        return haveDesc;
    }

    public void setHaveDesc(boolean haveDesc) {
        this.haveDesc = haveDesc;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public boolean isWideCamera() {
        return wideCamera;
    }

    public void setWideCamera(boolean wideCamera) {
        this.wideCamera = wideCamera;
    }

    public void setPlatformData(String platformData) {
        this.platformData = platformData;
    }

    /**
     * Writes every field; a null cameraDesc becomes the -1 marker, which setCameraDesc turns back
     * into null when fromJson reads it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_FIRMWARE_VERSION,firmwareVersion);
        jsonObject.put(KEY_PROTOCOL_VERSION,protocolVersion);
        jsonObject.put(KEY_WIDTH,width);
        jsonObject.put(KEY_HEIGHT,height);
        jsonObject.put(KEY_PLATFORM,platform);
        jsonObject.put(KEY_RESOLUTION,resolution);
        jsonObject.put(KEY_FUNCTION,function);
        jsonObject.put(KEY_DESC_VERSION,descVersion);
        jsonObject.put(KEY_WIFI_MODE,wifiMode);
        jsonObject.put(KEY_CAMERA_NUMBER,cameraNumber);
        JSONArray jsonArray = new JSONArray();
        if(cameraDesc==null){
            jsonObject.put(KEY_CAMERA_DESC,-1);
        }else {
            // Positions are filled in index order, so the camera order survives the round trip.
            for (int i = 0; i < cameraDesc.length; i++) {
                jsonArray.put(i, cameraDesc[i]);
            }
            jsonObject.put(KEY_CAMERA_DESC,jsonArray);
        }
        jsonObject.put(KEY_NOR_VERSION,norVersion);
        jsonObject.put(KEY_PROTO_VERSION,protoVersion);
        jsonObject.put(KEY_ENC_VERSION,encVersion);
        jsonObject.put(KEY_USER_DESC,userDesc);
        jsonObject.put(KEY_CHILD,child);
        jsonObject.put(KEY_IS_HAVE_DESC,haveDesc);
        jsonObject.put(KEY_IS_HAS_SWITCH,hasSwitch);
        jsonObject.put(KEY_IS_WIDE_CAMERA,wideCamera);
        jsonObject.put(KEY_PLATFORM_DATA,platformData);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "CameraInfo{" +
                "firmwareVersion=" + firmwareVersion +
                ", protocolVersion=" + protocolVersion +
                ", width=" + width +
                ", height=" + height +
                ", platform=" + platform +
                ", resolution=" + resolution +
                ", function=" + function +
                ", descVersion=" + descVersion +
                ", wifiMode=" + wifiMode +
                ", cameraNumber=" + cameraNumber +
                ", cameraDesc=" + Arrays.toString(cameraDesc) +
                ", norVersion=" + norVersion +
                ", protoVersion=" + protoVersion +
                ", encVersion=" + encVersion +
                ", userDesc=" + userDesc +
                ", child=" + child +
                ", isHaveDesc=" + haveDesc +
                ", isHasSwitch=" + hasSwitch +
                ", isWide=" + wideCamera +
                ", platformData=" + platformData +
                '}';
    }
}
