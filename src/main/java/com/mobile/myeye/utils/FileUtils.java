package com.mobile.myeye.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes whole files.
 */
public class FileUtils {

	public byte[] readSDFile(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns -1 at the end of the file; the whole file is held in
			// memory.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Replaces the file's content with the text (UTF-8), making its folder if needed */
	public void writeSDFile(String path, String text) throws IOException {
		File f = new File(path);
		if (f.getParentFile() != null) {
			// If the folder cannot be made, the FileOutputStream below throws
			// FileNotFoundException.
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
