/*
 * The first test starts on a folder holding a tune, a nested tune, a playlist that names a tune
 * outside the folder, and a text file. It checks that the three tunes are listed, kept in
 * tunelist.pip and read back by a fresh HashMyTunes, and that Space plays the first tune. When
 * that tune ends it must be logged yes and the second must start. The second test loads ClassDir
 * from a folder whose name has a space and checks that getClassDir returns that folder with a
 * trailing separator.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import au.com.ralmefen.pip.tunes.HashMyTunes;
import au.com.ralmefen.utils.ClassDir;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 1 and 2: start with a folder, play in order. */
public class StartAndPlayTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheFolderKeepsTheListAndPlaysInOrder() throws Exception {
        File dir = tmp.newFolder("music");
        File a = wav(new File(dir, "a.wav"), 1);
        File b = wav(new File(dir, "sub/b.wav"), 1);
        File c = wav(new File(tmp.newFolder("outside"), "c.wav"), 1);
        write(new File(dir, "list.m3u"), "#EXTM3U\n" + c.getPath() + "\n");
        // notes.txt must be skipped, which the count of 3 confirms.
        write(new File(dir, "notes.txt"), "not a tune");

        final PseudoIntelligentPlayer pip = start(dir.getPath());

        assertEquals(3, pip.sounds.size());
        assertTrue(pip.sounds.contains(a) && pip.sounds.contains(b) && pip.sounds.contains(c));
        String kept = read("tunelist.pip");
        assertTrue(kept.contains(a.getPath()) && kept.contains(b.getPath()) && kept.contains(c.getPath()));
        HashMyTunes nextStart = new HashMyTunes(pip);
        assertTrue(nextStart.initialize());
        assertEquals(3, nextStart.getAllTunes().size());

        final File first = (File) pip.sounds.get(0);
        final File second = (File) pip.sounds.get(1);
        key(java.awt.event.KeyEvent.VK_SPACE);
        assertEquals(first, pip.currentTuneFile);
        assertEquals(PlayerState.PLAY, pip.playerState.getState());

        // The tunes last one second, so fifteen seconds leaves ample room for the first to end and
        // the second to start.
        waitFor(new Callable() {
            public Object call() throws Exception {
                return read("log.pip").contains(",yes," + first.getPath()) && second.equals(pip.currentTuneFile);
            }
        }, 15000);
    }

    @Test
    public void findsTheProgramsFolderWhenItsPathHasASpace() throws Exception {
        File dir = tmp.newFolder("my apps");
        File classFile = new File(dir, "au/com/ralmefen/utils/ClassDir.class");
        classFile.getParentFile().mkdirs();
        Files.copy(ClassDir.class.getResourceAsStream("ClassDir.class"), classFile.toPath());
        // With a null parent, this loader cannot delegate to the test classpath, so it defines
        // ClassDir itself from dir and getClassDir sees dir's location.
        Class installed = new URLClassLoader(new URL[] {dir.toURI().toURL()}, null).loadClass(ClassDir.class.getName());
        // dir.getPath() holds a plain space while the class's URL carries it as %20, so this
        // passes only if getClassDir gives back the space.
        assertEquals(dir.getPath() + File.separator, ClassDir.getClassDir(installed));
    }
}
