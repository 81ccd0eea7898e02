// Stand-in for the vendor SDK's com.basic.G: struct marshalling and byte-string helpers.
package com.basic;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Structs are classes whose native fields are named st_N_name; they are laid out in N order: int 4
 * bytes little-endian, other primitives by their size, byte[] as is, nested structs and arrays in
 * place. Fields without the prefix are app-side extras and are skipped.
 */
public class G {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String ToString(byte[] data) {
		return ToString(data, "UTF-8");
	}

	public static String ToString(byte[] data, String charset) {
		if (data == null) {
			return "";
		}
		int n = 0;
		while (n < data.length && data[n] != 0) {
			n++;
		}
		return new String(data, 0, n, Charset.forName(charset));
	}

	/** The JSON text of a reply: the zero-terminated string, up to its last closing bracket. */
	public static String ToStringJson(byte[] data) {
		String s = ToString(data);
		int end = Math.max(s.lastIndexOf('}'), s.lastIndexOf(']'));
		return end >= 0 ? s.substring(0, end + 1) : s;
	}

	/** Reads the zero-terminated string at start; next[0] gets the start of the following one. */
	public static String ArrayToString(byte[] data, int start, int[] next) {
		int end = start;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		if (next != null && next.length > 0) {
			next[0] = end + 1;
		}
		return new String(data, start, end - start, UTF8);
	}

	/** Copies the string into the buffer, always leaving a terminating zero. */
	public static void SetValue(byte[] dst, String value) {
		SetValue(dst, value == null ? new byte[0] : value.getBytes(UTF8));
	}

	public static void SetValue(byte[] dst, byte[] src) {
		if (dst == null) {
			return;
		}
		int n = Math.min(src == null ? 0 : src.length, dst.length - 1);
		for (int i = 0; i < dst.length; i++) {
			dst[i] = i < n ? src[i] : 0;
		}
	}

	public static boolean CreatePath(String dir) {
		File f = new File(dir);
		return f.isDirectory() || f.mkdirs();
	}

	/** "0x0000001A" (or plain hex) to its int value. */
	public static int string16ToInt(String hex) {
		if (hex == null) {
			return 0;
		}
		String s = hex.trim();
		if (s.startsWith("0x") || s.startsWith("0X")) {
			s = s.substring(2);
		}
		return s.length() == 0 ? 0 : (int) Long.parseLong(s, 16);
	}

	public static int Sizeof(Object obj) {
		return ObjToBytes(obj).length;
	}

	public static byte[] ObjToBytes(Object obj) {
		Buf b = new Buf(null, 0);
		b.write(obj);
		return b.out.toByteArray();
	}

	/** Fills obj from data; returns the number of bytes read. */
	public static int BytesToObj(Object obj, byte[] data) {
		return BytesToObj(obj, data, 0);
	}

	public static int BytesToObj(Object obj, byte[] data, int offset) {
		if (obj == null || data == null) {
			return 0;
		}
		Buf b = new Buf(data, offset);
		if (obj.getClass().isArray()) {
			b.readArray(obj, obj.getClass().getComponentType());
		} else {
			b.readStruct(obj);
		}
		return b.pos - offset;
	}

	/** The struct fields of a class (its bases first), in st_N_ order. */
	static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field f : k.getDeclaredFields()) {
				if (f.getName().startsWith("st_") && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					own.add(f);
				}
			}
			Collections.sort(own, new Comparator<Field>() {
				@Override
				public int compare(Field a, Field b) {
					return index(a) - index(b);
				}
			});
			list.addAll(0, own);
		}
		return list;
	}

	private static int index(Field f) {
		String[] parts = f.getName().split("_");
		try {
			return Integer.parseInt(parts[1]);
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	private static class Buf {
		final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		final byte[] in;
		int pos;

		Buf(byte[] in, int pos) {
			this.in = in;
			this.pos = pos;
		}

		void write(Object v) {
			if (v == null) {
				return;
			}
			Class<?> c = v.getClass();
			if (c.isArray()) {
				if (c == byte[].class) {
					out.write((byte[]) v, 0, ((byte[]) v).length);
				} else {
					for (int i = 0; i < Array.getLength(v); i++) {
						write(Array.get(v, i));
					}
				}
			} else if (v instanceof Number || v instanceof Boolean || v instanceof Character) {
				long x = v instanceof Boolean ? (((Boolean) v) ? 1 : 0)
						: v instanceof Character ? (Character) v
						: v instanceof Float ? Float.floatToIntBits((Float) v)
						: v instanceof Double ? Double.doubleToLongBits((Double) v) : ((Number) v).longValue();
				for (int i = 0; i < size(c); i++) {
					out.write((int) (x >> (8 * i)));
				}
			} else {
				for (Field f : fields(c)) {
					try {
						write(f.get(v));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}

		void readStruct(Object obj) {
			for (Field f : fields(obj.getClass())) {
				try {
					Class<?> t = f.getType();
					Object cur = f.get(obj);
					if (t.isArray()) {
						if (cur != null) {
							readArray(cur, t.getComponentType());
						}
					} else if (t.isPrimitive()) {
						if (pos + size(t) <= in.length) {
							f.set(obj, readPrimitive(t));
						} else {
							pos = in.length;
						}
					} else {
						if (cur == null) {
							cur = t.newInstance();
							f.set(obj, cur);
						}
						readStruct(cur);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		void readArray(Object arr, Class<?> t) {
			if (t == byte.class) {
				byte[] a = (byte[]) arr;
				int n = Math.max(0, Math.min(a.length, in.length - pos));
				System.arraycopy(in, pos, a, 0, n);
				pos += n;
				return;
			}
			for (int i = 0; i < Array.getLength(arr); i++) {
				Object e = Array.get(arr, i);
				if (t.isPrimitive()) {
					if (pos + size(t) > in.length) {
						pos = in.length;
						return;
					}
					Array.set(arr, i, readPrimitive(t));
				} else if (t.isArray()) {
					if (e != null) {
						readArray(e, t.getComponentType());
					}
				} else {
					try {
						if (e == null) {
							e = t.newInstance();
							Array.set(arr, i, e);
						}
					} catch (Exception x) {
						throw new RuntimeException(x);
					}
					readStruct(e);
				}
			}
		}

		Object readPrimitive(Class<?> t) {
			long x = 0;
			int n = size(t);
			for (int i = 0; i < n; i++) {
				x |= (in[pos + i] & 0xFFL) << (8 * i);
			}
			pos += n;
			if (t == int.class) return (int) x;
			if (t == short.class) return (short) x;
			if (t == byte.class) return (byte) x;
			if (t == long.class) return x;
			if (t == boolean.class) return x != 0;
			if (t == char.class) return (char) x;
			if (t == float.class) return Float.intBitsToFloat((int) x);
			return Double.longBitsToDouble(x);
		}
	}

	private static int size(Class<?> t) {
		if (t == int.class || t == Integer.class || t == float.class || t == Float.class) return 4;
		if (t == short.class || t == Short.class) return 2;
		if (t == long.class || t == Long.class || t == double.class || t == Double.class) return 8;
		return 1;
	}
}
