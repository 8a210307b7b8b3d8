/*
 * Drives a started player's window through the helpers find, frame, play and paint, which
 * PlaybackErrorTest also uses. The test plays a three-second WAV and checks the monitor's name,
 * duration, refresh thread and seconds played. It then waits for the next tune, an AU file with no
 * stated length, and checks the loading state. Repeated calls to start must each leave a live
 * refresh thread, and an MP3-style duration in microseconds must convert to milliseconds.
 */
package au.com.ralmefen.pip.ui;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 14: the now-playing monitor. */
public class PlaybackMonitorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A depth-first search of the component tree that checks each component before its children
     * and returns the first instance of type, or null.
     */
    static Component find(Container c, Class type) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i])) {
                return cs[i];
            }
            Component found = cs[i] instanceof Container ? find((Container) cs[i], type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Paints into an off-screen image so the paint code runs without a screen; the monitor must
     * already have a nonzero size, because BufferedImage refuses a width or height of zero.
     */
    static void paint(PlaybackMonitor monitor) {
        BufferedImage image = new BufferedImage(monitor.getWidth(), monitor.getHeight(), BufferedImage.TYPE_INT_RGB);
        monitor.paint(image.getGraphics());
    }

    /** the window of the player that the test started */
    static PIP_Frame frame() {
        // The last displayable PIP_Frame in getFrames order wins, and disposed windows from
        // earlier tests are skipped.
        PIP_Frame frame = null;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof PIP_Frame && frames[i].isDisplayable()) {
                frame = (PIP_Frame) frames[i];
            }
        }
        return frame;
    }

    /** selects the tune's row and presses Play */
    static void play(final File tune) throws Exception {
        // The table and the button are touched on the event dispatch thread, and the row is
        // selected before Play so the play uses that tune.
        onEdt(new Runnable() {
            public void run() {
                PIP_Frame frame = frame();
                TuneTable table = (TuneTable) find(frame, TuneTable.class);
                int row = table.dataModel.getIdxOf(tune);
                table.table.setRowSelectionInterval(row, row);
                frame.pressPlayButton();
            }
        });
    }

    @Test
    public void showsTheTuneItsLengthAndTheSecondsPlayed() throws Exception {
        File dir = tmp.newFolder("music");
        wav(new File(dir, "tone.wav"), 3);
        // an AU file that does not say its length
        byte[] data = new byte[16000];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(8000, 16, 1, true, true),
                AudioSystem.NOT_SPECIFIED), AudioFileFormat.Type.AU, new FileOutputStream(new File(dir, "unknown.au")));
        start(dir.getPath());

        final PlaybackMonitor monitor = (PlaybackMonitor) find(frame(), PlaybackMonitor.class);
        play(new File(dir, "tone.wav"));

        assertEquals("tone.wav", monitor.currentName);
        // The tone was written three seconds long, and 0.05 s of slack allows for rounding.
        assertEquals(3.0, monitor.duration, 0.05);
        assertNotNull(monitor.pbThread);
        waitFor(new Callable() {
            public Object call() {
                return monitor.pip.getSecondsAmount() >= 1;
            }
        }, 5000);
        // Painting between the two waits shows that playback keeps counting past one second after
        // a paint.
        paint(monitor);
        waitFor(new Callable() {
            public Object call() {
                return monitor.pip.getSecondsAmount() > 1;
            }
        }, 5000);

        // the next tune's name replaces it; its length is unknown and paint shows it loading
        waitFor(new Callable() {
            public Object call() {
                return "unknown.au".equals(monitor.currentName);
            }
        }, 10000);
        // A duration of zero or less marks a length that is not known.
        assertTrue(monitor.duration <= 0);
        assertTrue(monitor.loading.isAlive());
        paint(monitor);
        // each start ends the refresh thread before it, and the new one goes on
        for (int i = 0; i < 10; i++) {
            monitor.start();
            Thread.sleep(100);
            assertTrue(monitor.pbThread != null && monitor.pbThread.isAlive());
        }

        // an MP3 of 40 minutes gives its length in microseconds
        java.util.HashMap props = new java.util.HashMap();
        props.put("duration", Long.valueOf(2400000000L));
        assertEquals(2400000, monitor.pip.getTimeLengthEstimation(props));
    }
}
