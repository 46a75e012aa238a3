/*
 * Converts between dates, epoch values and formatted text. Every call builds its own
 * SimpleDateFormat, so no formatter is shared between threads. formatDate and parseDate use a
 * strict CHINA-locale formatter in the default time zone, while the other methods build
 * default-locale, lenient formatters inline.
 */
package app.util2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	/**
	 * Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
	 * over.
	 */
	private static SimpleDateFormat newDateFormat(String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat,
				Locale.CHINA);
		formatter.setTimeZone(TimeZone.getDefault());
		formatter.setLenient(false);
		return formatter;
	}

	/**
	 * Each string is parsed as a long (NumberFormatException propagates), formatted as seconds by
	 * formatTimestamp and parsed back, dropping sub-second parts; the gap is divided by 86,400,000
	 * with truncation, so 36 hours gives 1, an earlier second time gives a negative count, and a
	 * ParseException gives 0.
	 */
	public static Long daysBetween(String time, String time2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long daySize = 0L;
		try {
			String startDate = formatTimestamp(Long.parseLong(time), null);
			String endDate = formatTimestamp(Long.parseLong(time2), null);
			Date start = sdf.parse(startDate);
			Date end = sdf.parse(endDate);
			long startTime = start.getTime();
			long endTime = end.getTime();
			daySize = (endTime - startTime) / 86400000L;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return daySize;
	}

	/**
	 * Text that does not fit yyyy-MM-dd HH:mm:ss is returned unchanged.
	 */
	public static String toDateOnly(String dateTime) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Date data = sdf.parse(dateTime);
			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			return sdf.format(data);
		} catch (ParseException e) {
			return dateTime;
		}
	}

	public static Date dateFromMillis(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar.getTime();
	}

	// 获得当前月
	public static int getCurrentMonth(Date date) {
		Date currentTime = new Date();
		String daterString = "MM";
		String currMonth = formatDate(currentTime, daterString);
		return Integer.parseInt(currMonth);
	}

	// 获得当前年
	public static int getCurrentYear(Date date) {
		Date currentTime = new Date();
		String daterString = "yyyy";
		String currYear = formatDate(currentTime, daterString);
		return Integer.parseInt(currYear);
	}

	/**
	 * If parsing fails, the Date created above is kept, so the current time in milliseconds is
	 * returned.
	 */
	public static long parseTime(String timeText, String fmt) {
		DateFormat fm = new SimpleDateFormat(fmt);
		Date time = new Date();
		try
		{
			time = fm.parse(timeText);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return time.getTime();
	}

	public static Date dateFromSeconds(int seconds) {
		Calendar calendar = Calendar.getInstance();
		// Casting to long before multiplying matters: 2,000,000,000 times 1000 would overflow an
		// int.
		calendar.setTimeInMillis((long) seconds * 1000);
		return calendar.getTime();
	}

	public static String formatDate(Date date, String dateFormat) {
		SimpleDateFormat formatter = newDateFormat(dateFormat);
		return formatter.format(date);
	}

	public static String formatSeconds(int timeStamp, String dateFormat) {
		// Zero is treated as no value and gives an empty string.
		if (timeStamp == 0) {
			return "";
		}
		return formatDate(dateFromSeconds(timeStamp), dateFormat);
	}

	/**
	 * Compares yyyy-MM-dd text in the default time zone, so two times hours apart on the same
	 * calendar day match.
	 */
	public static boolean isSameDay(long millis1, long millis2) {
		Date date = dateFromMillis(millis1);
		Date date2 = dateFromMillis(millis2);
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String string = formatter.format(date);
		return formatter.format(date2).equals(string);
	}

	/**
	 * Unparseable text gives null.
	 */
	public static Date parseDate(String date, String dateFormat) {
		try {
			SimpleDateFormat formatter = newDateFormat(dateFormat);
			return formatter.parse(date);
		} catch (ParseException pe) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss; the value is multiplied by 1000
	 * before formatting, so it is read as seconds, and 1 gives one second past the epoch.
	 */
	public static String formatTimestamp(long millis, String dateFormat) {
		if (dateFormat == null || dateFormat.isEmpty()) {
			dateFormat = "yyyy-MM-dd HH:mm:ss";
		}

		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		formatter.format(new Date(millis));
		return formatter.format(new Date(millis * 1000));
	}
}
