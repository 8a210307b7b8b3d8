/*
 * Starts the player with an empty list, then approves three things through the Add file chooser: a
 * subfolder, a single WAV and an .m3u playlist. The test checks that the subfolder's nested tune,
 * the file and the playlist's entry all join the in-memory list and tunelist.pip, and that
 * playlist.pip records the opened playlist.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 9: Add lists the files, folders (recursively) and playlists chosen. */
public class AddTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsFilesFoldersAndPlaylists() throws Exception {
        File dir = tmp.newFolder("music");
        File a = wav(new File(dir, "x/y/a.wav"), 1);
        File b = wav(new File(dir, "b.wav"), 1);
        File c = wav(new File(tmp.newFolder("other"), "c.wav"), 1);
        // The entry other/c.wav is relative, and the assertion on c shows it is resolved against
        // the playlist's own folder, the temporary root.
        File list = write(new File(tmp.getRoot(), "list.m3u"), "other/c.wav\n");
        PseudoIntelligentPlayer pip = start(null);
        assertEquals(0, pip.sounds.size());

        // Only x is chosen, so a.wav in x/y shows nested folders are walked; b.wav enters only
        // because it is chosen by itself.
        choose("Add", new File[] {new File(dir, "x"), b, list});
        assertEquals(3, pip.sounds.size());
        assertTrue(pip.sounds.contains(a) && pip.sounds.contains(b) && pip.sounds.contains(c));
        String kept = read("tunelist.pip");
        assertTrue(kept.contains(a.getPath()) && kept.contains(b.getPath()) && kept.contains(c.getPath()));
        assertTrue(read("playlist.pip").contains(",open," + list.getPath()));
    }
}
