package au.com.ralmefen.pip;

import au.com.ralmefen.utils.ClassDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Starts the player as main does, and makes and reads the files the tests need.
 */
public class PipTestSupport {

    /** writes a WAV of the given length: 8 kHz, 16 bit, mono */
    public static File wav(File file, double seconds) throws Exception {
        // The parent is made first, so nested names such as x/y/a.wav can be written.
        file.getParentFile().mkdirs();
        // Signed little-endian PCM, one channel, two bytes per frame.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        // 8000 frames a second: 1.5 s gives 12000 frames and 24000 bytes.
        int frames = (int) (8000 * seconds);
        byte[] data = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            // A sine of amplitude 3000 stays well inside the short range. 0.3 rad per sample at 8
            // kHz is about 382 Hz.
            short s = (short) (3000 * Math.sin(i * 0.3));
            // Low byte first, matching the little-endian format.
            data[2 * i] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /**
     * Text is written in the platform's default charset.
     */
    public static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
        return file;
    }

    public static File pipLogs() throws Exception {
        // Plain string joining, so getClassDir must return a path ending in a separator.
        return new File(ClassDir.getClassDir(PseudoIntelligentPlayer.class) + PseudoIntelligentPlayer.PIP_DIR);
    }

    /**
     * Children go first, because a folder can only be deleted when empty. listFiles gives null for
     * a file or a missing path, which ends the recursion.
     */
    public static void deleteAll(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteAll(files[i]);
        }
        f.delete();
    }

    /** empties pipLogs, then starts the player as main does */
    public static PseudoIntelligentPlayer start(String dir) throws Exception {
        // Each test that uses start sees no lists, logs or settings from earlier tests.
        deleteAll(pipLogs());
        return run(dir);
    }

    /** starts the player as main does, on what pipLogs holds */
    public static PseudoIntelligentPlayer run(String dir) throws Exception {
        // Logging is set up before runPip, in the same order as main.
        PseudoIntelligentPlayer.initializeLogging();
        PseudoIntelligentPlayer pip = PseudoIntelligentPlayer.getInstance();
        // No folder means no arguments at all.
        pip.runPip(dir == null ? new String[0] : new String[] {dir});
        // runPip may leave work on the event queue, so the queue is drained before the window is
        // used.
        waitForEdt();
        return pip;
    }

    /** a file that the player keeps in pipLogs, "" where there is none */
    public static String read(String name) throws Exception {
        File f = new File(pipLogs(), name);
        // "" makes contains checks on a missing file fail rather than throw.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** waits until the event queue has run what is already on it */
    public static void waitForEdt() throws Exception {
        // invokeAndWait of an empty task returns once every event queued before it has run. Events
        // queued later are not waited for.
        onEdt(new Runnable() { public void run() { } });
    }

    public static void waitFor(Callable condition, long millis) throws Exception {
        // The deadline is checked after each try, so the condition is tried at least once.
        long end = System.currentTimeMillis() + millis;
        // null or any value other than TRUE counts as not yet.
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** presses a key in the window, as the keyboard does */
    public static void key(final int keyCode) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Only KEY_PRESSED is sent, so only actions bound to the press react.
                KeyEvent e = new KeyEvent(PseudoIntelligentPlayer.pipFrame, KeyEvent.KEY_PRESSED,
                        System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
                // The focus manager gets the key first, as with the keyboard. If none consumes it,
                // the window's key bindings get it, which works even when nothing has focus.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(e);
                if (!e.isConsumed()) {
                    SwingUtilities.processKeyBindings(e);
                }
            }
        });
    }

    /** clicks a button that opens the file chooser, and approves these files in it */
    public static void choose(final String text, final File[] files) throws Exception {
        choose(new Runnable() {
            public void run() {
                find(PseudoIntelligentPlayer.pipFrame, text).doClick();
            }
        }, files);
    }

    /** runs what opens the file chooser, and approves these files in it */
    public static void choose(Runnable opener, final File[] files) throws Exception {
        // invokeLater, because the modal chooser blocks its caller until it closes. Opening it
        // with invokeAndWait would never return.
        SwingUtilities.invokeLater(opener);
        // This must be the chooser the player shows.
        final JFileChooser chooser = PseudoIntelligentPlayer.getInstance().dirChooser;
        waitFor(new Callable() {
            public Object call() {
                return chooser.isShowing();
            }
        }, 5000);
        onEdt(new Runnable() {
            public void run() {
                chooser.setSelectedFiles(files);
                chooser.approveSelection();
            }
        });
        // Approval closes the chooser. After it hides, the queue is drained so the opener's
        // remaining work has run.
        waitFor(new Callable() {
            public Object call() {
                return !chooser.isShowing();
            }
        }, 5000);
        waitForEdt();
    }

    /** the icons of Play, Fast forward, Pause and Stop, each with a + where it is enabled */
    public static String controls() throws Exception {
        waitForEdt();
        // The four controls are the children of Stop's parent. Each must be a button with an
        // ImageIcon.
        Component[] cs = find(PseudoIntelligentPlayer.pipFrame, "Stop").getParent().getComponents();
        String s = "";
        for (int i = 0; i < cs.length; i++) {
            AbstractButton b = (AbstractButton) cs[i];
            // The regex drops everything up to the last "/" and the "16.gif" suffix, so
            // ".../PlayRed16.gif" gives "PlayRed".
            s += ((ImageIcon) b.getIcon()).getDescription().replaceAll(".*/|16.gif", "") + (b.isEnabled() ? "+ " : " ");
        }
        return s.trim();
    }

    /** clicks the window's button or radio button that shows this text or tool tip */
    public static void click(final String text) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // If no button matches, find returns null and the click throws on the event
                // thread. invokeAndWait passes that on as an exception.
                find(PseudoIntelligentPlayer.pipFrame, text).doClick();
            }
        });
    }

    /**
     * Searches depth first in component order, and the first exact match of text or tool tip wins.
     */
    public static AbstractButton find(Container c, String text) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof AbstractButton && (text.equals(((AbstractButton) cs[i]).getText())
                    || text.equals(((AbstractButton) cs[i]).getToolTipText()))) {
                return (AbstractButton) cs[i];
            }
            if (cs[i] instanceof Container) {
                AbstractButton b = find((Container) cs[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
