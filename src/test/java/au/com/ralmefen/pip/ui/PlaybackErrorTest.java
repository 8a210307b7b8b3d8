/*
 * Starts the player over a folder holding a broken.wav that is not audio and a one-second tone,
 * then plays broken.wav through the table and the Play button. The monitor must show an error
 * starting with "Cannot play broken.wav: ", and the controls must show the stopped state. Playing
 * the tone afterwards must clear errStr and show the tone's name, using the helpers in
 * PlaybackMonitorTest.
 */
package au.com.ralmefen.pip.ui;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 14: the monitor shows why a tune cannot play, and the player stops. */
public class PlaybackErrorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsWhyATuneCannotPlayStopsAndClearsItForTheNext() throws Exception {
        File dir = tmp.newFolder("music");
        write(new File(dir, "broken.wav"), "not a sound");
        wav(new File(dir, "tone.wav"), 1);
        start(dir.getPath());
        // The monitor is found in the window of the player just started.
        PlaybackMonitor monitor = (PlaybackMonitor) PlaybackMonitorTest.find(PlaybackMonitorTest.frame(), PlaybackMonitor.class);

        PlaybackMonitorTest.play(new File(dir, "broken.wav"));
        assertTrue(monitor.errStr.startsWith("Cannot play broken.wav: "));
        assertEquals("Play+ FastForward Pause Stop+", controls());

        PlaybackMonitorTest.play(new File(dir, "tone.wav"));
        assertEquals("", monitor.errStr);
        assertEquals("tone.wav", monitor.currentName);
    }
}
