/*
 * Checks the parsing of log lines shaped like date, word, path for ListTune and PlayList.
 * Malformed lines are refused with IllegalArgumentException. It also checks reading and writing
 * .m3u playlists, where paths below the list's folder stay relative, and .pip lists, where the
 * static baseRoot is written as a tag so the list can be read under another root.
 */
package au.com.ralmefen.pip.tunes;

import static au.com.ralmefen.pip.PipTestSupport.write;
import static org.junit.Assert.*;

import au.com.ralmefen.pip.PseudoIntelligentPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The lines of the play log and playlist log, and the playlist files. */
public class TuneListsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String DATE = "2026/12/10 10:00:00 +0000";

    /**
     * Builds a PlayList or a ListTune from the line and fails if construction succeeds, so passing
     * requires the constructor to throw IllegalArgumentException.
     */
    static void assertBad(String line, boolean playList) {
        try {
            Object o = playList ? (Object) new PlayList(line) : new ListTune(line);
            fail("accepted " + line);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void parsesGoodLinesAndRefusesBadOnes() {
        // A path containing a comma is kept whole, and write gives back the exact line.
        ListTune yes = new ListTune(DATE + ",yes,/m/a, b.wav");
        assertTrue(yes.isYes());
        assertEquals(new File("/m/a, b.wav"), yes.getFile());
        assertEquals(DATE + ",yes,/m/a, b.wav", yes.write());
        // The word is matched without regard to case, so NO reads as no.
        assertFalse(new ListTune(DATE + ",NO,/m/a.wav").isYes());
        // For PlayList lines, open counts as yes and save does not.
        assertTrue(new PlayList(DATE + ",open,/m/l.m3u").isYes());
        assertFalse(new PlayList(DATE + ",save,/m/l.m3u").isYes());

        // The refused lines are: no path, text that is not a date, extra characters after the
        // date, an unknown word, and a .m3u path on a tune line parsed as a PlayList.
        assertBad(DATE + ",yes", false);
        assertBad("yesterday,yes,/m/a.wav", false);
        assertBad(DATE + "x,yes,/m/a.wav", false);
        assertBad(DATE + ",maybe,/m/a.wav", false);
        assertBad(DATE + ",yes,/m/l.m3u", true);
    }

    @Test
    public void playlistFilesKeepPathsRelativeBelowThemAndSkipWhatIsNotATune() throws Exception {
        File dir = tmp.newFolder("music");
        File a = write(new File(dir, "a.wav"), "");
        File b = write(new File(dir, "sub/b.wav"), "");
        File c = write(new File(tmp.newFolder("other"), "c.wav"), "");
        write(new File(dir, "notes.txt"), "");
        // The list holds a header, a blank line, a padded relative path, a missing file, a
        // non-tune .txt, an absolute path from another folder and a.wav.
        File in = write(new File(dir, "in.m3u"),
                "#EXTM3U\n\n  sub/b.wav  \nmissing.wav\nnotes.txt\n" + c.getPath() + "\na.wav\n");
        // The expected result is b, c, a: lines are trimmed, relative paths resolve against the
        // list's folder, the missing file and the .txt are dropped, and file order is kept.
        assertEquals(Arrays.asList(new File[] {b, c, a}), HashMyTunes.readInPlayList(in));

        HashMyTunes tunes = new HashMyTunes(PseudoIntelligentPlayer.getInstance());
        File out = new File(dir, "out");
        // The items are mixed: Tune and File entries become paths and a String becomes a "# "
        // comment line, and ".m3u" is added to the name out.
        tunes.writeOutPlayList(out, Arrays.asList(new Object[] {new Tune(a), b, c, "a note"}));
        File m3u = new File(dir, "out.m3u");
        List lines = Files.readAllLines(m3u.toPath());
        // The first two lines are skipped, and paths under dir are written relative while c,
        // outside it, is written absolute.
        assertEquals(Arrays.asList(new String[] {"a.wav", "sub/b.wav", c.getPath(), "# a note"}), lines.subList(2, 6));
        // Reading the list back drops the comment line and gives the three files in order.
        assertEquals(Arrays.asList(new File[] {a, b, c}), HashMyTunes.readInPlayList(m3u));
    }

    @Test
    public void pipListsCarryTheBaseRootToAnotherMachine() throws Exception {
        File c = write(new File(tmp.newFolder("here"), "c.wav"), "");
        File moved = write(new File(tmp.newFolder("there"), "c.wav"), "");
        File list = new File(tmp.newFolder("logs"), "tunelist.pip");
        HashMyTunes tunes = new HashMyTunes(PseudoIntelligentPlayer.getInstance());
        // baseRoot is static, so the finally block resets it to "" and later tests do not see it.
        try {
            HashMyTunes.baseRoot = c.getParent();
            tunes.writeOutPlayList(list, Arrays.asList(new File[] {c}));
            // The third line holds the tag in place of c's parent folder.
            assertEquals(HashMyTunes.baseRootTag + File.separator + "c.wav", Files.readAllLines(list.toPath()).get(2));
            HashMyTunes.baseRoot = moved.getParent();
            // With baseRoot moved, the same line resolves to the copy in the there folder.
            assertEquals(Arrays.asList(new File[] {moved}), HashMyTunes.readInPlayList(list));
            // a network share's path is not the tag
            assertEquals("\\\\server\\share\\c.wav", HashMyTunes.addBaseRoot("\\\\server\\share\\c.wav"));
        } finally {
            HashMyTunes.baseRoot = "";
        }
    }
}
