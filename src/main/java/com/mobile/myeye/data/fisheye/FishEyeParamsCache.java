/*
 * Keeps one fisheye frame per device serial in memory and mirrors the whole map to a JSON file
 * holding "appver" and a "frames" array. init records the file path and app version, then loads
 * the file on a new thread, so lookups made before that thread finishes miss cached entries.
 * setFishFrame stores only changed frames and saves on another new thread, while delete and clear
 * save on the caller's thread. load and save hold the map's lock. A file whose appver differs from
 * the current one is ignored on load, and every save rewrites it with the current version.
 */
package com.mobile.myeye.data.fisheye;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.myeye.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FishEyeParamsCache {
	/**
	 * These tags are written into each saved entry and read back by toParam, so changing them
	 * makes entries in existing files be skipped on load.
	 */
	private static final int FISHEYE_SOFTWARE = 2; //软件鱼眼标记
	private static final int FISHEYE_HARDWARE = 1; //硬件鱼眼标记
	
	/**
	 * Created lazily by getInstance, with no locking.
	 */
	private static FishEyeParamsCache mInstance = null;
	private String mFilePath = null;
	private String mAppVersion = null;
	private Map<String, SDK_FishEyeFrame> mFishFrameMap = new HashMap<String, SDK_FishEyeFrame>();
	
	private FishEyeParamsCache() {
		
	}
	
	public static FishEyeParamsCache getInstance() {
		if (mInstance == null) {
			mInstance = new FishEyeParamsCache();
		}
		return mInstance;
	}
	
	public void init(String filePath, String appVer) {
		mFilePath = filePath;
		mAppVersion = appVer;
		new Thread(){
			public void run() {
				load();
			}
		}.start();
	}
	
	/**
	 * Returns null for a null serial and for any serial on SpecialFunction's don't-dewarp list,
	 * even if the map has an entry; otherwise it returns the stored frame or null.
	 */
	public SDK_FishEyeFrame getFishFrame(String devSN) {
		if (devSN == null) return null;
		if (SpecialFunction.getInstance().isDontDewarp(devSN)) {
			return null;
		}
		return mFishFrameMap.get(devSN);
	}
	
	public void setFishFrame(String devSN, SDK_FishEyeFrame sp) {
		SDK_FishEyeFrame oldSp = getFishFrame(devSN);
		// Because getFishFrame hides the frames of don't-dewarp devices, such devices always see
		// oldSp as null, and every call stores and saves again. For other devices the write is
		// skipped when the frame's own equals reports no change.
		if (oldSp == null || !oldSp.equals(sp)) {
			mFishFrameMap.put(devSN, sp);
			new Thread(){
				public void run() {
					save();
				}
			}.start();
		}
	}
	
	/**
	 * Saves synchronously, unlike setFishFrame.
	 */
	public void delete(String devSN) {
		mFishFrameMap.remove(devSN);
		save();
	}
	
	public void clear() {
		mFishFrameMap.clear();
		save();
	}
	
	/**
	 * Entries are added on top of whatever the map already holds, overwriting any entry with the
	 * same serial. Any exception, such as a missing file, bad JSON or a missing appver, is printed
	 * and stops the read, keeping the entries put before it.
	 */
	private void load() {
		synchronized (mFishFrameMap) {
			try {
				byte[] data = new FileUtils().readSDFile(mFilePath);
				String jsonStr = new String(data);
				JSONObject jobj = new JSONObject(jsonStr);
				String appVer = jobj.getString("appver");
				// cached params are only used when the app version matches
				if (appVer.equals(mAppVersion)) {
					JSONArray ja = jobj.getJSONArray("frames");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						String devSN = jo.optString("sn");
						SDK_FishEyeFrame sp = toParam(jo);
						// Entries with an empty serial, or with an unknown or malformed type, are
						// skipped.
						if (devSN != null && devSN.length() > 0 && sp != null) {
							mFishFrameMap.put(devSN, sp);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void save() {
		synchronized (mFishFrameMap) {
			try {
				// Rebuilds the entire file from the map each time, so the file matches the map at
				// the moment of saving.
				Set<String> devSnSet = mFishFrameMap.keySet();
				JSONArray ja = new JSONArray();
				for (String devSN:devSnSet) {
					JSONObject jo = toJsonObj(devSN, mFishFrameMap.get(devSN));
					if (jo != null) {
						ja.put(jo);
					}
				}
				JSONObject  jobj = new JSONObject();
				// On the next load, a version mismatch makes the whole file be ignored.
				jobj.put("appver", mAppVersion);
				jobj.put("frames", ja);
				new FileUtils().writeSDFile(mFilePath, jobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A frame that is neither SW nor HW, such as a CM frame, is written with only "sn" and no
	 * "type", so toParam later rejects it and it is not restored. Any JSON error gives null, and
	 * save drops that entry.
	 */
	private JSONObject toJsonObj(String sn, SDK_FishEyeFrame fep) {
		JSONObject jo = null;
		
		try
		{
			jo = new JSONObject();
			jo.put("sn", sn);
			if (fep instanceof SDK_FishEyeFrameSW) {
				SDK_FishEyeFrameSW sp = (SDK_FishEyeFrameSW)fep;
				jo.put("type", FISHEYE_SOFTWARE);
				jo.put("st_0_version", sp.st_0_version);
				jo.put("st_1_lensType", sp.st_1_lensType);
				jo.put("st_2_centerOffsetX", sp.st_2_centerOffsetX);
				jo.put("st_3_centerOffsetY", sp.st_3_centerOffsetY);
				jo.put("st_4_radius", sp.st_4_radius);
				jo.put("st_5_imageWidth", sp.st_5_imageWidth);
				jo.put("st_6_imageHeight", sp.st_6_imageHeight);
				jo.put("st_7_viewAngle", sp.st_7_viewAngle);
				jo.put("st_8_viewMode", sp.st_8_viewMode);
			} else if (fep instanceof SDK_FishEyeFrameHW) {
				SDK_FishEyeFrameHW sp = (SDK_FishEyeFrameHW)fep;
				jo.put("type", FISHEYE_HARDWARE);
				jo.put("st_0_secene", sp.st_0_secene);
			}
		}
		catch (Exception e)
		{
			jo = null;
		}
		
		return jo;
	}
	
	/**
	 * getInt followed by a narrowing cast keeps only the low bits, so a stored 300 read into a
	 * byte field becomes 44. A missing key throws, which makes the method return null.
	 */
	private SDK_FishEyeFrame toParam(JSONObject jo) {
		try {
			int type = jo.getInt("type");
			if (type == FISHEYE_HARDWARE) {
				SDK_FishEyeFrameHW sp = new SDK_FishEyeFrameHW();
				sp.st_0_secene = (byte)jo.getInt("st_0_secene");
				return sp;
			} else if (type == FISHEYE_SOFTWARE) {
				SDK_FishEyeFrameSW sp = new SDK_FishEyeFrameSW();
				sp.st_0_version = (byte)jo.getInt("st_0_version");
				sp.st_1_lensType = (byte)jo.getInt("st_1_lensType");
				sp.st_2_centerOffsetX = (short)jo.getInt("st_2_centerOffsetX");
				sp.st_3_centerOffsetY = (short)jo.getInt("st_3_centerOffsetY");
				sp.st_4_radius = (short)jo.getInt("st_4_radius");
				sp.st_5_imageWidth = (short)jo.getInt("st_5_imageWidth");
				sp.st_6_imageHeight = (short)jo.getInt("st_6_imageHeight");
				sp.st_7_viewAngle = (byte)jo.getInt("st_7_viewAngle");
				sp.st_8_viewMode = (byte)jo.getInt("st_8_viewMode");
				return sp;
			} else return null;
	
		} catch (Exception e) {
			return null;
		}
	}
}
