/*
 * Checks that the last item of the first menu is Exit, with x as its mnemonic. It then clicks Exit
 * while a security manager turns System.exit into an exception, so the JVM running the tests keeps
 * going. Afterwards the recorded status must be 0, the player stopped and the menu no longer
 * displayable.
 */
package au.com.ralmefen.pip;

import static au.com.ralmefen.pip.PipTestSupport.*;
import static org.junit.Assert.*;

import java.security.Permission;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

/** Job 15: File > Exit stops and ends the program. */
public class ExitTest {

    @Test
    public void exitStopsAndEnds() throws Exception {
        PseudoIntelligentPlayer pip = start(null);
        final JMenu file = PseudoIntelligentPlayer.pipFrame.getJMenuBar().getMenu(0);
        final JMenuItem exit = file.getItem(file.getItemCount() - 1);
        assertEquals("Exit", exit.getText());
        // its key is the x of Exit
        assertEquals(1, exit.getDisplayedMnemonicIndex());

        // An array lets the anonymous class write the status; -1 stays only if checkExit never
        // ran.
        final int[] status = {-1};
        // checkPermission allows everything so the rest of the run is unaffected; only checkExit
        // records and throws.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit");
            }
        });
        try {
            onEdt(new Runnable() {
                public void run() {
                    try {
                        exit.doClick();
                    } catch (SecurityException ended) {
                    }
                }
            });
        } finally {
            // Cleared in finally so a failing click cannot leave exits blocked for the tests that
            // follow.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        assertEquals(PlayerState.STOP, pip.playerState.getState());
        // A menu that is no longer displayable shows that its frame has been disposed.
        assertFalse(file.isDisplayable());
    }
}
