/*
 * Checks ShuffleList, LimitedStack and DefaultProperties. A ShuffleList that does not loop leaves
 * out tunes in its exclusion lists and returns null once drawn out. A looping ShuffleList keeps
 * drawing from what is left, omits a removed tune until it is added back, and returns null when
 * empty. LimitedStack drops its oldest entry when full, and DefaultProperties gives defaults in an
 * empty folder and keeps values set there.
 */
package au.com.ralmefen.pip.utils;

import static org.junit.Assert.*;

import au.com.ralmefen.pip.tunes.Tune;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules that the order of play and the settings rest on. */
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Four tunes with fixed paths that are never played, so the files need not exist.
     */
    Tune t1 = new Tune("/m/1.wav"), t2 = new Tune("/m/2.wav"), t3 = new Tune("/m/3.wav"), t4 = new Tune("/m/4.wav");

    @Test
    public void shuffleListLeavesOutRejectedTunesAndStopsUnlessLooping() {
        ArrayList list = new ArrayList(Arrays.asList(new Tune[] {t1, t2, t3, t3, t4}));
        // The two extra lists take out t1 and t2, and false makes the list stop instead of
        // looping.
        ShuffleList once = new ShuffleList(list, false, new ArrayList(Arrays.asList(new Tune[] {t1})),
                new ArrayList(Arrays.asList(new Tune[] {t2})));
        assertEquals(3, once.size());
        HashSet got = new HashSet(Arrays.asList(new Tune[] {once.getRandomTune(), once.getRandomTune()}));
        assertEquals(new HashSet(Arrays.asList(new Tune[] {t3, t4})), got);
        // Once t3 and t4 have been drawn, the list that does not loop returns null.
        assertNull(once.getRandomTune());
    }

    @Test
    public void loopingShuffleListStartsAgainWithoutTheRemovedTuneUntilItIsAddedBack() {
        // The one-argument constructor makes a looping list.
        ShuffleList loop = new ShuffleList(new ArrayList(Arrays.asList(new Tune[] {t1, t2, t3})));
        loop.remove(t3);
        HashSet got = new HashSet();
        // Four draws from two remaining tunes require the list to start again, and t3 never
        // appears.
        for (int i = 0; i < 4; i++) {
            got.add(loop.getRandomTune());
        }
        assertEquals(new HashSet(Arrays.asList(new Tune[] {t1, t2})), got);

        loop.add(t3);
        got.clear();
        for (int i = 0; i < 6; i++) {
            got.add(loop.getRandomTune());
        }
        assertTrue(got.contains(t3));
        // Even a looping list returns null when it has no tunes.
        assertNull(new ShuffleList(new ArrayList()).getRandomTune());
    }

    @Test
    public void limitedStackDropsTheOldest() {
        LimitedStack stack = new LimitedStack(2);
        stack.push(t1);
        stack.push(t2);
        // With room for two, the third push drops t1, and iteration runs oldest first.
        stack.push(t3);
        assertEquals(Arrays.asList(new Tune[] {t2, t3}), new ArrayList(stack));
    }

    @Test
    public void defaultPropertiesFallBackToDefaultsAndKeepWhatIsSet() throws Exception {
        // The folder is passed with a trailing separator, and a fresh temporary folder holds no
        // settings yet.
        String dir = tmp.getRoot().getPath() + File.separator;
        DefaultProperties.loadProperties(dir);
        assertEquals(DefaultProperties.IN_ORDER, DefaultProperties.getSequence());
        assertEquals(DefaultProperties.MY_CHOICE, DefaultProperties.getChoice());

        DefaultProperties.setSequence(DefaultProperties.SHUFFLE);
        DefaultProperties.setChoice(DefaultProperties.PLAYLIST);
        DefaultProperties.setLastDir(tmp.getRoot());
        // Reloading from the same folder returns the values just set, so the setters store them
        // where loadProperties reads.
        DefaultProperties.loadProperties(dir);
        assertEquals(DefaultProperties.SHUFFLE, DefaultProperties.getSequence());
        assertEquals(DefaultProperties.PLAYLIST, DefaultProperties.getChoice());
        assertEquals(tmp.getRoot(), DefaultProperties.getLastDir());
    }
}
