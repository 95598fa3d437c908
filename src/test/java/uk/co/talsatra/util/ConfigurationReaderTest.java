/*
 * Checks that ConfigurationReader loads KEY=VALUE lines from a file made in a JUnit temporary
 * folder and trims spaces from values. It also checks that a missing file, a key with an empty
 * value and an unknown key each raise InvalidConfigurationException. In each case the exception
 * message names the file or key.
 */
package uk.co.talsatra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTrimmedValues() throws Exception {
        File f = tmp.newFile("app.cfg");
        // Spaces around both key and value are written so the lookup of "HOST" shows both sides
        // are trimmed.
        Files.writeString(f.toPath(), "HOST =  db.example  \nPORT=1521\n");
        ConfigurationReader reader = new ConfigurationReader();
        reader.setConfigurationFile(f.getPath());
        reader.loadConfigurationFile();
        assertEquals("db.example", reader.getConfigurationValue("HOST"));
        assertEquals("1521", reader.getConfigurationValue("PORT"));
    }

    @Test
    public void missingFileAndKeyThrowNamingThem() throws Exception {
        ConfigurationReader reader = new ConfigurationReader();
        // Only a path is built; the file is never created.
        reader.setConfigurationFile(new File(tmp.getRoot(), "none.cfg").getPath());
        try {
            reader.loadConfigurationFile();
            fail();
        } catch (InvalidConfigurationException e) {
            assertTrue(e.getMessage().contains("none.cfg"));
        }
        File f = tmp.newFile("app.cfg");
        Files.writeString(f.toPath(), "EMPTY=\n");
        // The same reader loads again after the failed load, so a failure does not block a later
        // load.
        reader.setConfigurationFile(f.getPath());
        reader.loadConfigurationFile();
        // A key present with an empty value fails the same way as a key that is absent.
        for (String key : new String[] {"EMPTY", "ABSENT"}) {
            try {
                reader.getConfigurationValue(key);
                fail(key);
            } catch (InvalidConfigurationException e) {
                assertTrue(e.getMessage().contains(key));
            }
        }
    }
}
