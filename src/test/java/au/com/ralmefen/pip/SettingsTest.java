/*
 * Writes pip.ini with Shuffle and Choose for me before starting. It uses run rather than start so
 * that pipLogs is not emptied first. The test then checks both settings took effect: the sequence
 * flag is off, the order button reads Shuffle, and the choose mode and its radio button are set.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import au.com.ralmefen.pip.tunes.MyTunesLayer;

import java.io.File;

import org.junit.Test;

/** Job 13: the order and the choice mode set last are restored at the start, from pip.ini. */
public class SettingsTest {

    @Test
    public void restoresOrderAndChoice() throws Exception {
        deleteAll(pipLogs());
        write(new File(pipLogs(), "pip.ini"), "sequence=Shuffle\nchoose=Choose for me\n");
        PseudoIntelligentPlayer pip = run(null);

        assertFalse(pip.sequence);
        assertNotNull(find(PseudoIntelligentPlayer.pipFrame, "Shuffle"));
        assertEquals(MyTunesLayer.CHOOSE_FOR_ME, pip.myTunesLayer.getChoose());
        assertTrue(find(PseudoIntelligentPlayer.pipFrame, "Choose a Tune for Me").isSelected());
        // The ini still holds the choice after start, so loading did not overwrite it.
        assertTrue(read("pip.ini").contains("choose=Choose for me"));
    }
}
