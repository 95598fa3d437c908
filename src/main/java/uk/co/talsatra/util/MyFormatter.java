package uk.co.talsatra.util;

import com.ibm.logging.EnhancedFormatter;
import com.ibm.logging.ILogRecord;

import java.text.SimpleDateFormat;

/**
 * This class formats log records as date, time and message text
 * 
 *
 */
public class MyFormatter extends EnhancedFormatter {
	public MyFormatter() {
		// Dates print as month/day/year.
		setDateFormat(new SimpleDateFormat("MM/dd/yyyy"));
	}
	public String format(ILogRecord record) {
		long timeStamp = record.getTimeStamp();
			// The three fields are date, time and message text, separated by two spaces each.
			return getDate(timeStamp) + "  " + getTime(timeStamp) + "  " + getText(record);
	}
}
