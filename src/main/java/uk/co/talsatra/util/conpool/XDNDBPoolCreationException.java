package uk.co.talsatra.util.conpool;

/**
 * <br><b><u>Description</u></b><br>
 * Exception thrown when the XDNDBConnectionPoolManager is unable to
 * create a connection pool.
 * <p>
 */
public class XDNDBPoolCreationException extends Exception {

  /** Constructor */
  public XDNDBPoolCreationException() {}

  /**
   * Constructor.
   * @param mess String returned when calling getMessage()
   */
  public XDNDBPoolCreationException(String mess) {
    // The message is passed to Exception; the no-argument constructor leaves getMessage()
    // returning null.
    super(mess);
  }

}
