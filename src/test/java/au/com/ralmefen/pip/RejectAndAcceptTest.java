/*
 * With three tunes listed, Space starts the first and Space again rejects it. The second then
 * plays, log.pip records no for the first, and the first leaves both the list and tunelist.pip.
 * Enter then accepts the second, logging yes, keeping it listed and moving on to the third while
 * the player stays in PLAY.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 3 and 4: Play (Space) while a tune plays rejects it; Fast forward (Enter) accepts it. */
public class RejectAndAcceptTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rejectThenAccept() throws Exception {
        File dir = tmp.newFolder("music");
        wav(new File(dir, "a.wav"), 5);
        wav(new File(dir, "b.wav"), 5);
        wav(new File(dir, "c.wav"), 5);
        PseudoIntelligentPlayer pip = start(dir.getPath());
        // The three tunes are read from the list after start, so the test follows the list's order
        // rather than the file names.
        File first = (File) pip.sounds.get(0);
        File second = (File) pip.sounds.get(1);
        File third = (File) pip.sounds.get(2);

        key(KeyEvent.VK_SPACE);
        assertEquals(first, pip.currentTuneFile);
        // The tunes last five seconds and the keys come at once, so the first is still playing and
        // Space counts as a reject.
        key(KeyEvent.VK_SPACE);
        assertEquals(second, pip.currentTuneFile);
        assertTrue(read("log.pip").contains(",no," + first.getPath()));
        assertFalse(pip.sounds.contains(first));
        assertFalse(read("tunelist.pip").contains(first.getPath()));

        key(KeyEvent.VK_ENTER);
        assertEquals(third, pip.currentTuneFile);
        assertTrue(read("log.pip").contains(",yes," + second.getPath()));
        assertTrue(pip.sounds.contains(second));
        assertEquals(PlayerState.PLAY, pip.playerState.getState());
    }
}
