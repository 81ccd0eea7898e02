// Stand-in for the vendor SDK struct H264_DVR_DEVICEINFO: what a device says about itself
// at login (channels, play limit), or read from its "SystemInfo" JSON.
package com.lib.sdk.struct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;

public class H264_DVR_DEVICEINFO {
	public int st_05_byChanNum;	// analog channels
	public int st_18_iDigChannel;	// digital (network) channels
	public int[] st_23_status = new int[4];	// [0]: how many channels may play at once, 0 = no limit

	public int GetChnCount() {
		return st_05_byChanNum + st_18_iDigChannel;
	}

	/** Fills the channel counts from a "SystemInfo" reply: {"Name":"SystemInfo","SystemInfo":{...}} */
	public void ParserFromJson(byte[] json) {
		JSONObject obj = JSON.parseObject(G.ToString(json));
		if (obj.containsKey("SystemInfo")) {
			obj = obj.getJSONObject("SystemInfo");
		}
		st_05_byChanNum = obj.getIntValue("VideoInChannel");
		st_18_iDigChannel = obj.getIntValue("DigChannel");
	}
}
