// Stand-in for the recordings kept on the simulated cameras and recorders behind the vendor SDK.
package com.lib.sim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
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
		long now = System.currentTimeMillis() / 1000;
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(from * 1000);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		for (long d = day.getTimeInMillis() / 1000; d <= to; d += 86400) {
			int daysAgo = (int) ((startOfToday() - d) / 86400);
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
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	private static int seconds(String hms) {
		String[] p = hms.split(":");
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + (p.length > 2 ? Integer.parseInt(p[2]) : 0);
	}

	static long epoch(int y, int mo, int d, int h, int mi, int s) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, mo - 1, d, h, mi, s);
		return c.getTimeInMillis() / 1000;
	}

	/** Epoch seconds of a date-time struct (st_0_year ... st_6_second). */
	static long epoch(Object t) {
		try {
			Class<?> c = t.getClass();
			return epoch(c.getField("st_0_year").getInt(t), c.getField("st_1_month").getInt(t), c.getField("st_2_day").getInt(t),
					c.getField("st_4_hour").getInt(t), c.getField("st_5_minute").getInt(t), c.getField("st_6_second").getInt(t));
		} catch (Exception e) {
			return 0;
		}
	}

	/** The channel a file's struct names (0 when it has none). */
	static int channelOf(Object file) {
		try {
			for (java.lang.reflect.Field f : file.getClass().getFields()) {
				if (f.getName().startsWith("st_0_") && f.getType() == int.class) {
					return f.getInt(file);
				}
			}
		} catch (Exception e) {
			// no channel field
		}
		return 0;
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
		Object r = Devices.login(id);
		if (!(r instanceof Devices.Camera)) {
			Sim.reply(user, 5101, (Integer) r, 0, id, null, seq);
			return;
		}
		Devices.Camera c = (Devices.Camera) r;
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
				Sim.set(d, "ch", (int) q[0]);
				d.st_1_size = (int) (e - t) * Media.CLIP_BYTES_PER_SECOND / 1024;
				Calendar b = cal(t), en = cal(e);
				Sim.set(d, "sFileName", String.format("/idea0/%1$tY-%1$tm-%1$td/%2$03d/%1$tH.%1$tM.%1$tS-%3$tH.%3$tM.%3$tS[%4$s][@%5$x][0].h264",
						b, (int) q[0], en, s[2] == 2 ? "A" : "R", t));
				setTime(d.st_3_beginTime, b);
				setTime(d.st_4_endTime, en);
				byte[] bytes = G.ObjToBytes(d);
				out.write(bytes, 0, bytes.length);
				n++;
			}
		}
		Sim.reply(user, 5101, n, 0, id, out.toByteArray(), seq);
	}

	private static void setTime(Object t, Calendar c) {
		Sim.set(t, "year", c.get(Calendar.YEAR));
		Sim.set(t, "month", c.get(Calendar.MONTH) + 1);
		Sim.set(t, "day", c.get(Calendar.DAY_OF_MONTH));
		Sim.set(t, "wday", c.get(Calendar.DAY_OF_WEEK) - 1);
		Sim.set(t, "hour", c.get(Calendar.HOUR_OF_DAY));
		Sim.set(t, "minute", c.get(Calendar.MINUTE));
		Sim.set(t, "second", c.get(Calendar.SECOND));
	}

	/**
	 * DevFindFileByTime: 5131 with the day's record bitmap of the first asked channel: one nibble a
	 * minute (low nibble first), holding the record type.
	 */
	public static void findByTime(int user, String id, byte[] req, int seq) {
		Object r = Devices.login(id);
		if (!(r instanceof Devices.Camera)) {
			Sim.reply(user, 5131, (Integer) r, 0, id, null, seq);
			return;
		}
		SDK_SearchByTime q = new SDK_SearchByTime();
		G.BytesToObj(q, req);
		int chn = 0;
		if (q.st_1_nLowChannel != 0) {
			chn = Integer.numberOfTrailingZeros(q.st_1_nLowChannel);
		} else if (q.st_0_nHighChannel != 0) {
			chn = 64 + Integer.numberOfTrailingZeros(q.st_0_nHighChannel);
		}
		long day = epoch(q.st_3_stBeginTime.st_0_year, q.st_3_stBeginTime.st_1_month, q.st_3_stBeginTime.st_2_day, 0, 0, 0);
		SDK_SearchByTimeResult res = new SDK_SearchByTimeResult();
		Sim.set(res, "nInfoNum", 1);
		Sim.set(res.st_1_ByTimeInfo[0], "iChannel", chn);
		byte[] map = res.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
		for (long[] s : spans((Devices.Camera) r, chn, day, day + 86399)) {
			for (long m = (s[0] - day) / 60; m <= (s[1] - 1 - day) / 60 && m / 2 < map.length; m++) {
				int i = (int) (m / 2);
				map[i] = (byte) (m % 2 == 0 ? (map[i] & 0xF0) | (int) s[2] : (map[i] & 0x0F) | ((int) s[2] << 4));
			}
		}
		Sim.reply(user, 5131, 0, 1, id, G.ObjToBytes(res), seq);
	}
}
