/*
 * Groups fixed-size byte buffers for user, password and token with integer language and app-type
 * settings.
 */
package com.lib.Mps;

public class SMCInitInfo {	
	public byte[] st_0_user = new byte[64];	//用户名
	public byte[] st_1_password = new byte[64];	//密码
	public byte[] st_2_token = new byte[128];	//设备ID Token标记	
	public int st_3_language;
	public int st_4_appType;
	public byte[] st_5_appType = new byte[64];
	
	public SMCInitInfo() {
		st_5_appType[0] = 0;
	}
}
