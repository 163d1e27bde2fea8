package com.h8.command;

/**
 * StartUpActivity decodes the incoming cmd as an index into values(), so declaration order is the
 * protocol.
 */
public enum CommandType {
    /**
     * Inserting, removing or reordering constants changes what every received number means.
     */
    SYS_PARAM_GET,//获取参数及状态
    STATE_SET,//设置系统状态
    VID_ENC_PREVIEW_ON, // 打开预览
    VID_ENC_PREVIEW_OFF, // 关闭预览
    VID_ENC_START, // 开始录像
    VID_ENC_STOP, // 停止录像
    VID_ENC_PAUSE, // 暂停录像
    VID_ENC_RESUME, //恢复录像
    VID_ENC_DURATION_SET,//设置录像时长
    VID_ENC_TIME_LAPSE_SET,//设置延时摄影
    VID_ENC_SLOW_SET,
    VID_ENC_CAPTURE,//拍照
    AUD_ENC_VOLUME_SET,//设置声音大小
    VID_ENC_CAPTURE_TIMER_SHOT_SET,
    VID_ENC_CAPTURE_AUTO_SHOT_SET,
    VID_ENC_CAPTURE_SPORT_ORBIT_SHOT_SET,//运动轨迹
    RESOLUTION_SET, //设置分辨
    AUTO_AWB_SET,//设置白平衡
    AE_SET,//曝光设置
    AG_SET,
    HUE_SET,//设置色调
    SATURATION_SET,//设置饱和度
    BRIGHTNESS_SET,//设置亮度
    CONTRAST_SET,//设置对比度
    SHAPNESS_SET,//设置锐度
    ISO_SET,
    FLIP_SET,//设置画面反转
    AUTO_FOCUS_SET,//设置自动聚焦
    FRM_RATE_SET,//设置帧率
    DATE_TIME_SET,//设置系统日期
    GSENSOR_SET,//设置Gsensor敏感度
    TIME_WATER_MARK_SET,
    LED_IND_SET,//设置LED状态指示灯
    LIGHT_FREQ_SET,
    SCREEN_FLIP_SET,//设置出像翻转
    VEHICLE_MODE_SET,
    AUTO_PWR_OFF_SET,//设置定时关机
    AUTO_SCREEN_SAVER_SET,//设置屏幕待机
    FACTORY_RESTORE_SET,
    FIRMWARE_VERSION_GET,
    PWR_OFF,//设置强制关机
    DISP_JPG_THUMB_LIST_DEC,
    DISP_JPG,//查看图片
    DISP_VID_THUMB_LIST_DEC,
    VID_DEC_START,//查看视频开始
    VID_DEC_STOP,//查看视频停止
    VID_DEC_PAUSE,//查看视频暂停
    VID_DEC_RESUME,//查看视频恢复
    VID_DEC_SEEK,
    AUD_DEC_START,//播放音乐开始
    AUD_DEC_STOP,//播放音乐停止
    AUD_DEC_PAUSE,//播放音乐暂停
    AUD_DEC_RESUME,//播放音乐恢复
    AUD_DEC_VOLUME_SET,//播放音乐大小变化
    AUD_DEC_FF,//音乐快放
    AUD_DEC_FB,
    DEL_FILE,//删除文件
    DEL_ALL_FILE,//删除所有文件
    LOCK_FILE,//锁定文件
    LOCK_ALL_FILE,//锁定所有文件
    UNLOCK_FILE,//解锁文件
    UNLOCK_ALL_FILE,//解锁所有文件
    FORMAT,
    CARD_INFO_GET,//获取sd卡信息
    MANUAL_LOCK,
    RECORDING_TIME_GET,//录像时间
    PLAYING_TIME_GET,//播放时间
    NET_DISCONN,
    NET_SSID,//Wifi热点名称
    NET_PASSWORD,//Wifi密码
    ENC_CAPTURE_SET_NUM,
    FIRMWARE_UPDATE,//固件升级
    CFM_X_Y_UPDATE,
    FIRMWARE_VERSION,//固件版本
    IND_SD_STS_UPDATE,
    PERSPECTIVE,
    PALM,
    TRAIL,
    /**
     * MAX is not the last constant, so neither its ordinal nor any count can be taken from it.
     */
    MAX,
    OPENPIP,
    FOLLOW_MODEL,
    SWITCH_5G,
    CMD_UPDATE_GPSMGA,
    CMD_SAVE_FILE,
    CMD_COMMIT,
    CMD_UPDATE_STATUS,
    CMD_LIVE_STATUS,
    CMD_MACADDR,
    CMD_GET_DEVICEID,
    CMD_BIND_APP_UDP,
    /**
     * Add new commands only after this one.
     */
    CMD_UNBIND_APP_UDP
}
