// Stand-in for the recordings kept on the simulated cameras and recorders behind the vendor SDK.
package com.lib.sim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A device's recordings are daily spans of the data file: {"chn":0 (-1 = every channel),
 * "start":"08:00:00", "end":"09:30:00", "type":1 (1 normal, 2 alarm, ...), "days":7} is on each
 * of the last 7 days up to now. Files are cut at the Record config's PacketLength (minutes).
 */
public class Records {
	/** From, to (epoch seconds) and type of the recorded spans of chn that overlap [from, to]. */
	static List<long[]> spans(Devices.Camera c, int chn, long from, long to) {
		List<long[]> list = new ArrayList<long[]>();
		JSONArray recs = c.d.getJSONArray("records");
		long now = System.currentTimeMillis() / 1000, today = startOfToday();
		for (long d = startOfDay(from); d <= to; d += 86400) {
			int daysAgo = (int) ((today - d) / 86400);
			for (int i = 0; recs != null && i < recs.size(); i++) {
				JSONObject r = recs.getJSONObject(i);
				int rc = r.containsKey("chn") ? r.getIntValue("chn") : -1;
				if ((rc != -1 && rc != chn) || daysAgo < 0 || daysAgo >= r.getIntValue("days")) {
					continue;
				}
				long s = Math.max(d + seconds(r.getString("start")), from);
				long e = Math.min(Math.min(d + seconds(r.getString("end")), to), now);
				if (s < e) {
					list.add(new long[] { s, e, r.containsKey("type") ? r.getIntValue("type") : 1 });
				}
			}
		}
		return list;
	}

	static long startOfToday() {
		return startOfDay(System.currentTimeMillis() / 1000);
	}

	/** Epoch seconds of the local midnight that starts the day of epoch. */
	static long startOfDay(long epoch) {
		Calendar c = cal(epoch);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	static int seconds(String hms) {
		String[] p = hms.split(":");
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + (p.length > 2 ? Integer.parseInt(p[2]) : 0);
	}

	public static long epoch(int y, int mo, int d, int h, int mi, int s) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, mo - 1, d, h, mi, s);
		return c.getTimeInMillis() / 1000;
	}

	/** Epoch seconds of a date-time struct. */
	static long epoch(SDK_SYSTEM_TIME t) {
		return epoch(t.st_0_year, t.st_1_month, t.st_2_day, t.st_4_hour, t.st_5_minute, t.st_6_second);
	}

	static Calendar cal(long epoch) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(epoch * 1000);
		return c;
	}

	/** The range a find or play request names: channel, from, to. */
	static long[] range(H264_DVR_FINDINFO f) {
		return new long[] { f.st_0_nChannelN0,
				epoch(f.st_2_startTime.st_0_dwYear, f.st_2_startTime.st_1_dwMonth, f.st_2_startTime.st_2_dwDay,
						f.st_2_startTime.st_3_dwHour, f.st_2_startTime.st_4_dwMinute, f.st_2_startTime.st_5_dwSecond),
				epoch(f.st_3_endTime.st_0_dwYear, f.st_3_endTime.st_1_dwMonth, f.st_3_endTime.st_2_dwDay,
						f.st_3_endTime.st_3_dwHour, f.st_3_endTime.st_4_dwMinute, f.st_3_endTime.st_5_dwSecond) };
	}

	/** DevFindFile: 5101, arg1 = number of files, pData = the H264_DVR_FILE_DATA structs. */
	public static void findFile(int user, String id, byte[] req, int max, int seq) {
		Devices.Camera c = Devices.login(user, 5101, id, id, seq);
		if (c == null) {
			return;
		}
		H264_DVR_FINDINFO f = new H264_DVR_FINDINFO();
		G.BytesToObj(f, req);
		long[] q = range(f);
		JSONObject rec = c.configs.getJSONArray("Record") != null ? c.configs.getJSONArray("Record").getJSONObject(0) : null;
		long pack = 60L * (rec != null && rec.getIntValue("PacketLength") > 0 ? rec.getIntValue("PacketLength") : 60);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (long[] s : spans(c, (int) q[0], q[1], q[2])) {
			for (long t = s[0], e; t < s[1] && n < max; t = e) {
				e = Math.min(s[1], (t / pack + 1) * pack);
				H264_DVR_FILE_DATA d = new H264_DVR_FILE_DATA();
				d.st_0_ch = (int) q[0];
				d.st_1_size = (int) (e - t) * Media.CLIP_BYTES_PER_SECOND / 1024;
				setTime(d.st_3_beginTime, cal(t));
				setTime(d.st_4_endTime, cal(e));
				byte[] bytes = G.ObjToBytes(d);
				out.write(bytes, 0, bytes.length);
				n++;
			}
		}
		Sim.reply(user, 5101, n, 0, id, out.toByteArray(), seq);
	}

	private static void setTime(SDK_SYSTEM_TIME t, Calendar c) {
		t.st_0_year = c.get(Calendar.YEAR);
		t.st_1_month = c.get(Calendar.MONTH) + 1;
		t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		t.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
		t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
		t.st_5_minute = c.get(Calendar.MINUTE);
		t.st_6_second = c.get(Calendar.SECOND);
	}

	/**
	 * DevFindFileByTime: 5131 with the day's record bitmap of the first asked channel: one nibble a
	 * minute (low nibble first), holding the record type.
	 */
	public static void findByTime(int user, String id, byte[] req, int seq) {
		Devices.Camera c = Devices.login(user, 5131, id, id, seq);
		if (c == null) {
			return;
		}
		SDK_SearchByTime q = new SDK_SearchByTime();
		G.BytesToObj(q, req);
		int chn = 0;
		if (q.st_1_nLowChannel != 0) {
			chn = Integer.numberOfTrailingZeros(q.st_1_nLowChannel);
		} else if (q.st_0_nHighChannel != 0) {
			chn = 32 + Integer.numberOfTrailingZeros(q.st_0_nHighChannel);
		}
		long day = epoch(q.st_3_stBeginTime.st_0_year, q.st_3_stBeginTime.st_1_month, q.st_3_stBeginTime.st_2_day, 0, 0, 0);
		SDK_SearchByTimeResult res = new SDK_SearchByTimeResult();
		byte[] map = res.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
		for (long[] s : spans(c, chn, day, day + 86399)) {
			for (long m = (s[0] - day) / 60; m <= (s[1] - 1 - day) / 60 && m / 2 < map.length; m++) {
				int i = (int) (m / 2);
				map[i] = (byte) (m % 2 == 0 ? (map[i] & 0xF0) | (int) s[2] : (map[i] & 0x0F) | ((int) s[2] << 4));
			}
		}
		Sim.reply(user, 5131, 0, 1, id, G.ObjToBytes(res), seq);
	}
}
