package au.com.ralmefen.pip.ui;

import static org.junit.Assert.*;

import java.awt.Frame;

import org.junit.Test;

/** Job 18: PIP_Frame's own main opens the window without a player. */
public class PIP_FrameTest {

    @Test
    public void mainOpensTheWindowWithoutAPlayer() throws Exception {
        PIP_Frame.main(new String[0]);
        Frame[] frames = Frame.getFrames();
        // Frame.getFrames also lists frames that were disposed, so this holds only while no
        // earlier test in the same JVM made a frame.
        assertEquals(1, frames.length);
        assertTrue(frames[0] instanceof PIP_Frame);
        assertTrue(frames[0].isDisplayable() && frames[0].isVisible());
    }
}
