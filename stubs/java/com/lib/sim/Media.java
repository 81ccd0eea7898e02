// Stand-in for the vendor SDK's media engine: live, shared, local and recorded streams of the simulated devices.
package com.lib.sim;

import android.util.Log;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A play handle answers with 5501 (start; arg2/arg3 = first and last second of a file), 5516/5517
 * (buffering begins/ends), 5526 (fisheye lens frame of fisheye cameras), one 5508 a second (str =
 * the time shown, "yyyy-MM-dd HH:mm:ss") and 5509 at the end of a file or recording, all with
 * sender = the handle. Snapshots (5507), records (5505/5506) are files written where the app asks;
 * a fisheye camera's snapshots carry its lens frame, which a local play of the picture answers with 5526.
 */
public class Media {
	public static final int ERR_NO_FILE = -10008;
	/** Bytes a clip file holds per recorded second. */
	static final int CLIP_BYTES_PER_SECOND = 256;
	static final String CLIP_MAGIC = "FUNSDK-CLIP ";

	private static final Map<Integer, Player> players = new HashMap<Integer, Player>();
	private static int nextHandle = 1;

	static class Player implements Runnable {
		int handle, user, chn;
		String caption = "";
		Devices.Camera cam;
		/** Playback position and range (epoch seconds); live streams follow the clock. */
		long pos, from, to;
		boolean live, paused, sound;
		/** Seconds played a second: 1, 2, 4, 8, or -2, -4, -8 backwards. */
		int speed = 1;
		List<long[]> spans;
		String recPath;
		long recStart;
		SurfaceView view;
		/** A download's step, cancelled with the handle. */
		Runnable tick;

		void msg(int what, int arg1, int arg2, String str, byte[] data, int seq, int arg3, long delay) {
			Sim.send(user, what, arg1, arg2, str, data, seq, arg3, handle, delay);
		}

		/** One second of play: the time shown, then the next second. */
		@Override
		public void run() {
			synchronized (Media.class) {
				if (players.get(handle) != this) {
					return;
				}
				if (live) {
					pos = System.currentTimeMillis() / 1000;
				} else if (!paused) {
					pos = speed > 0 ? next(pos + speed) : previous(pos + speed);
				}
				if (!live && (speed > 0 ? pos >= to : pos <= from)) {
					msg(5509, 0, 0, caption, null, 0, 0, 0);
					return;
				}
				if (!paused) {
					msg(5508, 0, 0, time(pos), null, 0, 0, 0);
				}
				Sim.later(this, 1000);
			}
		}

		/** The next recorded second from t on (to when there is none). */
		long next(long t) {
			if (spans == null) {
				return Math.min(t, to);
			}
			for (long[] s : spans) {
				if (t < s[1]) {
					return Math.max(t, s[0]);
				}
			}
			return to;
		}

		/** The last recorded second up to t (from when there is none). */
		long previous(long t) {
			for (int i = spans == null ? -1 : spans.size() - 1; i >= 0; i--) {
				if (t >= spans.get(i)[0]) {
					return Math.min(t, spans.get(i)[1] - 1);
				}
			}
			return Math.max(t, from);
		}

		/** Buffers, then plays on. */
		void buffer() {
			Sim.cancel(this);
			msg(5516, 0, 0, caption, null, 0, 0, 200);
			msg(5517, 0, 0, caption, null, 0, 0, 700);
			Sim.later(this, 800);
		}
	}

	static String time(long epoch) {
		return String.format(Locale.US, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Records.cal(epoch));
	}

	private static synchronized Player open(int user, SurfaceView view) {
		Player p = new Player();
		p.handle = nextHandle++;
		p.user = user;
		p.view = view;
		players.put(p.handle, p);
		return p;
	}

	/** Answers the start of p: an error, or 5501 and buffering. */
	private static int start(Player p, int error, int arg2, int arg3, int seq) {
		p.msg(5501, error, arg2, p.caption, null, seq, arg3, 100);
		if (error >= 0) {
			p.buffer();
			if (p.cam != null && p.cam.d.getJSONObject("fisheye") != null) {
				p.msg(5526, 0, 4, p.caption, fisheyeFrame(p.cam.d.getJSONObject("fisheye")), 0, 0, 150);
			}
		}
		return p.handle;
	}

	/** 8 header bytes, then the software dewarp lens frame of the file's "fisheye" entry. */
	static byte[] fisheyeFrame(JSONObject f) {
		return withHeader(lens(f));
	}

	static byte[] withHeader(SDK_FishEyeFrameSW sw) {
		byte[] b = G.ObjToBytes(sw);
		byte[] r = new byte[b.length + 8];
		System.arraycopy(b, 0, r, 8, b.length);
		return r;
	}

	static SDK_FishEyeFrameSW lens(JSONObject f) {
		SDK_FishEyeFrameSW sw = new SDK_FishEyeFrameSW();
		sw.st_0_version = 1;
		sw.st_1_lensType = (byte) f.getIntValue("lensType");
		sw.st_2_centerOffsetX = f.getShortValue("centerOffsetX");
		sw.st_3_centerOffsetY = f.getShortValue("centerOffsetY");
		sw.st_4_radius = f.getShortValue("radius");
		sw.st_5_imageWidth = f.getShortValue("imageWidth");
		sw.st_6_imageHeight = f.getShortValue("imageHeight");
		sw.st_7_viewAngle = (byte) f.getIntValue("viewAngle");
		sw.st_8_viewMode = (byte) f.getIntValue("viewMode");
		return sw;
	}

	/** A fisheye camera's pictures carry its lens frame in a JPEG APP7 segment after this mark. */
	private static final byte[] LENS_MARK = "FishEyeLens".getBytes(Sim.UTF8);

	/** Puts the lens frame into the JPEG at path, right after its start marker. */
	static boolean addLens(String path, SDK_FishEyeFrameSW sw) {
		try {
			byte[] jpg = Files.readAllBytes(new File(path).toPath());
			byte[] frame = G.ObjToBytes(sw);
			int len = 2 + LENS_MARK.length + frame.length;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(jpg, 0, 2);
			out.write(new byte[] { (byte) 0xFF, (byte) 0xE7, (byte) (len >> 8), (byte) len });
			out.write(LENS_MARK);
			out.write(frame);
			out.write(jpg, 2, jpg.length - 2);
			return Sim.writeFile(new File(path), out.toByteArray());
		} catch (Exception e) {
			return false;
		}
	}

	/** The lens frame of the JPEG at path, or null for a plain picture (or no JPEG). */
	public static SDK_FishEyeFrameSW readLens(String path) {
		byte[] b;
		try {
			b = Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			return null;
		}
		// The segments before the picture data: 0xFF, marker, 2-byte length (with itself), data.
		for (int i = 2; b.length > 1 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && i + 4 <= b.length
				&& (b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xFF) != 0xDA; i += 2 + ((b[i + 2] & 0xFF) << 8 | b[i + 3] & 0xFF)) {
			int start = i + 4 + LENS_MARK.length;
			if ((b[i + 1] & 0xFF) == 0xE7 && start <= b.length
					&& Arrays.equals(LENS_MARK, Arrays.copyOfRange(b, i + 4, start))) {
				SDK_FishEyeFrameSW sw = new SDK_FishEyeFrameSW();
				G.BytesToObj(sw, Arrays.copyOfRange(b, start, i + 2 + ((b[i + 2] & 0xFF) << 8 | b[i + 3] & 0xFF)));
				return sw;
			}
		}
		return null;
	}

	/**
	 * Neither stream nor view produces a picture in this stub, since nothing is ever drawn on the
	 * SurfaceView, unlike the SDK's media engine, which shows the video there.
	 */
	public static synchronized int realPlay(int user, String id, int chn, int stream, SurfaceView view, int seq) {
		Player p = open(user, view);
		p.live = true;
		p.chn = chn;
		Object r = Devices.login(id);
		if (r instanceof Devices.Camera) {
			p.cam = (Devices.Camera) r;
			p.caption = p.cam.name() + " CH" + (chn + 1);
		}
		int err = !(r instanceof Devices.Camera) ? (Integer) r : chn >= p.cam.channels() ? Devices.ERR_NOT_SUPPORTED : 0;
		return start(p, err, 0, 0, seq);
	}

	/** A publicly shared camera ("shared" in the data file) by its uuid; the url is not contacted. */
	public static synchronized int rtspPlay(int user, String uuid, int stream, String url, SurfaceView view, int seq) {
		Player p = open(user, view);
		p.live = true;
		JSONObject s = Shared.find(uuid);
		p.caption = s == null ? uuid : s.getString("name");
		if (s != null) {
			Shared.watch(uuid, 1);
		}
		return start(p, s == null ? ERR_NO_FILE : 0, 0, 3, seq);
	}

	/** A recording of a device from the asked start time (H264_DVR_FINDINFO) to the asked end. */
	public static synchronized int recordPlay(int user, String id, byte[] find, SurfaceView view, int seq) {
		Player p = open(user, view);
		H264_DVR_FINDINFO f = new H264_DVR_FINDINFO();
		G.BytesToObj(f, find);
		long[] q = Records.range(f);
		p.chn = (int) q[0];
		Object r = Devices.login(id);
		int err = r instanceof Devices.Camera ? 0 : (Integer) r;
		if (err == 0) {
			p.cam = (Devices.Camera) r;
			p.caption = p.cam.name() + " CH" + (p.chn + 1);
			p.spans = Records.spans(p.cam, p.chn, q[1], q[2]);
			p.to = p.spans.isEmpty() ? q[1] : p.spans.get(p.spans.size() - 1)[1];
			p.from = p.pos = p.next(q[1]);
			err = p.spans.isEmpty() ? ERR_NO_FILE : 0;
		}
		return start(p, err, (int) p.from, (int) p.to, seq);
	}

	/**
	 * A local clip: files this stand-in wrote start with a line naming their device, channel and
	 * seconds; for others the length gives the time.
	 */
	public static synchronized int localPlay(int user, String path, SurfaceView view, int seq) {
		Player p = open(user, view);
		File f = new File(path);
		p.caption = f.getName();
		if (!f.isFile()) {
			return start(p, ERR_NO_FILE, 0, 0, seq);
		}
		try {
			byte[] head = new byte[256];
			FileInputStream in = new FileInputStream(f);
			int n = in.read(head);
			in.close();
			String line = new String(head, 0, Math.max(n, 0), Sim.UTF8);
			if (line.startsWith(CLIP_MAGIC)) {
				JSONObject o = JSONObject.parseObject(line.substring(CLIP_MAGIC.length(), line.indexOf('\n')));
				p.from = o.getLongValue("start");
				p.to = o.getLongValue("end");
				p.caption = o.getString("caption");
			} else {
				p.to = f.lastModified() / 1000;
				p.from = p.to - Math.max(1, f.length() / CLIP_BYTES_PER_SECOND);
			}
		} catch (Exception e) {
			return start(p, ERR_NO_FILE, 0, 0, seq);
		}
		p.pos = p.from;
		start(p, 0, (int) p.from, (int) p.to, seq);
		SDK_FishEyeFrameSW lens = readLens(path);
		if (lens != null) {
			p.msg(5526, 0, 4, p.caption, withHeader(lens), 0, 0, 150);
		}
		return p.handle;
	}

	private static synchronized Player get(int h) {
		return players.get(h);
	}

	public static synchronized void stop(int h) {
		Player p = players.remove(h);
		if (p != null) {
			Sim.cancel(p);
			if (p.tick != null) {
				Sim.cancel(p.tick);
			}
			if (p.recPath != null) {
				writeClip(p);
			}
		}
	}

	public static synchronized void stopAll() {
		for (Integer h : players.keySet().toArray(new Integer[0])) {
			stop(h);
		}
	}

	public static synchronized void pause(int h, int pause) {
		Player p = get(h);
		if (p != null) {
			p.paused = pause == 1;
		}
	}

	public static synchronized void refresh(int h) {
		Player p = get(h);
		if (p != null) {
			p.buffer();
		}
	}

	/** To seconds from the start of a file, or (when seconds is 0) to an absolute time. */
	public static synchronized void seek(int h, int seconds, int absTime) {
		Player p = get(h);
		if (p != null && !p.live) {
			p.pos = p.next(seconds > 0 || absTime == 0 ? p.from + seconds : absTime);
			p.buffer();
		}
	}

	/** Speed codes -3..3 stand for -8x, -4x, -2x, 1x, 2x, 4x, 8x. */
	public static synchronized void speed(int h, int speed) {
		Player p = get(h);
		if (p != null) {
			p.speed = speed >= 0 ? 1 << speed : -(1 << -speed);
		}
	}

	/**
	 * Only a flag is kept here and no sound is played, unlike the SDK, which plays the stream's
	 * audio.
	 */
	public static synchronized void sound(int h, int volume) {
		Player p = get(h);
		if (p != null) {
			p.sound = volume > 0;
		}
	}

	public static synchronized void view(int h, SurfaceView view) {
		Player p = get(h);
		if (p != null) {
			p.view = view;
		}
	}

	/** A snapshot (or thumbnail) of the frame shown: 5507, str = the file. */
	public static synchronized void snap(int h, String path, int seq) {
		Player p = get(h);
		boolean ok = p != null && Sim.writePicture(path, p.caption + "  " + time(p.live ? System.currentTimeMillis() / 1000 : p.pos))
				&& (p.cam == null || p.cam.d.getJSONObject("fisheye") == null || addLens(path, lens(p.cam.d.getJSONObject("fisheye"))));
		Sim.send(p == null ? 0 : p.user, 5507, ok ? 0 : ERR_NO_FILE, 0, path, null, seq, 0, h, 0);
	}

	public static synchronized void startRecord(int h, String path, int seq) {
		Player p = get(h);
		if (p != null) {
			p.recPath = path;
			p.recStart = p.live ? System.currentTimeMillis() / 1000 : p.pos;
			p.msg(5505, 0, 0, path, null, seq, 0, 0);
		}
	}

	/** Ends a record: the clip file is written (its length follows the time recorded); 5506. */
	public static synchronized void stopRecord(int h, int seq) {
		Player p = get(h);
		if (p != null && p.recPath != null) {
			boolean ok = writeClip(p);
			p.msg(5506, ok ? 0 : ERR_NO_FILE, 0, p.recPath, null, seq, 0, 0);
			p.recPath = null;
		}
	}

	private static boolean writeClip(Player p) {
		long end = Math.max(p.recStart + 1, p.live ? System.currentTimeMillis() / 1000 : p.pos);
		JSONObject o = new JSONObject(true);
		o.put("caption", p.caption);
		o.put("start", p.recStart);
		o.put("end", end);
		return writeClip(new File(p.recPath), o);
	}

	static boolean writeClip(File f, JSONObject o) {
		byte[] head = (CLIP_MAGIC + o.toJSONString() + "\n").getBytes(Sim.UTF8);
		long len = (o.getLongValue("end") - o.getLongValue("start")) * CLIP_BYTES_PER_SECOND;
		byte[] b = new byte[(int) Math.max(head.length, Math.min(len, 64L << 20))];
		System.arraycopy(head, 0, b, 0, head.length);
		Log.i(Sim.TAG, "clip " + f + " " + o);
		return Sim.writeFile(f, b);
	}

	/** Talk: a handle for the device's talk channel; 5111 answers whether the device took it. */
	public static synchronized int talk(int user, String id, int seq) {
		Player p = open(user, null);
		Object r = Devices.login(id);
		p.cam = r instanceof Devices.Camera ? (Devices.Camera) r : null;
		p.msg(5111, p.cam != null ? 0 : (Integer) r, 0, id, null, seq, 0, 100);
		return p.handle;
	}

	/** Sound the app sends to a device over its talk channel (counted by the device). */
	public static synchronized void talkData(String id, int len) {
		Devices.Camera c = Devices.find(id);
		if (c != null) {
			c.d.put("talkBytes", c.d.getLongValue("talkBytes") + len);
		}
	}

	/**
	 * Downloads the recording named by a H264_DVR_FILE_DATA (byFile) or the recorded part of a
	 * H264_DVR_FINDINFO span into path: 5117 (arg1 bytes of arg2) a few times, then 5118 (arg1 >= 0
	 * done) once the clip file is written.
	 */
	public static synchronized int download(int user, String id, byte[] req, boolean byFile, final String path, final int seq) {
		final Player p = open(user, null);
		Object r = Devices.login(id);
		if (!(r instanceof Devices.Camera)) {
			p.msg(5118, (Integer) r, 0, path, null, seq, 0, 100);
			return p.handle;
		}
		p.cam = (Devices.Camera) r;
		long[] q;
		if (byFile) {
			H264_DVR_FILE_DATA f = new H264_DVR_FILE_DATA();
			G.BytesToObj(f, req);
			q = new long[] { f.st_0_ch, Records.epoch(f.st_3_beginTime), Records.epoch(f.st_4_endTime) };
		} else {
			H264_DVR_FINDINFO f = new H264_DVR_FINDINFO();
			G.BytesToObj(f, req);
			q = Records.range(f);
		}
		List<long[]> spans = Records.spans(p.cam, (int) q[0], q[1], q[2]);
		if (spans.isEmpty()) {
			p.msg(5118, ERR_NO_FILE, 0, path, null, seq, 0, 100);
			return p.handle;
		}
		final JSONObject clip = new JSONObject(true);
		clip.put("caption", p.cam.name() + " CH" + (q[0] + 1));
		clip.put("start", spans.get(0)[0]);
		clip.put("end", spans.get(spans.size() - 1)[1]);
		final int total = (int) Math.min(Integer.MAX_VALUE, (clip.getLongValue("end") - clip.getLongValue("start")) * CLIP_BYTES_PER_SECOND);
		Runnable step = new Runnable() {
			int done;

			@Override
			public void run() {
				synchronized (Media.class) {
					if (players.get(p.handle) != p) {
						return;
					}
					done = (int) Math.min(total, done + total / 5L + 1);
					p.msg(5117, done, total, path, null, seq, 0, 0);
					if (done < total) {
						Sim.later(this, 300);
					} else {
						players.remove(p.handle);
						p.msg(5118, writeClip(new File(path), clip) ? 0 : ERR_NO_FILE, 0, path, null, seq, 0, 0);
					}
				}
			}
		};
		p.tick = step;
		Sim.later(step, 300);
		return p.handle;
	}
}
