package uk.co.talsatra.util;

import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.SocketHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * This class is used for event logging to a log file and a socket handler
 * 
 *
 */
public class EventLogger {
	static boolean loggingEnabled = false;
	static MessageLogger messageLogger;
	static MyHandler fileHandler;
	static String logFile;
	static String traceDate;
	static String message;
	static SimpleDateFormat formatter;
	static Date dateCurrent;
	static SocketHandler socketHandler;
	
	public static void init() {
		init("Log/Log");
	}
	/**
	 * This method will be called when the EventLogger is about to be used for Loggin events
	 * @param loggingFile base path of the log file; a timestamp and ".log" are appended
	 * @return none
	 */
	public static void init(String loggingFile) {
		// Only the first call configures logging; later calls change nothing, whatever path they
		// pass.
		if (!loggingEnabled) {
			loggingEnabled = true;
			messageLogger = new MessageLogger("Logger File","Logging the Program");
			// Events are handed to the handlers asynchronously.
			messageLogger.setSynchronous(false);
			fileHandler = new MyHandler("FileHandler File","I am FileHandler");
			fileHandler.setMaxFiles(1);
			fileHandler.setMaxFileSize(500);
			fileHandler.addFormatter(new MyFormatter());
			fileHandler.addFilter(new AnyMaskFilter ("AnyMaskFilter","Filter for file Handler"));   
			socketHandler = new SocketHandler();
			socketHandler.addFormatter(new MyFormatter());

			// Set the active property to true.
			messageLogger.isLogging=true; 
			
			dateCurrent = new Date();
			// Dots rather than colons in the time keep the name valid on Windows. With the default
			// path the file written is "Log/Log dd-MM-yyyy HH.mm.ss 1.log", MyHandler numbering
			// "Log/Log dd-MM-yyyy HH.mm.ss .log".
			formatter = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
			traceDate = formatter.format(dateCurrent);
			logFile = new File(loggingFile+" "+traceDate + " .log").getPath();
			fileHandler.setFileName(logFile);
			messageLogger.addHandler(socketHandler);
			messageLogger.addHandler(fileHandler);

			// Open failures are discarded and loggingEnabled stays true, so raiseEvent keeps
			// passing messages to the logger.
			try {
				fileHandler.openDevice();
				socketHandler.openDevice();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * This method raised the passed message as an event to various handlers
	 * @param msg:A string that is passed to the method
	 * @return none
	 */
	public static void raiseEvent(String msg) {
		// Messages raised before init are dropped without notice.
		if (loggingEnabled)
			messageLogger.text(-1L,"","",msg);
	}

}
