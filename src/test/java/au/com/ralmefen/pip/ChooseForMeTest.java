package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import au.com.ralmefen.pip.tunes.MyTunesLayer;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 8: Choose a Tune for Me; Reset; the fall back to "Only from those listed". */
public class ChooseForMeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void choosesFromHistoryAfterResetAndFallsBackWhenNothingIsLeft() throws Exception {
        File dir = tmp.newFolder("music");
        wav(new File(dir, "a.wav"), 5);
        wav(new File(dir, "b.wav"), 5);
        wav(new File(dir, "c.wav"), 5);
        PseudoIntelligentPlayer pip = start(dir.getPath());
        // Space plays the first tune and each Enter accepts the one playing. Four accepts over
        // three tunes leave every tune among the recent choices.
        key(KeyEvent.VK_SPACE);
        for (int i = 0; i < 4; i++) {
            key(KeyEvent.VK_ENTER);
        }
        File playing = pip.currentTuneFile;

        // every tune was chosen lately: nothing can be chosen, so the next comes from the list
        click("Choose a Tune for Me");
        // The mode is written to pip.ini as soon as it is clicked.
        assertEquals(MyTunesLayer.CHOOSE_FOR_ME, pip.myTunesLayer.getChoose());
        assertTrue(read("pip.ini").contains("choose=Choose for me"));
        key(KeyEvent.VK_ENTER);
        // Enter may leave more work on the event queue, so the queue is drained before the tune is
        // read.
        waitForEdt();
        // With nothing left to choose, the next tune follows the playing one in list order and
        // wraps: index 2 of 3 gives (2+1)%3 = 0.
        assertEquals(pip.sounds.get((pip.sounds.indexOf(playing) + 1) % 3), pip.currentTuneFile);
        assertTrue(find(PseudoIntelligentPlayer.pipFrame, "Only from those listed").isSelected());

        // Reset forgets the recent choices: a tune other than the one accepted is chosen
        click("Choose a Tune for Me");
        click("Reset");
        playing = pip.currentTuneFile;
        key(KeyEvent.VK_ENTER);
        waitForEdt();
        assertEquals(MyTunesLayer.CHOOSE_FOR_ME, pip.myTunesLayer.getChoose());
        // Three tunes and a cleared history leave two others to choose from.
        assertNotEquals(playing, pip.currentTuneFile);
        assertTrue(pip.sounds.contains(pip.currentTuneFile));
    }
}
