/*
 * Gives the player a WAV file that holds plain text, so playing it fails, and writes a line to
 * System.err. The error log in pipLogs/tempLogs must then begin with its header and hold both the
 * SEVERE record for the failed tune and the standard-error line.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 16: errors, and what goes to the standard streams, go to the error log in pipLogs/tempLogs. */
public class ErrorLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void errorsGoToTheErrorLog() throws Exception {
        File dir = tmp.newFolder("music");
        write(new File(dir, "broken.wav"), "not a sound");
        start(dir.getPath());
        // The line is printed after start, so it reaches the log only if System.err has been
        // redirected into it.
        System.err.println("a line on the standard error");

        // Space tries to play broken.wav, the only tune listed, which produces the Cannot play
        // record.
        key(KeyEvent.VK_SPACE);
        String log = read("tempLogs/pipErrorLog.txt");
        assertTrue(log.startsWith("Error Log File for PseudoIntelligentPlayer "));
        assertTrue(log.contains("SEVERE: Cannot play:"));
        assertTrue(log.contains("a line on the standard error"));
    }
}
