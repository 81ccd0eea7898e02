package com.ui.media;

/**
 * 播放器属性。
 * <p>
 * 可根据业务需求派生
 */
public abstract class PlayerAttribute {

    // 常量定义
    public static final int START = 0;
    public static final int PAUSE = 1;

    public int lPlayHandle = 0;        // 播放控制句柄
    public String devId;            // 设备ID
    public int _userId;            // 设备登录用户ID
    public int nChnnel;            // 设备通道索引
    public int nStreamType = 0;    // 码流类型
    public boolean bSound = false; // 是否打开音频设备
    public boolean bRecord = false;// 是否在录像
    public String recordFileName;// 录像文件名
    /**
     * Holds START (0) or PAUSE (1).
     */
    public int nPause = 0; // 暂停标识

    /**
     * 4/3 as a float, about 1.3333334.
     */
    public float videoScale = 1.3333334f;// 画面比例，默认4:3
    public boolean bFishSW180;// 180鱼眼视图展开
    public boolean bFishSW360;// 360鱼眼视图展开
}
