/*
 * Wraps the private preferences file "machine" for String, Integer and Boolean values: setParam
 * writes with apply, and getParam chooses the getter from the default's type.
 */
package com.bk.machine.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings. A value is stored and read with the type of the value given: the
 * default's type when reading.
 */
public class SharePerfenceUtil {
	private static final String FILE_NAME = "machine";

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		}
		// apply updates memory at once and disk in the background, so a getParam right after sees
		// the value.
		editor.apply();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		// A null default, or one of another type, gives null.
		return null;
	}
}
