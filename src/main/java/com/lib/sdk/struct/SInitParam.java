/*
 * Holds the start-up parameters for FunSDK.Init: an app type code taken from the constants, plus
 * fixed 64-byte and 32-byte buffers for the login source and language, which MyEyeApplication
 * fills and then serializes.
 */
package com.lib.sdk.struct;

public class SInitParam {
    public static final int LOGIN_TYPE_WEB = 0 ;
    public static final int LOGIN_TYPE_LOCALUPGRADE = 1;
    public static final int LOGIN_TYPE_CLOUDUPGRADE = 2;
    public static final int LOGIN_TYPE_PCCLIENT = 3;
    public static final int LOGIN_TYPE_MOBILE = 4;
    public static final int LOGIN_TYPE_FUTRUE_HOME = 5;
    public static final int LOGIN_TYPE_XM030 = 6;

    public int st_0_nAppType; // 登录使用，0:网页升级 1:本地升级 2:云升级 3:PC专用版客户端 4:手机客户端 5:移为家 6:XM030 定制版本
    public byte[] st_1_nSource = new byte[64];	// 登录设备来源
    public byte[] st_2_language = new byte[32]; // 语言

}
