package uk.co.talsatra.util.conpool;

/**
 * <br><b><u>Description</u></b><br>
 * Thrown when a database driver can not be loaded.
 * <p>
 */
public class DriverNotLoadedException extends Exception {

    /** constructor */
    public DriverNotLoadedException()
    {
    }

    /**
     * Constructor.
     * @param mess String returned when calling getMessage()
     */
    public DriverNotLoadedException(String mess)
    {
      // The message is passed to Exception; the no-argument constructor leaves getMessage()
      // returning null.
      super(mess);
    }

}
