/*
 * Checks MyHandler attached to a MessageLogger. With a 1 KB limit it spreads records over numbered
 * files, newest in app1, and drops records that would need a fourth file. deleteLog then removes
 * every file. A second test checks that max files and size in KB survive a copy through getConfig
 * and setConfig.
 */
package uk.co.talsatra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.logging.MessageLogger;

public class MyHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rotatesNumberedFilesBySizeAndDeletesThem() throws Exception {
        MyHandler handler = new MyHandler("h", "rotating");
        handler.setMaxFiles(3);
        handler.setMaxFileSize(1);
        handler.addFormatter(new MyFormatter());
        handler.setFileName(new File(tmp.getRoot(), "app.log").getPath());
        MessageLogger logger = new MessageLogger("l", "synchronous");
        logger.addHandler(handler);
        // The logger's public flag is switched on before any text is logged.
        logger.isLogging = true;
        // Each record is over 600 characters, so a 1 KB file takes two before it rotates.
        for (int i = 1; i <= 8; i++)
            logger.text(-1L, "", "", i + "x".repeat(600));

        for (int n = 1; n <= 3; n++) {
            List lines = Files.readAllLines(new File(tmp.getRoot(), "app" + n + ".log").toPath());
            assertEquals(2, lines.size());
            // Worked case: n=1 gives records 7 and 8, n=2 gives 5 and 6, n=3 gives 3 and 4, so
            // records 1 and 2 were dropped.
            assertTrue(((String) lines.get(0)).contains("  " + (9 - 2 * n) + "x"));
            assertTrue(((String) lines.get(1)).contains("  " + (10 - 2 * n) + "x"));
        }
        assertFalse(new File(tmp.getRoot(), "app4.log").exists());
        // No file without a number remains once rotation has run.
        assertFalse(new File(tmp.getRoot(), "app.log").exists());

        handler.deleteLog();
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void configRoundTripsInKilobytes() {
        MyHandler handler = new MyHandler("h", "d");
        handler.setMaxFiles(5);
        handler.setMaxFileSize(64);
        Properties p = handler.getConfig();
        MyHandler copy = new MyHandler("c", "d");
        copy.setConfig(p);
        assertEquals(5, copy.getMaxFiles());
        assertEquals(64, copy.getMaxFileSize());
    }
}
