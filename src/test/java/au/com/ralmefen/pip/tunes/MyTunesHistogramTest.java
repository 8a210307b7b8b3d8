/*
 * Runs MyTunesHistogram's main in its own JVM, with the working directory set to a temporary
 * folder holding a log.pip. It then checks the histogramlog.csv that the program writes there.
 * Each tune is scored from its yes and no lines, malformed and blank lines are skipped, and rows
 * come out highest score first. Only the file name is kept, commas included.
 */
package au.com.ralmefen.pip.tunes;

import static au.com.ralmefen.pip.PipTestSupport.write;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 17: the histogram of the player's play log, run in the pipLogs folder. */
public class MyTunesHistogramTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void countsTheLogMostLikedFirst() throws Exception {
        String d = "2026/12/10 10:00:00 +0000,";
        String log = d + "no,/m/low.wav\n" + d + "yes,/m/top.wav\n" + d + "no,/m/low.wav\n"
                + d + "no,/m/low.wav\n" + d + "no,/m/low.wav\n" + "not a line\n\n" + d + "yes,/m/top.wav\n"
                + d + "no,/m/mid.wav\n" + d + "yes,/m/a, b.wav\n";
        File dir = tmp.getRoot();
        write(new File(dir, "log.pip"), log);

        // A separate process is needed because a running JVM cannot change its own working
        // directory, and the test's own classpath is passed on so the class can be found.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), MyTunesHistogram.class.getName())
                .directory(dir).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so a full pipe cannot block the
        // child.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());

        String csv = new String(Files.readAllBytes(new File(dir, "histogramlog.csv").toPath()));
        // 10 +1 +1; 10 -3; 10 -3 -3 -3 -3 never under 1
        assertEquals("12,top.wav\n11,a, b.wav\n7,mid.wav\n1,low.wav\n", csv);
    }
}
