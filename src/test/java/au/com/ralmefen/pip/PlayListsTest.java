/*
 * With a folder of three tunes and an .m3u that lists them as c, a, b, the test clears the list
 * and selects Choose from PlayLists, so tunes come from the playlist in its own order. Opening the
 * current playlist must add its tunes and switch the mode back to only those listed. Finally, a
 * folder opened as a playlist must bring in the tunes of every playlist inside it.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import au.com.ralmefen.pip.tunes.MyTunesLayer;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 7: Choose from PlayLists plays a playlist in order; its Add button lists its tunes. */
public class PlayListsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsAPlaylistInOrderAndAddsIt() throws Exception {
        File dir = tmp.newFolder("music");
        File a = wav(new File(dir, "a.wav"), 5);
        File b = wav(new File(dir, "b.wav"), 5);
        File c = wav(new File(dir, "c.wav"), 5);
        // The # line is not a tune, so the order played is c, a, b.
        write(new File(dir, "list.m3u"), "# mine\nc.wav\na.wav\nb.wav\n");
        PseudoIntelligentPlayer pip = start(dir.getPath());
        // Clear empties the list, so any tune that plays afterwards can come only from the
        // playlist.
        click("Clear");

        click("Choose from PlayLists");
        assertEquals(MyTunesLayer.PLAYLIST, pip.myTunesLayer.getChoose());
        assertTrue(read("pip.ini").contains("choose=From my playlists"));
        key(KeyEvent.VK_SPACE);
        assertEquals(c, pip.currentTuneFile);
        // Enter accepts c and moves to a, the next line of list.m3u.
        key(KeyEvent.VK_ENTER);
        assertEquals(a, pip.currentTuneFile);
        assertEquals(new File(dir, "list.m3u"), pip.getCurrentPlayList());

        // openCurrentPlayList runs on the event thread, as a menu action would.
        onEdt(new Runnable() {
            public void run() {
                pip.openCurrentPlayList();
            }
        });
        waitForEdt();
        assertTrue(pip.sounds.containsAll(java.util.Arrays.asList(new File[] {a, b, c})));
        assertEquals(MyTunesLayer.MY_CHOICE, pip.myTunesLayer.getChoose());
        assertTrue(find(PseudoIntelligentPlayer.pipFrame, "Only from those listed").isSelected());

        // a folder opened as a playlist brings the tunes of every playlist in it
        File lists = tmp.newFolder("lists");
        File d = wav(new File(lists, "d.wav"), 1);
        File e = wav(new File(lists, "e.wav"), 1);
        write(new File(lists, "one.m3u"), "d.wav\n");
        write(new File(lists, "two.m3u"), "e.wav\n");
        // The chooser is opened through openPlayList instead of a button click, and the folder
        // lists is approved as the playlist.
        choose(new Runnable() {
            public void run() {
                pip.openPlayList();
            }
        }, new File[] {lists});
        assertTrue(pip.sounds.containsAll(java.util.Arrays.asList(new File[] {d, e})));
    }
}
