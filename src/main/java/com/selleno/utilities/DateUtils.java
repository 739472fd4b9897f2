package com.selleno.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtils {

	// Compares two "yyyy-MM-dd HH:mm:ss" dates like compareTo; unparsable dates count as equal
	public static int compareDates(String first, String second) {
		// A new format is made on every call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return format.parse(first).compareTo(format.parse(second));
		} catch (ParseException e) {
			// A null argument is not caught and throws.
			return 0;
		}
	}
}
