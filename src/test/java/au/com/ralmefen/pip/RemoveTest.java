/*
 * Lists four tunes, two of them under sub, then approves sub and d.wav in the Remove chooser.
 * Everything under sub at any depth, and d, must leave the list and tunelist.pip, leaving only a.
 * Selecting a's row and pressing Delete must then empty both.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 10: Remove takes the chosen files and folders off the list; Delete the selected rows. */
public class RemoveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removesFoldersFilesAndSelectedRows() throws Exception {
        File dir = tmp.newFolder("music");
        File a = wav(new File(dir, "a.wav"), 1);
        File b = wav(new File(dir, "sub/deeper/b.wav"), 1);
        File c = wav(new File(dir, "sub/c.wav"), 1);
        File d = wav(new File(dir, "d.wav"), 1);
        final PseudoIntelligentPlayer pip = start(dir.getPath());
        assertEquals(4, pip.sounds.size());

        // b lies two levels down, in sub/deeper, so its removal shows that folders are removed
        // recursively.
        choose("Remove", new File[] {new File(dir, "sub"), d});
        assertEquals(1, pip.sounds.size());
        assertEquals(a, pip.sounds.get(0));
        assertFalse(read("tunelist.pip").contains(b.getPath()) || read("tunelist.pip").contains(c.getPath()));

        // positionTo selects the row holding the first value, so Delete acts on a.
        onEdt(new Runnable() {
            public void run() {
                pip.tuneTable.positionTo(pip.tuneTable.getValueAtRow(0));
            }
        });
        key(KeyEvent.VK_DELETE);
        assertEquals(0, pip.sounds.size());
        assertFalse(read("tunelist.pip").contains(a.getPath()));
    }
}
