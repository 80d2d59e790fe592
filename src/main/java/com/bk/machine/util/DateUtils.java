package com.bk.machine.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** The time of day, as "HH:mm". */
	public static String formatHourAndMinute(long time) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
	}
}
