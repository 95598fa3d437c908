/*
 * Stand-in for IBM's JLog logging toolkit (com.ibm.logging), which no registry serves.
 * Written from this project's calls alone.
 */
package com.ibm.logging;

import java.text.MessageFormat;

/**
 * Messages for logging failures, reported on standard error.
 */
public class LogUtil {

    public static void errorMsg(String message) {
        System.err.println(message);
    }

    /**
     * Returns the message for the key with arg put in; an unknown key gives the key and arg.
     */
    public static String getLogMessage(String key, String arg) {
        String pattern;
        if ("ERR_DELETE_FILE".equals(key))
            pattern = "Unable to delete the log file {0}.";
        else if ("ERR_WRITE_MSG".equals(key))
            pattern = "Unable to write to the handler {0}.";
        else
            pattern = key + ": {0}";
        return MessageFormat.format(pattern, new Object[] {arg});
    }
}
