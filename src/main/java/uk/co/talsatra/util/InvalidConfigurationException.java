package uk.co.talsatra.util;

/**
  * A new exception created to Handle the FIle Not Found and other 
  * Exceptions that might be thrown while reading a Configuration File
*/
public class InvalidConfigurationException extends Exception {

/**
 * This is a checked exception, so every ConfigurationReader caller must catch or declare it; the
 * message names the file or key.
 */
public InvalidConfigurationException(String msg) {
 super(msg);
}
}
