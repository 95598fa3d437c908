/*
 * Checked exception with an optional detail message; it adds no fields or behaviour of its own.
 */
package uk.co.talsatra.util.conpool;

public class ConnectionNotObtainedException extends Exception
{
    public ConnectionNotObtainedException()
    {
        super();
    }

    /**
     * The message goes to Exception, so getMessage returns it.
     */
    public ConnectionNotObtainedException(String msg)
    {
        super(msg);
    }
}
