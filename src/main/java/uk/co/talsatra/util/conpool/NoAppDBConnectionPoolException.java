package uk.co.talsatra.util.conpool;

/**
 * <br><b><u>Description</u></b><br>
 * Exception thrown when an XDNDBConnectionPoolManager client requests
 * a DBConnectionPool with an invalid ID.
 * <p>
 */

public class NoAppDBConnectionPoolException extends Exception {

    /** constructor */
    public NoAppDBConnectionPoolException() {
    }

    /**
     * Constructor.
     * @param mess String returned when calling getMessage()
     */
    public NoAppDBConnectionPoolException(String mess) {
        // The message is passed to Exception; the no-argument constructor leaves getMessage()
        // returning null.
        super(mess);
    }

}
