/*
 * Checks how the next tune is chosen, in four separate tests. HashMyTunes predicts from an earlier
 * play log and the responses given in this session, and stops offering a suggestion once it is
 * rejected. PlayLists walks its lists in order, skips lists that give no tune, and starts over
 * after a rejection. A cloned YesNoTune keeps lists apart from its source, and PlayedTunes keeps
 * its indexes in step after being written.
 */
package au.com.ralmefen.pip.tunes;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import au.com.ralmefen.pip.PseudoIntelligentPlayer;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The choice of the next tune: from the history (YesStack with PlayedTunes), and from playlists. */
public class ChoiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void historyPredictsTheNextTuneAndARejectedSuggestionIsNotOfferedAgain() throws Exception {
        // The tune files are written empty because the test only compares which File is chosen and
        // never plays them.
        File a = write(new File(tmp.getRoot(), "a.wav"), "");
        File b = write(new File(tmp.getRoot(), "b.wav"), "");
        File c = write(new File(tmp.getRoot(), "c.wav"), "");
        File d = write(new File(tmp.getRoot(), "d.wav"), "");
        // Clearing the log folder first keeps another test's history out of the prediction, and
        // logging is initialized before log.pip is written and read.
        deleteAll(pipLogs());
        PseudoIntelligentPlayer.initializeLogging();
        // an earlier session heard a, b, then c
        write(new File(pipLogs(), "log.pip"), "2026/12/01 10:00:00 +0000,yes," + a + "\n2026/12/01 10:01:00 +0000,yes,"
                + b + "\n2026/12/01 10:02:00 +0000,yes," + c + "\n2026/12/01 10:03:00 +0000,no," + d + "\n");
        HashMyTunes tunes = new HashMyTunes(PseudoIntelligentPlayer.getInstance());
        assertTrue(tunes.initialize());
        tunes.setChoice(4);
        // d is the only listed tune, and the earlier session answered it with no.
        assertTrue(tunes.addTunes(Arrays.asList(new Tune[] {new Tune(d)})) != null);

        // a, then b again: c came next last time, at place 2 of the history
        assertTrue(tunes.tuneResponse(new Tune(a), Tune.YES));
        assertTrue(tunes.tuneResponse(new Tune(b), Tune.YES));
        Tune suggested = tunes.nextTune();
        assertEquals(c, suggested.getFile());
        assertEquals(2, tunes.yesStack.lockPosition);

        // c rejected: only d, listed and not played lately, is left
        assertTrue(tunes.tuneResponse(suggested, Tune.NO));
        assertEquals(d, tunes.nextTune().getFile());
        assertTrue(tunes.tuneResponse(new Tune(d), Tune.YES));
        // After a, b, c and d have all been answered, nextTune has nothing left to offer and
        // returns null.
        assertNull(tunes.nextTune());
        assertFalse(tunes.tuneResponse(new Tune(d), 2));
    }

    @Test
    public void playListsPlayInOrderSkipEmptyListsAndStartOverWhenRejected() throws Exception {
        File x = write(new File(tmp.getRoot(), "x.wav"), "");
        File y = write(new File(tmp.getRoot(), "y.wav"), "");
        PlayLists lists = new PlayLists();
        // An empty PlayLists gives null rather than failing.
        assertNull(lists.getNextTune());
        // One list holds only a comment line and the other names a file that does not exist, so
        // neither yields a tune.
        lists.add(new PlayList(write(new File(tmp.getRoot(), "empty.m3u"), "# nothing\n"), true));
        lists.add(new PlayList(new File(tmp.getRoot(), "missing.m3u"), false));
        assertNull(lists.getNextTune());

        File xy = write(new File(tmp.getRoot(), "xy.m3u"), "x.wav\ny.wav\n");
        // A fresh PlayLists is built so nothing from the first one carries over.
        lists = new PlayLists();
        lists.add(new PlayList(write(new File(tmp.getRoot(), "empty.m3u"), "# nothing\n"), true));
        lists.add(new PlayList(xy, false));
        assertEquals(x, lists.getNextTune().getFile());
        assertEquals(xy, lists.getCurrentPlayList());
        assertEquals(y, lists.getNextTune().getFile());
        // After y, the last entry, the list wraps back to x.
        assertEquals(x, lists.getNextTune().getFile());
        // Rejecting the list clears the current list, and the next request starts again from the
        // list's first tune.
        lists.rejectList();
        assertNull(lists.getCurrentPlayList());
        assertEquals(x, lists.getNextTune().getFile());
    }

    @Test
    public void aClonedYesNoRecordKeepsItsOwnLists() throws Exception {
        YesNoTune record = new YesNoTune();
        // Entries are added to the copy only, so an empty toString on the original shows that the
        // clone does not share its YES and NO lists.
        YesNoTune copy = (YesNoTune) record.clone();
        copy.add(new YesNoListItem(1, 0), true);
        copy.add(new YesNoListItem(2, 0), false);
        assertEquals("\nYES:\n NO:", record.toString());
    }

    @Test
    public void writingThePlayedTunesLeavesTheNextIndexInStep() throws Exception {
        PlayedTunes played = new PlayedTunes();
        played.add(new ListTune(new Tune("/m/a.wav"), true));
        // Writing sits between the two adds to show that it leaves the index counter alone, so get
        // on the new index still finds the tune just added.
        played.write(new StringWriter());
        ListTune next = new ListTune(new Tune("/m/b.wav"), true);
        played.add(next);
        assertSame(next, played.get(next.getIndex()));
    }
}
