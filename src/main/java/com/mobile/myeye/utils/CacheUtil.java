package com.mobile.myeye.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in files of the app's files folder.
 */
public class CacheUtil {

	public static boolean isExistDataCache(Context context, String name) {
		// Only checks that the file exists; reading it may still fail.
		return new File(context.getFilesDir(), name).exists();
	}

	/** Writes the object; returns false if it could not */
	public static boolean saveObjectToFile(Context context, Object obj, String name) {
		ObjectOutputStream out = null;
		try {
			// Overwrites any earlier file of this name; obj and all it refers to must be
			// Serializable, otherwise this returns false.
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)));
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The object kept under name, null if there is none or it cannot be read */
	public static Object getObjectFromFile(Context context, String name) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), name)));
			// The caller casts the result; a class that has changed since saving fails to read and
			// gives null.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
