// Stand-in for the vendor SDK struct SDK_FishEyeFrame: the fisheye lens data a stream or a
// picture carries; the kinds are the subclasses HW, SW and CM.
package com.lib.sdk.struct;

import java.lang.reflect.Field;
import java.util.Arrays;

public abstract class SDK_FishEyeFrame {

	/** Equal when of the same kind with the same field values */
	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Arrays.equals(values(), ((SDK_FishEyeFrame) o).values());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}

	private Object[] values() {
		Field[] fields = getClass().getFields();
		Object[] values = new Object[fields.length];
		try {
			for (int i = 0; i < fields.length; i++) {
				values[i] = fields[i].get(this);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}
}
