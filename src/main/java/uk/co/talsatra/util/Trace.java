package uk.co.talsatra.util;

import com.ibm.logging.EnhancedTraceFormatter;
import com.ibm.logging.FileHandler;
import com.ibm.logging.TraceLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Provides an interface for tracing XDN.
 *
 * This class acts as a wrapper class for various classes in the com.ibm.logging package.
 */

public class Trace
{

    static String className;
    static String methodName;
    static String configFile = "Cfg/Trace.cfg";
    static ConfigurationReader traceConfig;
    /**
     * All state is static and shared. Until init() turns tracing on, every trace call does
     * nothing.
     */
    static boolean tracingEnabled = false;

    static TraceLogger appManTraceLogger;
    static TraceLogger reloaderTraceLogger;
    static TraceLogger messagingTraceLogger;
    static TraceLogger commTraceLogger;

    static FileHandler appManFileHandler;
    static FileHandler reloaderFileHandler;
    static FileHandler messagingFileHandler;
    static FileHandler commFileHandler;

    static String appManLogFile;
    static String reloaderLogFile;
    static String messagingLogFile;
    static String commLogFile;
    static String traceDate;

    static String message;
    static SimpleDateFormat formatter;
    static Date dateCurrent;

    /**
     * Initialises the tracing mechanism.
     * This method sets up logs for the application manager, reloader, messaging and comm trace
     * areas.
     */

    public static void init()
    {

        traceConfig = new ConfigurationReader();
        traceConfig.setConfigurationFile(configFile);

        try
        {
            // If loading throws InvalidConfigurationException, init returns with tracing left off.
            traceConfig.loadConfigurationFile();
            String checkTracing = traceConfig.getConfigurationValue("TRACING");

            // Tracing turns on only when TRACING equals "true", ignoring case; any other value
            // leaves every trace call a no-op.
            if (checkTracing.equalsIgnoreCase("true"))
            {

                // Each of the four areas gets its own logger and file.
                tracingEnabled = true;

                dateCurrent = new Date();
                // The time fields use dots rather than colons because the stamp becomes part of
                // the log file names, giving "Trace/Messaging dd-MM-yyyy HH.mm.ss.trace".
                formatter = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
                traceDate = formatter.format(dateCurrent);

                //Application Manager
                appManFileHandler = new FileHandler("FileHandler File", "FileHandler for Application Manager");
                // The path is relative and resolved against the working directory. Two init calls
                // within the same second produce the same file names.
                appManLogFile = new File("Trace/Application Manager " + traceDate + ".trace").getPath();
                appManTraceLogger = initArea("Tracing Application Manager", appManFileHandler, appManLogFile);

                //Reloader
                reloaderFileHandler = new FileHandler("FileHandler File", "FileHandler for Reloader");
                reloaderLogFile = new File("Trace/Reloader " + traceDate + ".trace").getPath();
                reloaderTraceLogger = initArea("Tracing Reloader", reloaderFileHandler, reloaderLogFile);

                //Messaging Layer
                messagingFileHandler = new FileHandler("FileHandler File", "FileHandler for Messaging Layer");
                messagingLogFile = new File("Trace/Messaging " + traceDate + ".trace").getPath();
                messagingTraceLogger = initArea("Tracing Messaging", messagingFileHandler, messagingLogFile);

                //Communication
                commFileHandler = new FileHandler("FileHandler File", "FileHandler for Communication");
                commLogFile = new File("Trace/Comm " + traceDate + ".trace").getPath();
                commTraceLogger = initArea("Tracing Communication", commFileHandler, commLogFile);

            }
        }
        catch (InvalidConfigurationException e) {}

    }

    /**
     * Sets up the trace logger of one area, writing to logFile through fileHandler.
     */

    private static TraceLogger initArea(String description, FileHandler fileHandler, String logFile)
    {
        TraceLogger traceLogger = new TraceLogger("TraceLogger File", description);

        traceLogger.setOrganization("ExampleCorp");
        traceLogger.setProduct("XDN");

        fileHandler.setFileName(logFile);

        try
        {
            // A failure to open the file is ignored, and the handler is still attached
            // below.
            fileHandler.openDevice();
        }
        catch (Exception e) {}

        traceLogger.addHandler(fileHandler);
        fileHandler.addFormatter(new EnhancedTraceFormatter());

        traceLogger.isLogging = true;
        return traceLogger;
    }

    /**
     * This method traces entry points for XDN.
     * @param oname name of the object
     * @param methodName name of the method
     * @param traceArea area where the component is being written to
     */


    public static void traceEnter(Object oname, String methodName, String traceArea)
    {
        // traceArea must be one of the four area names. Any other value is ignored, and null
        // throws NullPointerException.
        if (tracingEnabled)
        {
            if (traceArea.equals("appMan"))
            {
                appManTraceLogger.entry(0x1ffb0L, oname, methodName);
            }
            else if (traceArea.equals("reloader"))
            {
                reloaderTraceLogger.entry(0x1ffb0L, oname, methodName);
            }
            else if (traceArea.equals("messaging"))
            {
                messagingTraceLogger.entry(0x1ffb0L, oname, methodName);
            }
            else if (traceArea.equals("comm"))
            {
                commTraceLogger.entry(0x1ffb0L, oname, methodName);
            }
        }
    }

    /**
     * This method traces exit points for XDN.
     * @param oname name of the object
     * @param methodName name of the method
     * @param traceArea area where the component is being written to
     */

    public static void traceExit(Object oname, String methodName, String traceArea)
    {
        if (tracingEnabled)
        {
            // Same area dispatch as traceEnter.
            if (traceArea.equals("appMan"))
            {
                appManTraceLogger.exit(0x1ffb0L, oname, methodName);
            }
            else if (traceArea.equals("reloader"))
            {
                reloaderTraceLogger.exit(0x1ffb0L, oname, methodName);
            }
            else if (traceArea.equals("messaging"))
            {
                messagingTraceLogger.exit(0x1ffb0L, oname, methodName);
            }
            else if (traceArea.equals("comm"))
            {
                commTraceLogger.exit(0x1ffb0L, oname, methodName);
            }
        }
    }

    /**
     * This method traces intermediary points for XDN.
     * @param oname name of the object
     * @param methodName name of the method
     * @param message trace information required
     * @param traceArea area where the component is being written to
     */

    public static void traceMessage(Object oname, String methodName, String message, String traceArea)
    {
        if (tracingEnabled)
        {
            // Same area dispatch as traceEnter.
            if (traceArea.equals("appMan"))
            {
                appManTraceLogger.text(0x1ffb0L, oname, methodName, message);
            }
            else if (traceArea.equals("reloader"))
            {
                reloaderTraceLogger.text(0x1ffb0L, oname, methodName, message);
            }
            else if (traceArea.equals("messaging"))
            {
                messagingTraceLogger.text(0x1ffb0L, oname, methodName, message);
            }
            else if (traceArea.equals("comm"))
            {
                commTraceLogger.text(0x1ffb0L, oname, methodName, message);
            }
        }
    }

}
