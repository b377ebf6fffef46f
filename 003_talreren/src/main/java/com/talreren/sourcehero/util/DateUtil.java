package com.talreren.sourcehero.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Dates as the GUI shows them: in the medium format of the default locale, as the directory
 * cache writes them.
 */
public class DateUtil {
	private DateUtil() {
	}

	/** Date and time; an empty string for a missing date. */
	public static String format(Calendar calendar) {
		if (calendar == null)
			return "";
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(calendar.getTime());
	}

	/** The date alone. */
	public static String formatDate(Calendar calendar) {
		if (calendar == null)
			return "";
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
	}

	/**
	 * Reads a date typed in the format formatDate writes. Text that is no date gets a warning and
	 * null, so that the caller can restore the field.
	 */
	public static Date parseDate(Shell shell, String text) {
		try {
			return DateFormat.getDateInstance(DateFormat.MEDIUM).parse(text);
		} catch (ParseException e) {
			ExplorerUtils.showMessage(shell, "\"" + text + "\" is not a valid date, for example "
					+ formatDate(Calendar.getInstance()) + ".", SWT.ICON_WARNING);
			return null;
		}
	}
}
