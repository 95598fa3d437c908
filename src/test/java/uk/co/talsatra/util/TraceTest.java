/*
 * Checks Trace's static switch. A missing config file or TRACING=false leaves tracing off, while
 * Cfg/Trace.cfg turns it on. With tracing on, each of the four areas writes its entry, message and
 * exit lines to its own file.
 */
package uk.co.talsatra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void offUntilConfiguredThenEachAreaWritesItsFile() throws Exception {
        // Trace keeps static state, so the steps run in order: no file, TRACING=false, then the
        // shipped Cfg/Trace.cfg.
        Trace.configFile = new File(tmp.getRoot(), "none.cfg").getPath();
        Trace.init();
        assertFalse(Trace.tracingEnabled);
        File off = tmp.newFile("off.cfg");
        Files.writeString(off.toPath(), "TRACING=false\n");
        Trace.configFile = off.getPath();
        Trace.init();
        assertFalse(Trace.tracingEnabled);
        // Called only to show the call returns while tracing is off; no file is checked for it.
        Trace.traceMessage("T", "m", "ignored", "reloader");

        // A relative path, so the test reads the config from the working directory.
        Trace.configFile = "Cfg/Trace.cfg";
        Trace.init();
        assertTrue(Trace.tracingEnabled);
        String[] areas = {"appMan", "reloader", "messaging", "comm"};
        // The file names are read from Trace's static fields after init has loaded the config.
        String[] files = {Trace.appManLogFile, Trace.reloaderLogFile, Trace.messagingLogFile, Trace.commLogFile};
        for (int i = 0; i < areas.length; i++) {
            Trace.traceEnter("T", "m", areas[i]);
            Trace.traceMessage("T", "m", "in " + areas[i], areas[i]);
            Trace.traceExit("T", "m", areas[i]);
            String text = Files.readString(new File(files[i]).toPath());
            // Each line carries the class and method names before "Entry", the message or "Exit".
            assertTrue(text, text.contains(" T m Entry") && text.contains(" T m in " + areas[i])
                    && text.contains(" T m Exit"));
        }
    }
}
