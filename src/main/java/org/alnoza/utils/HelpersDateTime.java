package org.alnoza.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Date helpers for the ticket validity attributes */
public class HelpersDateTime {

	final static String datepattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	private static SimpleDateFormat getFormat() {
		SimpleDateFormat format = new SimpleDateFormat(datepattern);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}

	/** Writes a date in UTC, e.g. 2005-02-04T23:00:00.000Z
	 * @param date The date
	 * @return String The date as ticket attribute value
	 */
	public static String datetostring(Date date) {
		return getFormat().format(date);
	}

	/** Reads a date written by datetostring
	 * @param datestring The ticket attribute value
	 * @return Date The date
	 */
	public static Date dateformat(String datestring) throws ParseException {
		return getFormat().parse(datestring);
	}
}
