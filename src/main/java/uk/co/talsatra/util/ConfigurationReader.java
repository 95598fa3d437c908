package uk.co.talsatra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the Application Properties
 * 
 */
public class ConfigurationReader {

  private String fileName;

  private String directoryName;

  private File configFile;

  private Properties applicationProps;

  /**
   * Sets the configuration file to be read.
   * 
   * @param name the configuration file name
   */

  public void setConfigurationFile(String name) {
    Trace.traceEnter("CR", "SCF", "appMan");
    fileName = name;
    // The path is not checked here; a missing file is only reported when loadConfigurationFile
    // opens it.
    configFile = new File(fileName);
    Trace.traceExit("CR", "SCF", "appMan");
  }

  /**
   * This function is used to load in the properties
   * 
   * @return none
   * @exception InvalidConfigurationException
   */
  public void loadConfigurationFile() throws InvalidConfigurationException {
    Trace.traceEnter("CR", "LCF", "appMan");
    try {
      // A new Properties is created before the file is opened, so a failed load keeps no values
      // from an earlier load.
      applicationProps = new Properties();
      FileInputStream appStream = new FileInputStream(configFile);
      try {
        applicationProps.load(appStream);
      } finally {
        appStream.close();
      }
    } catch (FileNotFoundException fnfe) {
      Trace.traceMessage("CR", "LCF", "Configuration File '" + fileName
          + "' Not Found", "appMan");
      Trace.traceExit("CR", "LCF", "appMan");
      throw new InvalidConfigurationException(
          "Configuration File '" + fileName + "' Not Found");
    } catch (IOException ioe) {
      Trace.traceMessage("CR", "LCF",
          "Unable to read from " + fileName + "'", "appMan");
      Trace.traceExit("CR", "LCF", "appMan");
      throw new InvalidConfigurationException(
          "IOException occurred while loading the configuration file " + fileName);
    }

    Trace.traceExit("CR", "LCF", "appMan");

  }

  /**
   * Returns the trimmed value configured for the given key.
   * 
   * @return the configured value
   * @exception InvalidConfigurationException if no value is set
   */
  public String getConfigurationValue(String Key)
      throws InvalidConfigurationException {
    Trace.traceEnter("CR", "GCV", "appMan");
    // loadConfigurationFile must have run first; until then applicationProps is null.
    String value = applicationProps.getProperty(Key);
    // The empty check happens before trimming, so a value of only spaces is accepted and returned
    // as "".
    if (value == null || value.equals("")) {
      Trace.traceMessage("CR", "GCV",
          "Value for '" + Key + "' is Null", "appMan");
      Trace.traceExit("CR", "GCV", "appMan");
      throw new InvalidConfigurationException(
          "No value for '" + Key + "' specified in the " + fileName);
    } else {
      value = value.trim();
    }
    Trace.traceMessage("CR", "GCV",
        "The Value for '" + Key + "' is " + value, "appMan");
    Trace.traceExit("CR", "GCV", "appMan");

    return value;

  }

}
