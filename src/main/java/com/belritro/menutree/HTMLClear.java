package com.belritro.menutree;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HTMLClear {
	/**
	 * Compares two times (yyyy-MM-dd HH:mm:ss, the rest ignored): -1 when the first is earlier, 1 when later, 0 when equal.
	 */
	public static int comparTime(String time1, String time2) {
		Date d1 = parse(time1), d2 = parse(time2);
		return d1.before(d2) ? -1 : d1.after(d2) ? 1 : 0;
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(time);
			} catch (ParseException e1) {
				throw new IllegalArgumentException(time, e1);
			}
		}
	}
}
