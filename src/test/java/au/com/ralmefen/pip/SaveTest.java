/*
 * Starts on a folder with two tunes and a playlist pointing at a third tune outside the folder,
 * deletes that playlist, then saves the list through the Save chooser as mine. The saved file gets
 * the .m3u suffix and a header line. It holds relative paths for tunes inside its folder and the
 * full path for the outside one, and playlist.pip gets a save record.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 12: Save writes the list as an .m3u playlist that Choose from PlayLists then knows. */
public class SaveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesTheListAsAPlaylist() throws Exception {
        File dir = tmp.newFolder("music");
        wav(new File(dir, "a.wav"), 5);
        wav(new File(dir, "sub/b.wav"), 5);
        File other = wav(new File(tmp.newFolder("other"), "c.wav"), 5);
        write(new File(dir, "in.m3u"), other.getPath() + "\n");
        PseudoIntelligentPlayer pip = start(dir.getPath());
        // Deleting in.m3u after start leaves c listed but removes the playlist, so the saved one
        // is the only playlist Choose from PlayLists can find.
        new File(dir, "in.m3u").delete();

        // The name has no suffix; the check on mine.m3u shows that Save adds it.
        choose("Save", new File[] {new File(dir, "mine")});
        File saved = new File(dir, "mine.m3u");
        String text = new String(Files.readAllBytes(saved.toPath()));
        assertTrue(text.startsWith("# M3U Play list written by PseudoIntelligentPlayer\n"));
        assertTrue(text.contains("\na.wav\n") && text.contains("\nsub/b.wav\n") && text.contains("\n" + other.getPath() + "\n"));
        assertTrue(read("playlist.pip").contains(",save," + saved.getPath()));

        // the saved playlist is the only one left to choose from
        click("Choose from PlayLists");
        key(KeyEvent.VK_SPACE);
        assertEquals(saved, pip.getCurrentPlayList());
        // The first entry of mine.m3u is the list's first tune, so that is what Space plays.
        assertEquals(pip.sounds.get(0), pip.currentTuneFile);
    }
}
