/*
 * Clicking In Order switches to Shuffle, which shows in the button's new text and in pip.ini; four
 * plays then cover each of the four tunes once. Clicking Shuffle switches back, and the next tune
 * is the one after the current tune in list order, wrapping at the end.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 6: the In Order / Shuffle button; the choice is kept in pip.ini. */
public class ShuffleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void shufflePlaysEachTuneOnceThenInOrderAgain() throws Exception {
        File dir = tmp.newFolder("music");
        for (int i = 0; i < 4; i++) {
            wav(new File(dir, i + ".wav"), 5);
        }
        PseudoIntelligentPlayer pip = start(dir.getPath());

        click("In Order");
        assertNotNull(find(PseudoIntelligentPlayer.pipFrame, "Shuffle"));
        assertTrue(read("pip.ini").contains("sequence=Shuffle"));
        // The set equals the list's set only if no tune was repeated or missed in the four plays.
        Set played = new HashSet();
        key(KeyEvent.VK_SPACE);
        for (int i = 0; i < 4; i++) {
            played.add(pip.currentTuneFile);
            key(KeyEvent.VK_ENTER);
        }
        assertEquals(new HashSet(pip.sounds), played);

        click("Shuffle");
        assertTrue(read("pip.ini").contains("sequence=In Order"));
        // For example, if at is 3, the expected next tune is (3+1)%4 = 0, the first tune.
        int at = pip.sounds.indexOf(pip.currentTuneFile);
        key(KeyEvent.VK_ENTER);
        assertEquals(pip.sounds.get((at + 1) % 4), pip.currentTuneFile);
    }
}
