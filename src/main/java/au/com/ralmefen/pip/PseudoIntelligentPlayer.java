/*
 * Runs a desktop music player that keeps a list of tunes, plays them one after another through a
 * BasicPlayer, and learns from which tunes the user lets finish or skips. Startup must run in this
 * order: main initializes logging, runPip builds the frame and other collaborators through
 * loadFile, and a queued task then applies the saved preferences and sets the INIT state. Playback
 * moves from the play button to start, which opens and plays the chosen file. BasicPlayer
 * callbacks then report progress and state, and an end of media followed by a stop queues the next
 * tune. The shared fields are the tune list `sounds`, the scratch list `newSounds`, `nextTune` and
 * the current file, and the synchronized start, stop, pause and playNextTune methods guard them.
 */
package au.com.ralmefen.pip;

import au.com.ralmefen.logging.LogStdStreams;
import au.com.ralmefen.logging.Logging;
import au.com.ralmefen.logging.RobustFormatter;
import au.com.ralmefen.pip.tunes.MyTunesLayer;
import au.com.ralmefen.pip.tunes.Tune;
import au.com.ralmefen.pip.ui.PIP_Frame;
import au.com.ralmefen.pip.ui.PlaybackMonitor;
import au.com.ralmefen.pip.ui.TuneTable;
import au.com.ralmefen.pip.utils.DefaultProperties;
import au.com.ralmefen.utils.ClassDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

/**
 * Main class of the Pseudo Intelligent Player; plays tunes through a
 * BasicPlayer and reacts to its events.
 */
public class PseudoIntelligentPlayer
        implements BasicPlayerListener {

    /**
     * Only finer and severe messages are written through this logger, so the finer ones appear
     * only when the logging setup enables that level.
     */
    private static Logger logger = Logger.getLogger(PseudoIntelligentPlayer.class.getName());

    /**
     * Name of the directory, created under the class directory, that holds the logs and the saved
     * properties.
     */
    public final static String PIP_DIR = "pipLogs";
    static public String FILE_SEPARATOR = System.getProperty("file.separator", "/");

    /**
     * Lower-case suffixes that mark a playable file; isSoundFile compares them against the
     * lower-cased file name, so "Song.MP3" matches ".mp3". None of them overlaps the playlist
     * suffixes.
     */
    private static String[] soundExts = {".snd", ".aifc", ".aif", ".wav",  ".au", ".mp1", ".mp2", ".mp3", ".ogg", ".spx"};
    private static String[] playListExts = {".m3u"};
    private static String userHome = null;
    /**
     * The single player instance, created while the class is being initialized and before the
     * static block below sets baseDir.
     */
    private static final PseudoIntelligentPlayer pip = new PseudoIntelligentPlayer();

    /**
     * Enter/Space dispatcher that is installed by initialize, taken off while each file chooser is
     * open, and put back in the finally blocks.
     */
    private PipKeyHandler pipKeyHandler = null;

    private static String logDir = "";

    private static String baseDir = "";
    static {
        try {
            baseDir = ClassDir.getClassDir(pip.getClass());
        } catch (IOException e) {
            System.err.println("Error getting base dir");
            System.err.println(RobustFormatter.toString(e));
            System.exit(1);
        }
    }
    /**
     * Properties of the stream that is currently open, filled in by the opened callback and read
     * by progress and getDuration; it is null until the first tune opens.
     */
    private Map audioInfo = null;
    /**
     * Elapsed playing time in whole seconds, recomputed by progress and reset to 0 each time start
     * opens a tune.
     */
    private long secondsAmount = 0L;
    private BasicController theController = null;
    /**
     * Table model whose setModelValues result is stored back into `sounds` after every change to
     * the list, so the two stay in step.
     */
    public TuneTable tuneTable = new TuneTable(new ArrayList());
    private PlaybackMonitor playbackMonitor = null;

    /**
     * True while tunes play in list order; together with myChoice it decides whether the play
     * button starts from the selected row.
     */
    boolean running = false;
    boolean sequence = true;
    boolean myChoice = true;

    /**
     * Current tune list as returned by the table; contains() checks on it decide whether the
     * playing file must be added back.
     */
    List sounds = new ArrayList();
    /**
     * Scratch list that loadDirFile, addPlayList and removeSelection fill; callers clear it before
     * collecting and then pass it to addTunes or removeTunes.
     */
    List newSounds = new ArrayList();
    /**
     * Set from the file name in start and reused in the "Cannot play" message if opening fails.
     */
    String currentName; // starts off just being the file name

    File currentTuneFile = null;
    public static final String M3U_EXT = ".m3u";
    public static final String PIP_EXT = ".pip";

    /**
     * Created in loadFile before initialize runs, because setController synchronizes on it.
     */
    PlayerState playerState = null;
    static PIP_Frame pipFrame = null;
    /**
     * Tune chosen to play next; start consumes it and clears it once the file is opened, and a
     * failed open also clears it.
     */
    Tune nextTune = null;

    public static final String TITLE = "Pseudo Intelligent Player (PIP)", VERSION = "V1.2";

    String errStr;
    MyTunesLayer myTunesLayer = null;

    /**
     * Set on the EOM event so that the STOPPED event that follows can tell a natural end from a
     * user stop.
     */
    private boolean eomReached = false;
    /**
     * One chooser is shared by the save, open, add and remove dialogs; each of them resets the
     * filters, mode and titles before showing it.
     */
    JFileChooser dirChooser = null;

    public static PseudoIntelligentPlayer getInstance() {
        return pip;
    }

    public static void initializeLogging() {
        // Makes repeated calls harmless: once the stream logging is set up, nothing is recreated.
        if (LogStdStreams.isLoggingInitialized()) {
            return;
        }
        // The directory name is appended directly to baseDir, so the log directory sits inside the
        // class directory.
        logDir = baseDir + PIP_DIR ;
        File testDir = new File(logDir);
        if (!testDir.exists()) {
            // Failing to create the directory is fatal, because the error log and the properties
            // file are both kept beneath it.
            if (!testDir.mkdirs()) {
                System.err.println("Error: Could not create log directory");
                System.err.println(logDir);
                System.exit(1);
            }
        }

        Logging.initializeLogging(
                logDir + FILE_SEPARATOR + "tempLogs" + FILE_SEPARATOR
                        + "pipErrorLog.txt", "Error Log File for PseudoIntelligentPlayer " + new Date(), true,
                100);

        logger.finer("baseDir is " + baseDir);
    }
    public static boolean isPlayList(File file) {
        // Only existing regular files qualify, so a directory named "x.m3u" or a missing path
        // returns false before the name is checked.
        if (file.isFile()) {
            String name = file.getName().toLowerCase();
            for (int i = 0; i < playListExts.length; i++) {
                if (name.endsWith(playListExts[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Case-insensitive suffix test against soundExts; like isPlayList, it returns false for
     * directories and for paths that do not exist.
     */
    public static boolean isSoundFile(File file) {
        if (file.isFile()) {
            String name = file.getName().toLowerCase();
            for (int i = 0; i < soundExts.length; i++) {
                if (name.endsWith(soundExts[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same directory that initializeGui passes to DefaultProperties.loadProperties, with a
     * trailing separator.
     */
    public String getHomeDir() {
        return logDir + FILE_SEPARATOR;
    }

    /**
     * Builds the collaborators in dependency order: the tunes layer and frame first, then
     * PlayerState (which needs the frame), then the playback monitor. initialize() must follow,
     * because setController locks on playerState. With a null directory nothing is scanned, and
     * the table is set from addTunes of an empty list.
     */
    protected void loadFile(String homeDirName) {
        myTunesLayer = new MyTunesLayer(this);
        pipFrame = new PIP_Frame(this);
        playerState = new PlayerState(pipFrame);
        playbackMonitor = new PlaybackMonitor(this);
        pipFrame.addPlaybackMonitor(playbackMonitor);

        if (dirChooser == null) {
            dirChooser = new JFileChooser();
        }

        initialize();

        newSounds.clear();
        if (homeDirName != null) {
            loadDirFile(homeDirName);
        }
        sounds = tuneTable.setModelValues(myTunesLayer.addTunes(newSounds));
    }

    /**
     * Creates a fresh BasicPlayer for each call, registers this object for its events, and
     * installs the key dispatcher globally, so Enter and Space work wherever focus is in the main
     * window.
     */
    public void initialize() {
        // create the player object and add a listener to its events
        BasicPlayer player = new BasicPlayer();
        player.addBasicPlayerListener(this);
        setController(player);
        pipKeyHandler = new PipKeyHandler();
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.addKeyEventDispatcher(pipKeyHandler);
    }
    public void initializeGui() {
        // Reloads the stored preferences, replaces the table with every tune the layer knows, and
        // then mirrors the saved sequence and choice in the frame. Any sequence other than SHUFFLE
        // shows IN_ORDER, and any choice other than PLAYLIST or CHOOSE_FOR_ME shows MY_CHOICE.
        DefaultProperties.loadProperties(logDir + FILE_SEPARATOR);
        List songs = myTunesLayer.getAllTunes();
        sounds = tuneTable.setModelValues(songs);
        if (DefaultProperties.getSequence().equals(DefaultProperties.SHUFFLE)) {
            pipFrame.setSequence(PIP_Frame.SHUFFLE);
        } else {
            pipFrame.setSequence(PIP_Frame.IN_ORDER);
        }
        if (DefaultProperties.getChoice().equals(DefaultProperties.PLAYLIST)) {
            pipFrame.setChoice(PIP_Frame.PLAYLIST);
        } else if (DefaultProperties.getChoice().equals(DefaultProperties.CHOOSE_FOR_ME)) {
            pipFrame.setChoice(PIP_Frame.CHOOSE_FOR_ME);
        } else {
            pipFrame.setChoice(PIP_Frame.MY_CHOICE);
        }
    }
    // BasicPlayerListener Interface implementation

    /**
     * Open callback, stream is ready to play.
     *
     * Keeps the audio stream properties for the progress computation.
     *
     * @param stream (can be
     *                 File, InputStream or URL)
     * @param audioInfo
     *                 audio stream properties.
     */
    public void opened(Object stream, Map audioInfo) {
        // Replacing audioInfo here lets start read the new stream's length through getDuration
        // right after calling open.
        this.audioInfo = audioInfo;
        logger.finer("Steam Opened with properties " + audioInfo.toString());
    }
    /**
     * Progress callback while playing.
     *
     * This method is called severals time per seconds while playing.
     *
     * @param bytesread from encoded stream.
     * @param microseconds elapsed (<b>reseted after a seek !</b>).
     * @param pcmdata PCM samples.
     * @param properties audio stream parameters.
     */
    public void progress(int bytesread, long microseconds, byte[] pcmdata, Map properties) {
        // Elapsed seconds come from the byte fraction scaled by the estimated length for mp3 and
        // wave, and from the microsecond clock for other types. For example, 1,000,000 of
        // 4,000,000 bytes read gives progress 0.25, and with lenSecs 240 secondsAmount becomes 60.
        int lenBytes = -1;
        long lenSecs = Math.round(getTimeLengthEstimation(audioInfo) / 1000);
        // A zero or negative length estimate is turned into -1, so the mp3 branch falls back to
        // the microsecond clock below.
        if (lenSecs <= 0) {
            lenSecs = -1;
        }
        if (audioInfo.containsKey("audio.length.bytes")) {
            lenBytes = ((Integer) audioInfo.get("audio.length.bytes"))
                    .intValue();
        }
        float progress = -1.0f;
        if (bytesread > 0 && lenBytes > 0) {
            progress = bytesread * 1.0f / lenBytes;
        }
        if (audioInfo.containsKey("audio.type")) {
            String audioformat = (String) audioInfo.get("audio.type");
            if (audioformat.equalsIgnoreCase("mp3")) {
                secondsAmount = (lenSecs > 0) ? (long) (lenSecs * progress) : -1;
            } else if (audioformat.equalsIgnoreCase("wave")) {
                secondsAmount = (long) (lenSecs * progress);
            } else {
                secondsAmount = Math.round(microseconds / 1000000);
            }
        } else {
            secondsAmount = Math.round(microseconds / 1000000);
        }
            
        // A negative result, such as an mp3 with no length or no byte count, is replaced by the
        // elapsed microseconds in whole seconds; for example, 90,000,000 µs gives 90.
        if (secondsAmount < 0) {
            secondsAmount = Math.round(microseconds / 1000000);
        }
    }
    /**
     * Only EOM, STOPPED and PAUSED have an effect. EOM only sets a flag, and the following STOPPED
     * advances the playlist. A STOPPED without a prior EOM, as from stop() or fastForward, does
     * nothing here.
     */
    public void stateUpdated(BasicPlayerEvent event) {
        logger.finer("stateUpdate Event:" + event);
        // Notification of BasicPlayer states (opened, playing, end of media, ...)
        int state = event.getCode();
        if (state == BasicPlayerEvent.EOM) {
            eomReached = true;
        } else if ((state == BasicPlayerEvent.PLAYING) || (state == BasicPlayerEvent.SEEKING)
                || (state == BasicPlayerEvent.SEEKED)
                || (state == BasicPlayerEvent.OPENING) || (state == BasicPlayerEvent.OPENED)) {
            // nothing to do for these events
        } else if (state == BasicPlayerEvent.STOPPED) {
            // a stop that follows the end of media moves on to the next tune
            if (eomReached) {
                // A tune that played to its end is reported as liked, and it is put back into the
                // list if a skip had removed it.
                eomReached = false;
                myTunesLayer.lastTune(true);
                if (!(sounds.contains(currentTuneFile))) {
                    sounds = tuneTable.setModelValues(myTunesLayer.addTune(currentTuneFile));
                    tuneTable.positionTo(currentTuneFile);
                }
                // The next tune is started on the Swing event thread, not on the player's callback
                // thread. playNextTune then checks the player state, so a user stop in the
                // meantime prevents it.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	playNextTune();
                    }
                });
            }
        } else if (state == BasicPlayerEvent.PAUSED) {
            // Keeps PlayerState in step when the pause comes from the player itself, not from
            // pause().
            playerState.setState(PlayerState.PAUSE);
        }
    }
    public void setController(BasicController theController) {
        // Swapping the controller under the playerState lock keeps it from changing in the middle
        // of a synchronized start, stop or pause.
        synchronized (playerState) {
            this.theController = theController;
        }
    }

    /**
     * Returns an estimated length in milliseconds, or -1 when props is null. A "duration" entry is
     * divided by 1000, turning microseconds into milliseconds. Otherwise the byte length is
     * divided by the byte rate: 10,584,000 bytes at 44,100 Hz, 2 channels and 16 bits gives 1000 ×
     * 10,584,000 / (44,100 × 2 × 2) = 60,000 ms.
     */
    public long getTimeLengthEstimation(Map props) {
        long milliseconds = -1;
        int byteslength = -1;
        if (props != null) {
            if (props.containsKey("audio.length.bytes")) {
                byteslength = ((Integer) props.get("audio.length.bytes"))
                        .intValue();
            }
            if (props.containsKey("duration")) {
                milliseconds = ((Long) props.get("duration")).longValue() / 1000;
            } else {
                // Time=(audiolength * 8) / (samplesize * channels * framerate) 
                int nChannels = -1;
                float fSampleRate = -1.0f;
                int nSampleSizeInBits = -1;
                int nFrameSizeInBytes = -1;
                if (props.containsKey("audio.samplesize.bits")) {
                    nSampleSizeInBits = ((Integer) props
                            .get("audio.samplesize.bits")).intValue();
                }
                if (props.containsKey("audio.channels")) {
                    nChannels = ((Integer) props.get("audio.channels"))
                            .intValue();
                }
                if (props.containsKey("audio.samplerate.hz")) {
                    fSampleRate = ((Float) props.get("audio.samplerate.hz"))
                            .floatValue();
                }
                if (props.containsKey("audio.framesize.bytes")) {
                    nFrameSizeInBytes = ((Integer) props
                            .get("audio.framesize.bytes")).intValue();
                }
                // Without a sample size, the frame size in bytes stands in for channels × bytes
                // per sample.
                if (nSampleSizeInBits > 0) {
                    milliseconds = (int) (1000.0f * byteslength / (fSampleRate
                            * nChannels * (nSampleSizeInBits / 8)));
                } else {
                    milliseconds = (int) (1000.0f * byteslength / (fSampleRate
                            * nFrameSizeInBytes));
                }
            }
        }
        return milliseconds;
    }
    /**
     * The frame update is queued on the event thread so that it can be called from any thread.
     */
    public void setMyChoiceSelected() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pipFrame.setChoice(PIP_Frame.MY_CHOICE);
            }
        });
    }
    /**
     * Stops playback and disposes of the frame before exiting the JVM with status 0, which the
     * window-closing listener in runPip relies on.
     */
    public void close() {
        stop();
        if (pipFrame != null) {
            pipFrame.dispose();
            pipFrame = null;
        }
        System.exit(0);
    }
    /**
     * Walks directories depth-first and passes every file found to addNewSoundOrPlayList, so the
     * matches end up in newSounds. A single file is handled the same way. Errors are shown in the
     * playback monitor, not thrown, and a failure partway stops the walk while keeping what was
     * collected.
     */
    public void loadDirFile(String name) {
        try {
            File f = new File(name);
            if (f != null && f.isDirectory()) {
                String[] list = f.list();
                File temp;

                for (int i = 0; i < list.length; i++) {
                    temp = new File(f.getAbsolutePath(), list[i]);
                    if (temp.isDirectory()) {
                        loadDirFile(temp.getAbsolutePath());
                    } else {
                        addNewSoundOrPlayList(temp);
                    }
                }
            } else if (f != null && f.exists()) {
                addNewSoundOrPlayList(f);
            }
        } catch (SecurityException se) {
            reportStatus(se.toString());
        } catch (Exception e) {
            reportStatus(e.toString());
        }
    }

    /**
     * The two suffix lists do not overlap, so a file goes down at most one branch, and other files
     * are ignored.
     */
    private void addNewSoundOrPlayList(File file) {
        if (isSoundFile(file)) {
            addNewSound(file);
        }
        if (isPlayList(file)) {
            addPlayList(file);
        }
    }

    /**
     * The playlist's entries are appended to newSounds. A failure to read it is reported and adds
     * nothing.
     */
    private void addPlayList(File file) {
        if (!file.isFile()) {
            return;
        }
        List tunes = null;
        try {
            tunes = myTunesLayer.openPlayList(file);
        } catch (Throwable t) {
            reportStatus(t.toString());
        }
        if (tunes != null) {
            Iterator iter = tunes.iterator();
            while (iter.hasNext()) {
                newSounds.add(iter.next());
            }
        }
    }
    private void addNewSound(File file) {

        if (!file.isFile()) {
            return;
        }
        if (isSoundFile(file)) {
            newSounds.add(file);
        }
    }
    public double getDuration() {
        return getTimeLengthEstimation(audioInfo) / 1000.0;
    }
    public long getSecondsAmount() {
        return secondsAmount;
    }

    /**
     * A null message is ignored. Otherwise it is logged as severe and shown in the playback
     * monitor, which therefore must already exist (it is created in loadFile).
     */
    private void reportStatus(String msg) {
        errStr = msg;
        if (errStr != null) {
            logger.severe(errStr);
            playbackMonitor.setError(errStr);
            playbackMonitor.repaint();
        }
    }
    /**
     * Plays nextTune unless the state is STOP or no tune is queued; both of those cases end in
     * stop(). The file is opened before getDuration is read, because the opened callback supplies
     * the stream properties. If the duration is unknown (zero or less), the monitor shows its
     * loading display instead.
     */
    public synchronized void start() {
        if (playerState.getState() != PlayerState.STOP) {
            if (nextTune != null) {
                playerState.setState(PlayerState.PLAY);
                try {
                    myTunesLayer.startWith(nextTune);
                    currentName = nextTune.getFile().getName();
                    logger.finer("in PlayingThread current Name :" + currentName);
                    currentTuneFile = nextTune.getFile();
                    // A tune the layer chose but that is not in the list is added, so the table
                    // can scroll to it.
                    if (!(sounds.contains(currentTuneFile))) {
                        sounds = tuneTable.setModelValues(myTunesLayer.addTune(currentTuneFile));
                    }
                    theController.open(currentTuneFile);
                    secondsAmount = 0;
                    playbackMonitor.loadingInterrupt();
                    double duration = getDuration();
                    playbackMonitor.setDuration(duration);
                    if (duration <= 0) {
                        playbackMonitor.startLoading();
                    }
                    playbackMonitor.setCurrentName(currentName);
                    playbackMonitor.setError("");
                    playbackMonitor.start();
                    tuneTable.positionTo(currentTuneFile);
                    nextTune = null;
                    // Start playback
                    theController.play();
                } catch (Throwable t) {
                    // Any failure while opening or playing clears the current and queued tune,
                    // shows the error, and stops, which leaves the state at STOP.
                    currentTuneFile = null;
                    nextTune = null;
                    logger.severe("Cannot play:" + RobustFormatter.toString(t));
                    playbackMonitor.setError("Cannot play " + currentName + ": " + t);
                    playbackMonitor.repaint();
                    stop();
                }
            } else {
                stop();
            }
        } else {
            stop();
        }
    }
    public synchronized void stop() {
        // The state is set to STOP before the controller stops, so a queued playNextTune from an
        // end of media finds STOP and does not restart.
        playerState.setState(PlayerState.STOP);

        try {
            theController.stop();
        } catch (Throwable t) {
            logger.severe("Cannot stop:" + RobustFormatter.toString(t));
        }
    }
    /**
     * Toggles between PLAY and PAUSE and calls pause or resume on the controller. In any other
     * state nothing happens. Controller errors are logged, and the state change is kept.
     */
    public synchronized void pause(boolean isFromPlayer) {
        if (playerState.getState() == PlayerState.PLAY) {
            playerState.setState(PlayerState.PAUSE);
            try {
                theController.pause();
            } catch (Throwable t) {
                logger.severe("Cannot pause:" + RobustFormatter.toString(t));
            }
        } else if (playerState.getState() == PlayerState.PAUSE) {
            playerState.setState(PlayerState.PLAY);
            try {
                theController.resume();
            } catch (Throwable t) {
                logger.severe("Cannot resume:" + RobustFormatter.toString(t));
            }

        }
    }
    /**
     * Non-manual modes lock the table, the sequence control and reset; only CHOOSE_FOR_ME
     * re-enables reset, and MY_CHOICE unlocks the table and sequence again. Each choice is also
     * stored in DefaultProperties.
     */
    public void choose(ActionEvent e, int type) {
        myChoice = false;
        pipFrame.setResetEnabled(false);
        pipFrame.setSequenceEnabled(false);
        tuneTable.setEnabled(false);
        if (type == PIP_Frame.PLAYLIST) {
            myTunesLayer.setChoose(MyTunesLayer.PLAYLIST);
            DefaultProperties.setChoice(DefaultProperties.PLAYLIST);
        } else if (type == PIP_Frame.CHOOSE_FOR_ME) {
            myTunesLayer.setChoose(MyTunesLayer.CHOOSE_FOR_ME);
            DefaultProperties.setChoice(DefaultProperties.CHOOSE_FOR_ME);
            pipFrame.setResetEnabled(true);
        } else {
            myChoice = true;
            myTunesLayer.setChoose(MyTunesLayer.MY_CHOICE);
            DefaultProperties.setChoice(DefaultProperties.MY_CHOICE);
            tuneTable.setEnabled(true);
            pipFrame.setSequenceEnabled(true);
        }

        // The state value is unchanged; the call only passes the current state back through
        // setState.
        playerState.setState(playerState.getState());

    }
    public boolean isPlayListChoice() {
        return myTunesLayer.getChoose() == MyTunesLayer.PLAYLIST;
    }

    /**
     * The flag here and the one in the layer are kept equal, and the choice is stored for the next
     * start.
     */
    public void sequence(ActionEvent e, int type) {
        if (type == PIP_Frame.SHUFFLE) {
            logger.finer("setting SHUFFLE");
            sequence = false;
            myTunesLayer.setSequence(false);
            DefaultProperties.setSequence(DefaultProperties.SHUFFLE);
        } else {
            logger.finer("setting IN_ORDER");
            sequence = true;
            myTunesLayer.setSequence(true);
            DefaultProperties.setSequence(DefaultProperties.IN_ORDER);
        }
    }

    public File getCurrentPlayList() {
        return myTunesLayer.getCurrentPlayList();
    }
    /**
     * Loads the layer's current playlist into the table, then clears it in the layer, disables
     * Open and switches the frame to MY_CHOICE. A load failure is printed, and the remaining steps
     * still run.
     */
    public void openCurrentPlayList() {
        File current = getCurrentPlayList();
        try {
            sounds = tuneTable
                    .setModelValues(myTunesLayer.addTunes(myTunesLayer.openPlayList(current)));
        } catch (Throwable t) {
            System.out.println(RobustFormatter.toString(t));
        }
        tuneTable.positionTo(currentTuneFile);
        pipFrame.setOpenEnabled(false);
        myTunesLayer.clearCurrentPlayList();
        pipFrame.setChoice(PIP_Frame.MY_CHOICE);
    }

    public void reset() {
        myTunesLayer.reset();
    }
    /**
     * A file with no parent, such as a bare root, records the root separator as the last
     * directory.
     */
    private void setLastDir(File aFile) {
        File directory = aFile.getParentFile();
        if (directory == null) {
            directory = new File(FILE_SEPARATOR);
        }
        DefaultProperties.setLastDir(directory);
    }
    /**
     * The key dispatcher is removed while the dialog is open, so Enter and Space reach the
     * chooser. The finally block restores it and deselects the menu bar even when the save fails.
     */
    public void savePlayList() {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.removeKeyEventDispatcher(pipKeyHandler);
        try {
            this.dirChooser.setCurrentDirectory(DefaultProperties.getLastDir());

            dirChooser.resetChoosableFileFilters();
            dirChooser.setAcceptAllFileFilterUsed(false);
            dirChooser.setMultiSelectionEnabled(false);
            dirChooser.setApproveButtonToolTipText("Save this playlist");

            PlayListFileFilter playListFilter = new PlayListFileFilter();
            dirChooser.setDialogTitle("Save PlayList ( "
                    + playListFilter.getDescription() + ")");
            dirChooser.setFileFilter(playListFilter);

            dirChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            dirChooser.setToolTipText("Save Playlist As");

            int returnVal = dirChooser.showSaveDialog(pipFrame);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = dirChooser.getSelectedFile()
                        .getAbsoluteFile();
                setLastDir(selectedFile);
                // Writes every tune the layer holds, not just the rows currently shown or
                // selected.
                myTunesLayer.savePlayList(selectedFile, myTunesLayer.getAllTunes());
            }

        } catch (Throwable t) {
            logger.severe("Error writing playList ");
            t.printStackTrace();
        } finally {
            kfm.addKeyEventDispatcher(pipKeyHandler);
            pipFrame.getJMenuBar().setSelected(null);
        }
    }
    public void openPlayList() {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.removeKeyEventDispatcher(pipKeyHandler);
        try {
            dirChooser.setCurrentDirectory(DefaultProperties.getLastDir());

            dirChooser.resetChoosableFileFilters();
            dirChooser.setAcceptAllFileFilterUsed(false);
            dirChooser.setMultiSelectionEnabled(false);
            dirChooser.setApproveButtonToolTipText("Load this playlist");

            PlayListFileFilter playListFilter = new PlayListFileFilter();
            dirChooser.setDialogTitle("Open PlayList ( "
                    + playListFilter.getDescription() + ")");
            dirChooser.setFileFilter(playListFilter);
            // Directories can be chosen as well; openPlayLists then searches them recursively for
            // .m3u files.
            dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dirChooser.setToolTipText("Select a Playlist to open");

            int returnVal = dirChooser.showOpenDialog(pipFrame);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = dirChooser.getSelectedFile()
                        .getAbsoluteFile();
                setLastDir(selectedFile);

                sounds = openPlayLists(selectedFile);

                // openPlayLists returns null when nothing was found, and addTunes is given an
                // empty list instead.
                if (sounds == null) {
                    sounds = new ArrayList();
                }
                sounds = tuneTable
                        .setModelValues(myTunesLayer.addTunes(sounds));
                tuneTable.positionTo(currentTuneFile);
            }

        } catch (Throwable t) {
            logger.severe("Error opening playList ");
            t.printStackTrace();
        } finally {
            kfm.addKeyEventDispatcher(pipKeyHandler);
            pipFrame.getJMenuBar().setSelected(null);
        }
    }

    /**
     * Returns the combined entries of every playlist under aFile, searched recursively, or the
     * entries of aFile itself if it is a playlist. It returns null when there are none or when an
     * error is reported midway. The list is only created once the first non-null result arrives.
     */
    private List openPlayLists(File aFile) {
        List playlist = null;
        try {
            if (aFile != null && aFile.isDirectory()) {
                String[] list = aFile.list();
                File temp;
                List tunes = null;

                for (int i = 0; i < list.length; i++) {
                    temp = new File(aFile.getAbsolutePath(), list[i]);
                    tunes = null;
                    if (temp.isDirectory()) {
                        tunes = openPlayLists(temp.getAbsoluteFile());
                    } else {
                        if (isPlayList(temp)) {
                            tunes = myTunesLayer.openPlayList(temp);
                        }
                    }
                    if (tunes != null) {
                        if (playlist == null) {
                            playlist = new ArrayList();
                        }
                        playlist.addAll(tunes);
                    }
                }
            } else if (aFile != null && aFile.exists()) {
                if (isPlayList(aFile)) {
                    playlist = myTunesLayer.openPlayList(aFile);
                }
            }
        } catch (SecurityException se) {
            reportStatus(se.toString());
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        return playlist;
    }
    public void addDir() {

        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.removeKeyEventDispatcher(pipKeyHandler);
        try {
            dirChooser.setCurrentDirectory(DefaultProperties.getLastDir());

            dirChooser.resetChoosableFileFilters();
            dirChooser.setAcceptAllFileFilterUsed(false);
            dirChooser.setMultiSelectionEnabled(true);
            dirChooser.setApproveButtonToolTipText("Add these dirs/playlists/files");
            dirChooser.setDialogTitle("Add dirs/playlists/files");
            SoundPlayListFileFilter soundFilter = new SoundPlayListFileFilter();
            dirChooser.setFileFilter(soundFilter);

            dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dirChooser.setToolTipText("Add selected");

            // newSounds is cleared before the dialog opens, so a cancelled dialog leaves it empty.
            newSounds.clear();
            int returnVal = dirChooser.showOpenDialog(pipFrame);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File[] selectedFiles = dirChooser.getSelectedFiles();
                // Only the first selection updates the remembered directory.
                if (selectedFiles.length > 0) {
                    setLastDir(selectedFiles[0].getAbsoluteFile());
                }
                // collect, recursively, the sounds of every selection
                for (int i = 0; i < selectedFiles.length; i++) {
                    loadDirFile(selectedFiles[i].getAbsoluteFile().getPath());
                }
                sounds = tuneTable.setModelValues(myTunesLayer.addTunes(newSounds));
                tuneTable.positionTo(currentTuneFile);
            }

        } catch (Throwable t) {
            logger.severe("Error adding dir ");
            t.printStackTrace();
        } finally {
            kfm.addKeyEventDispatcher(pipKeyHandler);

            pipFrame.getJMenuBar().setSelected(null);
        }
    }

    /**
     * Reuses loadDirFile to collect the same sounds and playlist entries that adding would. These
     * are then removed from the layer, so choosing a directory removes every tune under it.
     */
    public void removeDir() {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        try {
            kfm.removeKeyEventDispatcher(pipKeyHandler);
            dirChooser.setCurrentDirectory(DefaultProperties.getLastDir());

            dirChooser.resetChoosableFileFilters();
            dirChooser.setAcceptAllFileFilterUsed(false);
            dirChooser.setMultiSelectionEnabled(true);
            dirChooser.setApproveButtonToolTipText("Remove these dirs/files");
            dirChooser.setDialogTitle("Remove dirs/files");
            SoundPlayListFileFilter soundFilter = new SoundPlayListFileFilter();
            dirChooser.setFileFilter(soundFilter);

            dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dirChooser.setToolTipText("Remove selected");

            newSounds.clear();
            int returnVal = dirChooser.showOpenDialog(pipFrame);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File[] selectedFiles = dirChooser.getSelectedFiles();
                if (selectedFiles.length > 0) {
                    setLastDir(selectedFiles[0].getAbsoluteFile());
                }
                for (int i = 0; i < selectedFiles.length; i++) {
                    loadDirFile(selectedFiles[i].getAbsoluteFile().getPath());
                }
                // The table is rebuilt from what removeTunes returns and scrolled back to the
                // playing file.
                sounds = tuneTable.setModelValues(myTunesLayer.removeTunes(newSounds));
                tuneTable.positionTo(currentTuneFile);
            }

        } catch (Throwable t) {
            logger.severe("Error removing dir ");
            t.printStackTrace();
        } finally {
            kfm.addKeyEventDispatcher(pipKeyHandler);
            pipFrame.getJMenuBar().setSelected(null);
        }
    }
    /**
     * Row indices are turned into their tune values first, because removing changes the rows.
     */
    public void removeSelection() {
        int[] selectedRows = tuneTable.getSelectedRows();
        newSounds.clear();
        for (int i = 0; i < selectedRows.length; i++) {
            newSounds.add(tuneTable.getValueAtRow(selectedRows[i]));
        }
        sounds = tuneTable.setModelValues(myTunesLayer.removeTunes(newSounds));
        tuneTable.positionTo(currentTuneFile);
    }
    public void removeAll() {
        // Empties the layer and the table. Playback is not stopped.
        sounds = tuneTable.setModelValues(myTunesLayer.clearTunes());
        tuneTable.positionTo(currentTuneFile);
    }

    /**
     * Chooser filter for adding or removing: directories stay visible so the user can browse, and
     * it matches files by the same suffix tests as loading.
     */
    private class SoundPlayListFileFilter extends FileFilter {

        /**
         * Returns the human readable description of this filter.
         * 
         * @return the human readable description of this filter.
         */
        public String getDescription() {
            // Lists the playlist suffixes and then the sound suffixes, each followed by a space:
            // ".m3u .snd .aifc …".
            String description = "";
            for (int i = 0; i < playListExts.length; i++) {

                description += (playListExts[i] + " ");
            }
            for (int i = 0; i < soundExts.length; i++) {

                description += (soundExts[i] + " ");
            }
            return description;
        }
        /**
         * Decides which files are accepted: directories, playlists and sound files.
         * 
         * @param f
         *                the file being filtered
         * @return true if the file is a directory, a playlist or a sound file, false otherwise.
         */
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            if (f.isFile()) {
                if (PseudoIntelligentPlayer.isPlayList(f) || PseudoIntelligentPlayer.isSoundFile(f)) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * Filter for the playlist dialogs. It also implements java.io.FileFilter, whose accept
     * signature is the same, so one instance can serve both APIs.
     */
    private class PlayListFileFilter extends FileFilter implements
            java.io.FileFilter {

        /**
         * Returns the human readable description of this filter.
         * 
         * @return the human readable description of this filter.
         */
        public String getDescription() {
            // With the single suffix, the description is ".m3u " including the trailing space.
            String description = "";
            for (int i = 0; i < playListExts.length; i++) {

                description += (playListExts[i] + " ");
            }
            return description;
        }
        /**
         * Decides which files are accepted: directories and playlists.
         * 
         * @param f
         *                the file being filtered
         * @return true if the file is a directory or a playlist, false otherwise.
         */
        public boolean accept(File f) {
            return (f.isFile() && PseudoIntelligentPlayer.isPlayList(f))
                    || f.isDirectory();
        }
    }

    /**
     * Advances to the layer's next tune unless the player is stopped. If the layer has no tune
     * left, playback stops. It is called from the end-of-media handler and from fastForward.
     */
    public synchronized void playNextTune() {
        if (playerState.getState() == PlayerState.STOP) {
            stop();
        } else {
            playerState.setState(PlayerState.PLAY);
            nextTune = myTunesLayer.getNextTune();
            if (nextTune == null) {
                stop();
            } else {
                start();
            }
        }
    }
    /**
     * The play button does three jobs. From INIT or STOP it starts playback; from PAUSE it
     * resumes; from PLAY it skips the current tune as disliked, which removes it from the list.
     */
    public void handlePlayButtonPressed(ActionEvent e) {
        int state = playerState.getState();
        if (state == PlayerState.INIT || state == PlayerState.STOP) {
            logger.finer(" Called Play");
            stop();
            playerState.setState(PlayerState.PLAY);
            // In order, with the user choosing, playback starts from the selected row, or from row
            // 0 when nothing is selected. An empty list stops at once.
            if (sequence && myChoice) {
                if (sounds.size() == 0) {
                    stop();
                    return;
                } else {
                    int selectedRow = tuneTable.getSelectedRow();
                    logger.finer("sequence get selected row " + selectedRow);
                    if (selectedRow < 0) {
                        selectedRow = 0;
                    }
                    nextTune = myTunesLayer.startWith(new Tune((File) sounds.get(selectedRow)));
                    logger.finer("nextune is " + nextTune);
                }
            } 
            // In other modes, or if startWith returned nothing, the layer picks the first tune.
            if (nextTune == null) {
                nextTune = myTunesLayer.getNextTune();
            }
            if (nextTune == null) {
                stop();
            } else {
                start();
            }
        } else if (state == PlayerState.PAUSE) {
            logger.finer(" Called Play-Resume");
            pause(false);
            playbackMonitor.start();
        } else if (state == PlayerState.PLAY) {
            logger.finer(" Called Skip");
            fastForward(false);
        } else {
            logger.severe("invalid playState:" + state);
        }
    }
    /**
     * The monitor is stopped before pausing and restarted after resuming, so the displayed time
     * does not run while paused. In other states the button does nothing.
     */
    public void handlePauseButtonPressed(ActionEvent e) {
        int state = playerState.getState();
        if (state == PlayerState.PLAY) {
            playbackMonitor.stop();
            pause(true);
        } else if (state == PlayerState.PAUSE) {
            pause(false);
            playbackMonitor.start();
        }
    }
    public void handleStopButtonPressed(ActionEvent e) {
        logger.finer("Called handleStopButtonPressed " + new Date().getTime());
        stop();
    }
    /**
     * Acts only while playing, and counts the skip as liked; Play while playing counts it as
     * disliked.
     */
    public void handleFFButtonPressed(ActionEvent e) {
        logger.finer(" Called FastForward");
        if (playerState.getState() == PlayerState.PLAY) {
            fastForward(true);

        }
    }
    /**
     * The stop here produces a STOPPED event without EOM, so stateUpdated does not advance; the
     * state is then set back to PLAY so that playNextTune proceeds. A liked tune is kept or put
     * back in the list, and a disliked one is removed, before the layer is told the outcome.
     */
    public void fastForward(boolean liked) {
        stop();
        playerState.setState(PlayerState.PLAY);
        if (liked) {
            if (!(sounds.contains(currentTuneFile))) {
                sounds = tuneTable.setModelValues(myTunesLayer.addTune(currentTuneFile));
                tuneTable.positionTo(currentTuneFile);
            }
        } else {
            sounds = tuneTable.setModelValues(myTunesLayer.removeTune(currentTuneFile));
        }
        myTunesLayer.lastTune(liked);
        playNextTune();
    }
    public void runPip(String[] args) {
        // Failing to set the look and feel is not fatal; the default one stays in place.
        String lnfStr = UIManager.getCrossPlatformLookAndFeelClassName();
        try {
            UIManager.setLookAndFeel(lnfStr);
        } catch (Throwable th) {
            System.err.println("Could not load LookAndFeel " + lnfStr);
        }

        // The first argument, if given, is the directory or file to scan at startup.
        pip.loadFile(args.length > 0 ? args[0] : null);

        pipFrame.addWindowListener(new WindowAdapter() {
            public void windowIconified(WindowEvent e) {
            }
            public void windowClosing(WindowEvent e) {
                pip.close();
            }
        });

        pipFrame.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is centred for a 700×315 size: on a 1920×1080 screen it is placed at (610,
        // 383).
        int w = 700;
        int h = 315;
        pipFrame.setLocation(screenSize.width / 2 - w / 2, screenSize.height
                / 2 - h / 2);
        pipFrame.setSize(w, h);
        pipFrame.show();
        // Preferences and the INIT state are applied in a later task on the event thread, after
        // the frame is shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pip.initializeGui();
                pip.playerState.setState(PlayerState.INIT);
                pipFrame.invalidate();
                pipFrame.repaint();
            }
        });
    }

    /**
     * Global dispatcher that turns Enter into the fast-forward button and Space into the play
     * button. Keys pass through unchanged while focus is in a dialog or a menu is open. For Enter
     * and Space, every event ID is consumed, but only KEY_PRESSED clicks a button, so a release or
     * typed event does not trigger a second action.
     */
    private class PipKeyHandler implements KeyEventDispatcher {

        public boolean dispatchKeyEvent(KeyEvent e) {

            logger.finer("entering keyEventDispatcher with " + e);
            Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            Container parent = SwingUtilities.getAncestorOfClass(Dialog.class, c);
            if (parent != null) {
                logger.finer("parent is java.awt.Dialog return false");
                return false;
            } else if (pipFrame.getJMenuBar().isSelected()) {
                logger.finer("menu isSelected return false");
                return false;
            } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                logger.finer("found Enter");
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    pipFrame.pressFfButton();
                }
                return true;
            } else if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                logger.finer("found Space");
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    pipFrame.pressPlayButton();
                }
                return true;
            }
            return false;
        }
    }
    /**
     * Logging is set up first so that later errors go to the log. A first argument that is not a
     * directory only prints the usage line, and startup still continues with it.
     */
    public static void main(String[] args) {
        initializeLogging();

        if (args.length > 0) {
            File aFile = new File(args[0]);
            if (aFile == null || !aFile.isDirectory()) {
                System.out.println("usage: javaw -jar pip.jar audioDirectory");
            }
        }

        pip.runPip(args);
    }

}
