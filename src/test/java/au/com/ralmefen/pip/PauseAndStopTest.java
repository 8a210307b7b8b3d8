/*
 * Plays a three-second tune and walks through pause, resume by Pause, resume by Play, and Stop,
 * checking the player state and the control bar after each key. The number of accepted lines in
 * log.pip shows whether the tune was allowed to end: a tune paused or stopped for four seconds
 * must add none.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 5: Pause (P) pauses, Pause or Play resumes, Stop (S) stops; the buttons follow. */
public class PauseAndStopTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * split gives n+1 pieces for n matches, so no match returns 0 and one accepted line returns 1.
     */
    static int yesLines() throws Exception {
        return read("log.pip").split(",yes,/").length - 1;
    }

    @Test
    public void pauseResumeAndStop() throws Exception {
        File dir = tmp.newFolder("music");
        wav(new File(dir, "a.wav"), 3);
        final PseudoIntelligentPlayer pip = start(dir.getPath());
        // Each icon name is followed by + where the button is enabled; at start only Play and Stop
        // are.
        assertEquals("Play+ FastForward Pause Stop+", controls());

        key(KeyEvent.VK_SPACE);
        assertEquals(PlayerState.PLAY, pip.playerState.getState());
        assertEquals("PlayRed+ FastForward+ Pause+ Stop+", controls());
        key(KeyEvent.VK_P);
        assertEquals(PlayerState.PAUSE, pip.playerState.getState());
        assertEquals("PlayGreen+ FastForward PauseBlack+ Stop+", controls());
        // Four seconds is longer than the three-second tune, so a pause that kept playing would
        // have logged a yes by now.
        Thread.sleep(4000);
        assertEquals(0, yesLines());

        // Pause resumes, and the tune plays to its end
        key(KeyEvent.VK_P);
        assertEquals("PlayRed+ FastForward+ Pause+ Stop+", controls());
        // Ten seconds covers the rest of the tune with room to spare.
        waitFor(new Callable() {
            public Object call() throws Exception {
                return yesLines() == 1;
            }
        }, 10000);

        // Play resumes too; Stop stops
        key(KeyEvent.VK_P);
        // Space while paused resumes the tune and does not reject it, as the PLAY state shows.
        key(KeyEvent.VK_SPACE);
        assertEquals(PlayerState.PLAY, pip.playerState.getState());
        key(KeyEvent.VK_S);
        assertEquals(PlayerState.STOP, pip.playerState.getState());
        assertEquals("Play+ FastForward Pause Stop+", controls());
        // Waiting past the tune's length leaves the count at 1, so Stop does not accept the tune.
        Thread.sleep(4000);
        assertEquals(1, yesLines());
    }
}
