package com.adobe.wichitafoundation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class to contain some builtin Date utility methods like parsing an ISO8601 date strings into Dates.
 */
public class DateUtils
{
	/** The ISO 8601 Date format string */
	public static final String ISO_8601_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss";
	
	/** A TimeZone object representing the UTC time zone */
	public static final TimeZone sUTCTimeZone = TimeZone.getTimeZone("UTC");
	
	/** The SimpleDateFormat used to convert between ISO8601 date strings in UTC and Date objects */
	private static final SimpleDateFormat sISO8601FormatUTC = new SimpleDateFormat(ISO_8601_FORMAT_STRING, Locale.US);
	/**
	 * The shared formatter stays in UTC. Callers that need another zone work on a clone.
	 */
	static
	{
		sISO8601FormatUTC.setTimeZone(sUTCTimeZone);
	}
	
	/**
	 * Method to convert a date, in ISO 8601 Date format, into a Date object.
	 * @param dateString The ISO 8601 Date format date string to be parsed
	 * @param correctForUTC If set to true, the date string is parsed as UTC. If false, it is parsed in the local Time Zone.
	 * @return As Date object matching the dateString. If the given <b>dateString</b> was not properly formatted, null will be returned
	 */
	public static synchronized Date getDateForISO8601DateFormat(final String dateString, final boolean correctForUTC)
	{
		Date returnDate = null;
		
		// Null or empty input returns null without parsing. An unparseable string also returns
		// null because ParseException is swallowed.
		if (dateString != null && dateString.length() != 0)
		{
			try
			{
				if (correctForUTC)
				{
					returnDate = sISO8601FormatUTC.parse(dateString);
				}
				else
				{
					// Clone so the shared formatter keeps its UTC zone. Changing it in place would
					// shift every later UTC parse and format.
					final SimpleDateFormat localDF = (SimpleDateFormat) sISO8601FormatUTC.clone();
					localDF.setTimeZone(TimeZone.getDefault());
					returnDate = localDF.parse(dateString);
				}
			}
			catch (ParseException e)
			{ }
		}
		
		return returnDate;
	}
	
	/**
	 * Creates and returns a string of the given date in ISO 8601 Date Format in UTC
	 * @return The given date in ISO 8601 Date Format in UTC
	 */
	public static synchronized String getISO8601DateFormatForDate(Date date)
	{
		// The output has no zone suffix and stops at seconds, so milliseconds are dropped.
		return sISO8601FormatUTC.format(date);
	}
}
