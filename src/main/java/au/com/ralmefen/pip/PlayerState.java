package au.com.ralmefen.pip;

import au.com.ralmefen.pip.ui.PIP_Frame;

/**
 * this class constitutes the current state of the Pseudo-Intelligent Player.
 * 
*/
public class PlayerState {
    PIP_Frame frame = null;

    int state = 0;

    public static final int INIT = 0;
    public static final int OPEN = 1;
    public static final int PLAY = 2;
    public static final int PAUSE = 3;
    public static final int STOP = 4;
    public static final int CONTINUE = 5;

    String errMsg = "";
    String currentTuneName = "";

    /**
     * The frame must not be null, because setState calls it on every state change.
     */
    public PlayerState(PIP_Frame frame) {
        this.frame = frame;
    }

    /**
     * sets the current state of the player
     * 
     * @param state
     *        desired state
     */
    public synchronized void setState(int state) {
        this.state = state;
        // The frame is notified while this object's lock is held, so a getState call from another
        // thread waits until updateState returns.
        frame.updateState(this.state);
    }

    public String getCurrentTuneName() {
        return currentTuneName;
    }

    public String getErrorMessage() {
        return errMsg;
    }

    public void setCurrentTuneName(String currentTuneName) {
        this.currentTuneName = currentTuneName;
    }

    public void setErrorMessage(String msg) {
        this.errMsg = msg;
    }

    /**
     * returns the current state of the player
     * 
     * @return current state
     */
    public synchronized int getState() {
        return state;
    }

    /** Convert a state to a string.
     * 
     */
    public static String stateToString(int state) {
        // Exactly one branch can match because the constants are distinct; any value outside
        // INIT..CONTINUE gives an empty string.
        String s = "";
        if (state == INIT)
            s += "INIT";
        if (state == OPEN)
            s += "OPEN";
        if (state == PLAY)
            s += "PLAY";
        if (state == PAUSE)
            s += "PAUSE";
        if (state == STOP)
            s += "STOP";
        if (state == CONTINUE)
            s += "CONTINUE";
        return s;
    }

}
