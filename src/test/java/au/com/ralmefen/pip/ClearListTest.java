/*
 * Starts with a folder of two tunes and presses Clear. It then checks the list is empty both in
 * the running player and in a fresh HashMyTunes, which reads back what was kept in pipLogs.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import au.com.ralmefen.pip.tunes.HashMyTunes;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 11: Clear empties the list, and it stays empty at the next start. */
public class ClearListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void clearedListStaysEmpty() throws Exception {
        File dir = tmp.newFolder("music");
        wav(new File(dir, "a.wav"), 1);
        wav(new File(dir, "b.wav"), 1);
        PseudoIntelligentPlayer pip = start(dir.getPath());
        assertEquals(2, pip.sounds.size());

        click("Clear");
        assertEquals(0, pip.sounds.size());

        // A second HashMyTunes, rather than pip.sounds, shows that the emptying reached the kept
        // files and not just memory.
        HashMyTunes next = new HashMyTunes(pip);
        assertTrue(next.initialize());
        assertEquals(0, next.getAllTunes().size());
    }
}
