/*
 * Checks that EventLogger writes each event as a timestamped line to a file. Once something
 * listens on the port named by the logging.socket.port property, events also go to that socket.
 * The port is found by binding a free port and releasing it before the events are raised.
 */
package uk.co.talsatra.util;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventLoggerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The expected prefix: day/month/year, two spaces, time with milliseconds, two spaces, then
     * the event text.
     */
    private static final String LINE = "\\d\\d/\\d\\d/\\d{4}  \\d\\d:\\d\\d:\\d\\d\\.\\d{3}  ";

    @Test(timeout = 20000)
    public void logsToTheFileAndToASocketOnceOneListens() throws Exception {
        // Port 0 lets the OS pick a free port, and closing it frees the port for the server below.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        System.setProperty("logging.socket.port", String.valueOf(port));
        // Raised before init; the final check that the file holds only "first" and "second" shows
        // it is not written.
        EventLogger.raiseEvent("before init");
        EventLogger.init(new File(tmp.getRoot(), "Log").getPath());
        File log = new File(EventLogger.fileHandler.getFileName());

        // Nothing listens yet: the event still reaches the file.
        EventLogger.raiseEvent("first");
        waitFor(log, "first");

        try (ServerSocket server = new ServerSocket(port)) {
            EventLogger.raiseEvent("second");
            try (Socket s = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                assertTrue(line, line.matches(LINE + "second"));
            }
        }
        // Delivery is asynchronous, and the socket handler comes before the file handler.
        String text = waitFor(log, "second");
        // The file must hold exactly two lines, "first" then "second".
        assertTrue(text, text.matches("(?s)" + LINE + "first\\R" + LINE + "second\\R"));
    }

    /**
     * Polls every 50 ms with no limit of its own; the test's 20 s timeout ends a wait that never
     * succeeds.
     */
    private static String waitFor(File log, String event) throws Exception {
        while (!(log.exists() && Files.readString(log.toPath()).contains(event)))
            Thread.sleep(50);
        return Files.readString(log.toPath());
    }
}
