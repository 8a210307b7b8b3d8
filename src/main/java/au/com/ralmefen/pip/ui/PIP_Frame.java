/*
 * Builds the main Swing window: a left pane that hosts the player's tune table above a row of Add,
 * Remove, Clear and Save buttons, and a fixed-width right pane with the transport buttons, a
 * choice panel and a slot for a playback monitor. Almost every button and menu item only forwards
 * to the PseudoIntelligentPlayer given to the constructor. Menu items and keystrokes go through
 * doClick, so they reuse the button handlers. The player drives the frame back through
 * updateState, setOpenEnabled, setResetEnabled, setSequenceEnabled, setSequence and setChoice. The
 * constructor order matters: initComponents must create the widgets before the menu, keystroke and
 * table steps use them.
 */
package au.com.ralmefen.pip.ui;

import au.com.ralmefen.pip.PlayerState;
import au.com.ralmefen.pip.PseudoIntelligentPlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;

/**
 * 
 * Main window of the player
 * 
 */
public class PIP_Frame extends javax.swing.JFrame {
	
    /**
     * Used only by setOpenEnabled, at FINER level, to trace how the open button's flag and the
     * playlist radio combine.
     */
    private static Logger logger = Logger.getLogger(PIP_Frame.class.getName());
    // ------------ Private data --------------------------------
    PseudoIntelligentPlayer player = null;

    /**
     * Sequence modes, sent to player.sequence by handleSequence and tested by setSequence. They
     * are a separate set from the choice modes below.
     */
    public static final int IN_ORDER = 0;
    public static final int SHUFFLE = 1; // don't change these

    // types of playback
    public static final int MY_CHOICE = 2;
    /**
     * Choice modes, sent to player.choose by handleChoice. setChoice treats any value other than
     * PLAYLIST or CHOOSE_FOR_ME as MY_CHOICE.
     */
    public static final int PLAYLIST = 3;
    public static final int CHOOSE_FOR_ME = 4;

    // various and sundry icons
    ImageIcon playIcon = new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/media/Play16.gif"));
    /**
     * playRedIcon marks the PLAY state and playGreenIcon the PAUSE state in updateState. Every
     * other state shows the plain playIcon.
     */
    ImageIcon playRedIcon = new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/media/PlayRed16.gif"));
    ImageIcon playGreenIcon = new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/media/PlayGreen16.gif"));
    ImageIcon ffIcon = new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/media/FastForward16.gif"));
    ImageIcon pauseIcon = new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/media/Pause16.gif"));
    /**
     * updateState shows pauseBlackIcon only while paused, and restores pauseIcon in every other
     * state.
     */
    ImageIcon pauseBlackIcon = new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/media/PauseBlack16.gif"));
    ImageIcon stopIcon = new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/media/Stop16.gif"));
    /**
     * Returned by the overridden getIconImage. Field initializers run before the constructor body,
     * so this icon is already loaded when initComponents calls setIconImage.
     */
    ImageIcon pipIcon = new ImageIcon(getClass().getResource(
            "/icons/pip_16.gif"));
    ImageIcon pip40Icon = new ImageIcon(getClass().getResource(
            "/icons/pip_40.gif"));

    /**
     * The shuffle button's label is its state. handleSequence and setSequence decide the current
     * mode by comparing the label with IN_ORDER_TXT, so the label and this constant must match
     * exactly.
     */
    private static final String IN_ORDER_TXT = "In Order";
    private static final String SHUFFLE_TXT = "Shuffle";

    /**
     * Created at field initialisation so buildMenuBar can fill it. The overridden getJMenuBar
     * returns this same instance.
     */
    private JMenuBar menuBar = new JMenuBar();

    /**
     * Kept as fields after buildMenuBar. The three choose_ items work by clicking the matching
     * radio button rather than calling the player.
     */
    JMenuItem file_addMenuItem;
    JMenuItem file_removeMenuItem;
    JMenuItem file_clearMenuItem;
    JMenuItem file_saveMenuItem;
    JMenuItem choose_listedMenuItem;
    JMenuItem choose_playlistMenuItem;
    JMenuItem choose_tunesMenuItem;

    /**
     * Last flag given to setOpenEnabled. handleChoice restores openButton to this value when the
     * playlist radio is chosen again. It starts false, so open stays off until the player reports
     * otherwise.
     */
    boolean openWasEnabled = false;

    /**
     * Labelled "Add" in the choice panel. It is enabled only while the playlist choice is active,
     * gated by openWasEnabled or by the player's current playlist.
     */
    private JButton openButton;
    private JPanel dummyPanel;
    private ButtonGroup choiceButtonGroup;
    private JButton ClearButton;
    private JButton RemoveDirButton;
    private JButton AddDirButton;
    private JButton SaveButton;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JPanel jPanel2;
    private JPanel jPanel1;
    private JButton ffButton;
    private JButton pauseButton;
    private JRadioButton chooseForMeButton;
    private JRadioButton myPlayListChoiceButton;
    private JPanel bottomPanel;
    private JButton playButton;
    private JButton resetButton;
    private JButton shuffleButton;
    private JLabel pipImageLabel;
    private JPanel rightPane;
    private JPanel choicePanel;
    private JPanel leftPane;
    private JButton stopButton;
    private JPanel topPanel;
    private JRadioButton myChoiceButton;

    /**
     * Creates new pip_frame
     */
    public PIP_Frame(PseudoIntelligentPlayer player) {

        // Must run first: it creates every panel and button. buildMenuBar's listeners refer to the
        // radio buttons, and setKeyStrokes uses jPanel1, so both would fail on nulls if called
        // earlier.
        initComponents();

        // get menu structure
        buildMenuBar();

        // put accelerators on major play control buttons
        setKeyStrokes();

        // Replaces the icons that initComponents loaded with the shared field instances, which
        // updateState later swaps among.
        playButton.setIcon(playIcon);
        pauseButton.setIcon(pauseIcon);
        ffButton.setIcon(ffIcon);
        stopButton.setIcon(stopIcon);

        // Set after the menus are built. This works because the listeners read the field only when
        // an event fires. setTable, just below, needs the field already set to add the tune table.
        this.player = player;

        // make window very wide
        getContentPane().add(Box.createRigidArea(new Dimension(500, 0)),
                BorderLayout.SOUTH);
        // Rigid areas in the SOUTH and EAST regions enforce a 500-pixel minimum width and a
        // 300-pixel minimum height around jPanel1 in CENTER.
        getContentPane().add(Box.createRigidArea(new Dimension(0, 300)),
                BorderLayout.EAST);

        // by default tunes play from the list in order
        shuffleButton.setText(IN_ORDER_TXT);
        // The tooltip tells what a click will do, not the current mode. handleSequence swaps label
        // and tooltip together so they stay in step.
        shuffleButton.setToolTipText("Click for random order of Play from List.");

        // The pip_frame contains the tuneTable
        setTable();
    }

    /**
     * presses the play button
     */
    public void pressPlayButton() {
        // doClick fires the button's own listener, so a programmatic play takes the same path to
        // player.handlePlayButtonPressed as a mouse click. A disabled button's model ignores the
        // click.
        playButton.doClick();
    }

    /**
     * presses the fast forward button
     */
    public void pressFfButton() {
        // Goes through ffButtonActionPerformed to player.handleFFButtonPressed. It does nothing
        // while updateState has the button disabled.
        ffButton.doClick();
    }

    /**
     * Overrides JFrame's getter to return the field. The menu listeners call
     * getJMenuBar().setSelected(null) through it to clear the highlighted menu after an action.
     */
    public JMenuBar getJMenuBar() {
        return menuBar;
    }

    // set up accelerator keys for stop and pause
    private void setKeyStrokes() {
        // WHEN_IN_FOCUSED_WINDOW lets the bare S and P keys fire whatever component in the window
        // has focus. The variable named actionMap holds the InputMap, and actions holds the
        // ActionMap.
        InputMap actionMap = jPanel1.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actions = jPanel1.getActionMap();
        actionMap.put(KeyStroke.getKeyStroke("S"), "stopAction");
        // The key action clicks stopButton instead of calling the player, so the key obeys the
        // button's enabled state the same way the mouse does.
        actions.put("stopAction", new AbstractAction("stopAction") {
            public void actionPerformed(ActionEvent e) {
                stopButton.doClick();
            }
        });
        // P clicks pauseButton. When updateState disables pause in the STOP or INIT state, the key
        // has no effect either.
        actionMap.put(KeyStroke.getKeyStroke("P"), "pauseAction");
        actions.put("pauseAction", new AbstractAction("pauseAction") {
            public void actionPerformed(ActionEvent e) {
                pauseButton.doClick();
            }
        });

    }

    /**
     * set colors on component
     * 
     * @param component
     */
    public void setColor(JComponent component) {
        // The same blue (51, 51, 255) is used for the window and panel backgrounds in
        // initComponents, so menus blend with the body. Text is white.
        component.setBackground(new Color(51, 51, 255));
        component.setForeground(new Color(255, 255, 255));
    }

    /**
     * setup menu bar Add/remove files options.
     */
    protected void buildMenuBar() {
        // Colour is set on the bar, each menu and each item one by one, because a menu item does
        // not take its colours from its parent.
        setColor(menuBar);
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        setColor(fileMenu);

        file_addMenuItem = new JMenuItem("Add Files/Dirs/Playlists", KeyEvent.VK_A);
        setColor(file_addMenuItem);
        // File items call the player directly, like the Add, Remove, Clear and Save buttons, then
        // clear the menu selection.
        file_addMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                player.addDir();
                getJMenuBar().setSelected(null);
            }
        });
        fileMenu.add(file_addMenuItem);
        file_removeMenuItem = new JMenuItem("Remove Files/Dirs/Playlists", KeyEvent.VK_R);
        setColor(file_removeMenuItem);
        file_removeMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                player.removeDir();
                getJMenuBar().setSelected(null);
            }
        });
        fileMenu.add(file_removeMenuItem);
        file_clearMenuItem = new JMenuItem("Clear List", KeyEvent.VK_C);
        setColor(file_clearMenuItem);
        file_clearMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                player.removeAll();
                getJMenuBar().setSelected(null);
            }
        });
        fileMenu.add(file_clearMenuItem);
        file_saveMenuItem = new JMenuItem("Save as Playlist", KeyEvent.VK_S);
        setColor(file_saveMenuItem);
        file_saveMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                player.savePlayList();
                getJMenuBar().setSelected(null);
            }
        });
        fileMenu.add(file_saveMenuItem);

        fileMenu.addSeparator();
        JMenuItem fileExitMenuItem = new JMenuItem("Exit", KeyEvent.VK_X);
        setColor(fileExitMenuItem);
        fileExitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exit goes through the static PseudoIntelligentPlayer.getInstance() instead of
                // the player field. Closing the window with its close box ends the application
                // through EXIT_ON_CLOSE instead.
                PseudoIntelligentPlayer.getInstance().close();
            }
        });
        fileMenu.add(fileExitMenuItem);

        menuBar.add(fileMenu);

        // CHOOSE
        JMenu chooseMenu = new JMenu("Choose");
        chooseMenu.setMnemonic('C');
        setColor(chooseMenu);

        choose_listedMenuItem = new JMenuItem("from Listed", KeyEvent.VK_L);
        setColor(choose_listedMenuItem);
        // Clicking the radio button updates the ButtonGroup selection and runs handleChoice, so
        // the choice reaches player.choose exactly as a mouse click on the radio would.
        choose_listedMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                myChoiceButton.doClick();
                getJMenuBar().setSelected(null);
            }
        });
        chooseMenu.add(choose_listedMenuItem);
        choose_playlistMenuItem = new JMenuItem("from PlayLists", KeyEvent.VK_P);
        setColor(choose_playlistMenuItem);
        choose_playlistMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                myPlayListChoiceButton.doClick();
                getJMenuBar().setSelected(null);
            }
        });
        chooseMenu.add(choose_playlistMenuItem);
        choose_tunesMenuItem = new JMenuItem("Tunes for me", KeyEvent.VK_T);
        setColor(choose_tunesMenuItem);
        choose_tunesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseForMeButton.doClick();
                getJMenuBar().setSelected(null);
            }
        });
        chooseMenu.add(choose_tunesMenuItem);
        menuBar.add(chooseMenu);

        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('H');
        setColor(helpMenu);
        JMenuItem quickStartMenuItem = new JMenuItem("QuickStart", KeyEvent.VK_Q);
        setColor(quickStartMenuItem);
        quickStartMenuItem.setAccelerator(KeyStroke.getKeyStroke("F1"));
        helpMenu.add(quickStartMenuItem);

        // Pinning each menu's minimum size to its preferred size keeps menu titles from being
        // squeezed when the bar is narrow.
        fileMenu.setMinimumSize(fileMenu.getPreferredSize());
        chooseMenu.setMinimumSize(chooseMenu.getPreferredSize());
        helpMenu.setMinimumSize(helpMenu.getPreferredSize());
        // Installs the bar on the frame. The overridden getJMenuBar keeps returning the same
        // object afterwards.
        setJMenuBar(menuBar);
    }

    /**
     * display table of tunes browser in files panel
     */
    private void setTable() {
        // browse the files
        if (player != null) {
            // The table goes into the CENTER region of leftPane's BorderLayout, above the button
            // row in SOUTH. With a null player, as in main, the left pane shows only the buttons.
            leftPane.add(player.tuneTable, BorderLayout.CENTER);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() { //GEN-BEGIN:initComponents
        // Assembles the tree: jPanel1, a GridBagLayout panel, holds leftPane and rightPane and
        // sits in the content pane's CENTER. pack() at the end sizes the frame from the preferred
        // sizes.
        choiceButtonGroup = new ButtonGroup();
        jPanel1 = new JPanel();
        leftPane = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        AddDirButton = new JButton();
        RemoveDirButton = new JButton();
        ClearButton = new JButton();
        SaveButton = new JButton();
        rightPane = new JPanel();
        topPanel = new JPanel();
        jPanel5 = new JPanel();
        playButton = new JButton();
        ffButton = new JButton();
        pauseButton = new JButton();
        stopButton = new JButton();
        bottomPanel = new JPanel();
        dummyPanel = new JPanel();
        choicePanel = new JPanel();
        pipImageLabel = new JLabel();
        myChoiceButton = new JRadioButton();
        myPlayListChoiceButton = new JRadioButton();
        chooseForMeButton = new JRadioButton();
        openButton = new JButton();
        resetButton = new JButton();
        shuffleButton = new JButton();

        // Closing the window ends the JVM directly, without the close() call that File > Exit
        // makes.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("PiP - Pseudo Intelligent Player");
        setBackground(new Color(51, 51, 255));
        // Passes in the image from the overridden getIconImage, which is pipIcon.
        setIconImage(getIconImage());
        setName("pip_frame");
        jPanel1.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints1;

        jPanel1.setBackground(new Color(51, 51, 255));
        leftPane.setLayout(new BorderLayout());

        leftPane.setBackground(new Color(51, 51, 255));
        leftPane.setMinimumSize(new Dimension(360, 300));
        // A preferred width of 32767 makes leftPane ask for as much width as it can. Together with
        // weightx 1.0 below, it takes all extra horizontal space, while rightPane stays at 300.
        leftPane.setPreferredSize(new Dimension(32767, 300));
        jPanel2.setLayout(new GridBagLayout());

        jPanel2.setBackground(new Color(51, 51, 255));
        jPanel2.setMinimumSize(new Dimension(395, 21));
        jPanel3.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints4;

        jPanel3.setBackground(new Color(51, 51, 255));
        AddDirButton.setBackground(new Color(204, 204, 255));
        AddDirButton.setText("Add");
        AddDirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                AddDirButtonActionPerformed(evt);
            }
        });

        // Add, Remove, Clear and Save occupy one row at columns 0 to 3 of jPanel3.
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        jPanel3.add(AddDirButton, gridBagConstraints4);

        RemoveDirButton.setBackground(new Color(204, 204, 255));
        RemoveDirButton.setText("Remove");
        RemoveDirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RemoveDirButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        jPanel3.add(RemoveDirButton, gridBagConstraints4);

        ClearButton.setBackground(new Color(204, 204, 255));
        ClearButton.setText("Clear");
        ClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ClearButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 0;
        jPanel3.add(ClearButton, gridBagConstraints4);

        SaveButton.setBackground(new Color(204, 204, 255));
        SaveButton.setText("Save");
        SaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });

        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 0;
        jPanel3.add(SaveButton, gridBagConstraints4);

        GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new GridBagConstraints();
        // Leaves 2 pixels above and 7 pixels below the button row.
        gridBagConstraints3.insets = new Insets(2, 0, 7, 0);
        jPanel2.add(jPanel3, gridBagConstraints3);

        leftPane.add(jPanel2, BorderLayout.SOUTH);

        gridBagConstraints1 = new GridBagConstraints();
        // Only leftPane carries weight in jPanel1, so resizing the window grows the table area and
        // not the controls.
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel1.add(leftPane, gridBagConstraints1);

        rightPane.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints5;

        rightPane.setBackground(new Color(51, 51, 255));
        rightPane.setMinimumSize(new Dimension(300, 400));
        rightPane.setPreferredSize(new Dimension(300, 400));
        topPanel.setBackground(new Color(51, 51, 255));
        // topPanel holds jPanel5, whose horizontal BoxLayout lines up play, fast forward, pause
        // and stop in that order.
        topPanel.setBorder(new javax.swing.border.EmptyBorder(new Insets(10, 0, 5, 0)));
        topPanel.setMaximumSize(new Dimension(3000, 3000));
        topPanel.setMinimumSize(new Dimension(300, 48));
        topPanel.setPreferredSize(new Dimension(300, 48));
        jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.X_AXIS));

        GridBagConstraints gridBagConstraints6;

        playButton.setBackground(new Color(204, 204, 255));
        // This icon is replaced by the shared playIcon in the constructor, and swapped again by
        // updateState.
        playButton.setIcon(new ImageIcon(getClass().getResource(
                "/toolbarButtonGraphics/media/Play16.gif")));
        // updateState replaces this tooltip with "Play", and with the reject text while in the
        // PLAY state.
        playButton.setToolTipText("Play / Reject this tune and play next one");
        playButton.setMargin(new Insets(2, 10, 2, 10));
        playButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                playButtonActionPerformed(evt);
            }
        });

        jPanel5.add(playButton);

        ffButton.setBackground(new Color(204, 204, 255));
        ffButton.setIcon(new ImageIcon(getClass().getResource(
                "/toolbarButtonGraphics/media/FastForward16.gif")));
        ffButton
                .setToolTipText("Accept this tune and FastForward to the next one.");
        ffButton.setMargin(new Insets(2, 10, 2, 10));
        ffButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ffButtonActionPerformed(evt);
            }
        });

        jPanel5.add(ffButton);

        pauseButton.setBackground(new Color(204, 204, 255));
        pauseButton.setIcon(new ImageIcon(getClass().getResource(
                "/toolbarButtonGraphics/media/Pause16.gif")));
        pauseButton.setToolTipText("Pause");
        pauseButton.setMargin(new Insets(2, 10, 2, 10));
        pauseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pauseButtonActionPerformed(evt);
            }
        });

        jPanel5.add(pauseButton);

        stopButton.setBackground(new Color(204, 204, 255));
        stopButton.setIcon(new ImageIcon(getClass().getResource(
                "/toolbarButtonGraphics/media/Stop16.gif")));
        stopButton.setToolTipText("Stop");
        stopButton.setMargin(new Insets(2, 10, 2, 10));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        jPanel5.add(stopButton);

        topPanel.add(jPanel5);

        // Default constraints give topPanel the first row of rightPane. The choice panel sits in
        // row 1, bottomPanel in row 2 and dummyPanel in row 3.
        rightPane.add(topPanel, new GridBagConstraints());

        bottomPanel.setBackground(new Color(51, 51, 255));
        bottomPanel.setBorder(new CompoundBorder(new javax.swing.border.EmptyBorder(
                new Insets(1, 5, 1, 5)), new javax.swing.border.BevelBorder(
                javax.swing.border.BevelBorder.RAISED)));
        // Reserves a 300 by 120 area that addPlaybackMonitor later fills.
        bottomPanel.setMinimumSize(new Dimension(300, 120));
        bottomPanel.setPreferredSize(new Dimension(300, 120));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        rightPane.add(bottomPanel, gridBagConstraints1);

        // Weight 1.0 in both directions lets dummyPanel take up the spare height, so the rows
        // above stay packed at the top of rightPane.
        dummyPanel.setBackground(new Color(51, 51, 255));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        rightPane.add(dummyPanel, gridBagConstraints1);

        choicePanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints8;

        choicePanel.setBackground(new Color(51, 51, 255));
        choicePanel.setBorder(new javax.swing.border.EmptyBorder(new Insets(1, 1, 10, 1)));
        pipImageLabel.setIcon(new ImageIcon(getClass().getResource("/icons/pip_40.gif")));

        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        // The image spans three rows, to the left of the three radio buttons.
        gridBagConstraints8.gridheight = 3;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        choicePanel.add(pipImageLabel, gridBagConstraints8);

        myChoiceButton.setBackground(new Color(204, 204, 255));
        // Marked selected without firing its listener, so player.choose is not called during
        // construction. setChoice can later bring the frame and the player into agreement.
        myChoiceButton.setSelected(true);
        myChoiceButton.setText("Only from those listed");
        myChoiceButton.setToolTipText("Only play tunes/playlist I choose");
        // The ButtonGroup lets only one of the three radio buttons be selected at a time.
        choiceButtonGroup.add(myChoiceButton);
        myChoiceButton.setMaximumSize(new Dimension(155, 23));
        myChoiceButton.setMinimumSize(new Dimension(155, 23));
        myChoiceButton.setPreferredSize(new Dimension(155, 23));
        myChoiceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                myChoiceButtonActionPerformed(evt);
            }
        });

        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(2, 0, 2, 0);
        choicePanel.add(myChoiceButton, gridBagConstraints8);

        myPlayListChoiceButton.setBackground(new Color(204, 204, 255));
        myPlayListChoiceButton.setText("Choose from PlayLists");
        myPlayListChoiceButton.setToolTipText("Choose next tune from one of my play lists.");
        choiceButtonGroup.add(myPlayListChoiceButton);
        myPlayListChoiceButton.setMaximumSize(new Dimension(155, 23));
        myPlayListChoiceButton.setMinimumSize(new Dimension(155, 23));
        myPlayListChoiceButton.setPreferredSize(new Dimension(155, 23));
        myPlayListChoiceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                myPlayListChoiceButtonActionPerformed(evt);
            }
        });

        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(2, 0, 2, 0);
        choicePanel.add(myPlayListChoiceButton, gridBagConstraints8);

        chooseForMeButton.setBackground(new Color(204, 204, 255));
        chooseForMeButton.setText("Choose a Tune for Me");
        chooseForMeButton.setToolTipText("Choose a tune from the tunes I have played");
        choiceButtonGroup.add(chooseForMeButton);
        chooseForMeButton.setMaximumSize(new Dimension(155, 23));
        chooseForMeButton.setMinimumSize(new Dimension(155, 23));
        chooseForMeButton.setPreferredSize(new Dimension(155, 23));
        chooseForMeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chooseForMeButtonActionPerformed(evt);
            }
        });

        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(2, 0, 2, 0);
        choicePanel.add(chooseForMeButton, gridBagConstraints8);

        openButton.setBackground(new Color(204, 204, 255));
        openButton.setText("Add");
        openButton.setMargin(new Insets(0, 2, 0, 2));
        openButton.setMaximumSize(new Dimension(65, 21));
        openButton.setMinimumSize(new Dimension(65, 21));
        openButton.setPreferredSize(new Dimension(65, 21));
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });

        // openButton sits in column 2 on the playlist radio's row, and resetButton on the
        // choose-for-me row. handleChoice enables each one only alongside its radio's mode.
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(2, 2, 2, 0);
        choicePanel.add(openButton, gridBagConstraints8);

        resetButton.setBackground(new Color(204, 204, 255));
        resetButton.setText("Reset");
        resetButton.setMargin(new Insets(0, 2, 0, 2));
        resetButton.setMaximumSize(new Dimension(65, 21));
        resetButton.setMinimumSize(new Dimension(65, 21));
        resetButton.setPreferredSize(new Dimension(65, 21));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });

        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(2, 2, 2, 0);
        choicePanel.add(resetButton, gridBagConstraints8);

        shuffleButton.setBackground(new Color(204, 204, 255));
        shuffleButton.setText("In Order");
        shuffleButton.setMargin(new Insets(0, 2, 0, 2));
        shuffleButton.setMaximumSize(new Dimension(65, 21));
        shuffleButton.setMinimumSize(new Dimension(65, 21));
        shuffleButton.setPreferredSize(new Dimension(65, 21));
        shuffleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                shuffleButtonActionPerformed(evt);
            }
        });

        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(2, 2, 2, 0);
        choicePanel.add(shuffleButton, gridBagConstraints8);

        GridBagConstraints gridBagConstraints7;
        gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 1;
        rightPane.add(choicePanel, gridBagConstraints7);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        jPanel1.add(rightPane, gridBagConstraints1);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void shuffleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_shuffleButtonActionPerformed
        handleSequence(evt);
    }//GEN-LAST:event_shuffleButtonActionPerformed

    private void resetButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resetButtonActionPerformed
        player.reset();
    }//GEN-LAST:event_resetButtonActionPerformed

    private void openButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openButtonActionPerformed
        player.openCurrentPlayList();
    }//GEN-LAST:event_openButtonActionPerformed

    /**
     * Each transport handler passes the event to the player. The frame changes the buttons' icons
     * and enabled flags only through updateState.
     */
    private void stopButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
        player.handleStopButtonPressed(evt);
    }//GEN-LAST:event_stopButtonActionPerformed

    private void pauseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pauseButtonActionPerformed
        player.handlePauseButtonPressed(evt);
    }//GEN-LAST:event_pauseButtonActionPerformed

    private void ffButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ffButtonActionPerformed
        player.handleFFButtonPressed(evt);
    }//GEN-LAST:event_ffButtonActionPerformed

    private void playButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_playButtonActionPerformed
        player.handlePlayButtonPressed(evt);
    }//GEN-LAST:event_playButtonActionPerformed

    /**
     * All three radio handlers share handleChoice, which tells them apart by the event source.
     */
    private void chooseForMeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chooseForMeButtonActionPerformed
        handleChoice(evt);
    }//GEN-LAST:event_chooseForMeButtonActionPerformed

    private void myPlayListChoiceButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_myPlayListChoiceButtonActionPerformed
        handleChoice(evt);
    }//GEN-LAST:event_myPlayListChoiceButtonActionPerformed

    private void myChoiceButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_myChoiceButtonActionPerformed
        handleChoice(evt);
    }//GEN-LAST:event_myChoiceButtonActionPerformed

    private void SaveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_SaveButtonActionPerformed
        player.savePlayList();
    }//GEN-LAST:event_SaveButtonActionPerformed

    private void AddDirButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_AddDirButtonActionPerformed
        player.addDir();
    }//GEN-LAST:event_AddDirButtonActionPerformed

    private void RemoveDirButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_RemoveDirButtonActionPerformed
        player.removeDir();
    }//GEN-LAST:event_RemoveDirButtonActionPerformed

    private void ClearButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ClearButtonActionPerformed
        player.removeAll();
    }//GEN-LAST:event_ClearButtonActionPerformed

    /**
     * Overrides Frame.getIconImage to return the 16-pixel application icon.
     */
    public Image getIconImage() {
        return pipIcon.getImage();
    }

    // set up controls depending on stream state
    public void updateState(final int currentState) {
        // The work is posted to the event dispatch thread, so updateState can be called from any
        // thread. The player's playlist state is read when the Runnable runs, not when updateState
        // is called.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Every call first resets to a baseline (plain icons, play and stop enabled,
                // "Play" tooltip). Each branch below then overrides only what differs, so no icon
                // is left over from an earlier state.
                playButton.setIcon(playIcon);
                stopButton.setEnabled(true);
                playButton.setEnabled(true);
                pauseButton.setIcon(pauseIcon);
                playButton.setToolTipText("Play");

                // open button depends on whether playlist selected
                openButton.setEnabled(player.getCurrentPlayList() != null
                        && player.isPlayListChoice());
                // Example: the PAUSE state gives a green play icon, a black pause icon, fast
                // forward disabled and pause enabled. Any state not listed enables both fast
                // forward and pause.
                if ((currentState == PlayerState.STOP) || (currentState == PlayerState.INIT)) {
                    ffButton.setEnabled(false);
                    pauseButton.setEnabled(false);
                } else if (currentState == PlayerState.PLAY) {
                    playButton.setIcon(playRedIcon);
                    ffButton.setEnabled(true);
                    pauseButton.setEnabled(true);
                    playButton.setToolTipText("Reject this tune and play next one");
                } else if (currentState == PlayerState.PAUSE) {
                    playButton.setIcon(playGreenIcon);
                    pauseButton.setIcon(pauseBlackIcon);
                    ffButton.setEnabled(false);
                    pauseButton.setEnabled(true);
                } else {
                    ffButton.setEnabled(true);
                    pauseButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Replaces bottomPanel's default FlowLayout with BorderLayout. The plain add() puts the
     * monitor in CENTER, so it stretches over the reserved 300 by 120 area. A second call would
     * take over CENTER from the first.
     */
    public void addPlaybackMonitor(JPanel playbackMonitor) {
        // the monitor fills the panel, so that its time and bar show
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(playbackMonitor);
        bottomPanel.repaint();
    }

    // handle choice
    private void handleChoice(ActionEvent evt) {
        // Reached only from the three radio listeners, including menu items and setChoice through
        // doClick, so the cast holds. All three auxiliary buttons are disabled first, and then
        // only the one paired with the chosen mode is turned back on.
        JRadioButton button = (JRadioButton) evt.getSource();
        openButton.setEnabled(false);
        resetButton.setEnabled(false);
        shuffleButton.setEnabled(false);
        if (button == myPlayListChoiceButton) {
            // Example: choosing the playlist radio after setOpenEnabled(true) turns open back on,
            // while reset and shuffle stay off.
            player.choose(evt, PLAYLIST);
            // restore openButton state
            openButton.setEnabled(openWasEnabled);
        } else if (button == chooseForMeButton) {
            // Example: choose-for-me leaves only Reset enabled.
            player.choose(evt, CHOOSE_FOR_ME);
            resetButton.setEnabled(true);
        } else {
            // Any other source counts as MY_CHOICE, which leaves only the shuffle button enabled.
            player.choose(evt, MY_CHOICE);
            shuffleButton.setEnabled(true);
        }
    }

    /**
     * Records the flag even when it cannot show yet. Example: a true flag while "Only from those
     * listed" is selected leaves open disabled, but switching to playlists later restores it
     * through handleChoice.
     */
    public void setOpenEnabled(boolean openWasEnabled) {
        logger.finer("called setOpenEnabled :" + openWasEnabled + " playListSelected:"
                + myPlayListChoiceButton.isSelected());
        this.openWasEnabled = openWasEnabled;
        // Worked out on the calling thread, including the radio's selection. Only the resulting
        // boolean is handed to the event thread.
        final boolean isEnabled = this.openWasEnabled && myPlayListChoiceButton.isSelected();
        // Runs at once when already on the event thread, and otherwise posts the update with
        // invokeLater.
        if (EventQueue.isDispatchThread()) {
            openButton.setEnabled(isEnabled);
            openButton.repaint();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    openButton.setEnabled(isEnabled);
                    openButton.repaint();
                }
            });
        }
    }

    /**
     * Unlike setOpenEnabled, this and setSequenceEnabled change the button directly, with no
     * hand-off to the event dispatch thread.
     */
    public void setResetEnabled(boolean val) {
        resetButton.setEnabled(val);
    }

    public void setSequenceEnabled(boolean val) {
        shuffleButton.setEnabled(val);
    }

    /**
     * The label decides the direction. "In Order" becomes "Shuffle" and sends SHUFFLE. Any other
     * label becomes "In Order" and sends IN_ORDER. After the click, the label names the mode now
     * in effect.
     */
    private void handleSequence(ActionEvent evt) {
        JButton button = (JButton) evt.getSource();
        if (button.getText().equals(IN_ORDER_TXT)) {
            button.setText(SHUFFLE_TXT);
            button.setToolTipText("Click to Play from List in Order.");
            player.sequence(evt, SHUFFLE);
        } else {
            // reverse
            button.setText(IN_ORDER_TXT);
            button.setToolTipText("Click for random order of Play from List.");
            player.sequence(evt, IN_ORDER);
        }
    }

    /**
     * Works by doClick, so handleSequence and player.sequence always run, and the final click
     * sends the requested mode. Example: the label is "In Order" and IN_ORDER is requested. The
     * first click sends SHUFFLE and the second sends IN_ORDER again. While shuffleButton is
     * disabled, doClick does nothing, so the label and the mode stay as they are.
     */
    public void setSequence(int choice) {
        if (choice == SHUFFLE) {
            if (!shuffleButton.getText().equals(IN_ORDER_TXT))
                shuffleButton.doClick();
            shuffleButton.doClick();
        } else {
            if (shuffleButton.getText().equals(IN_ORDER_TXT))
                shuffleButton.doClick();
            shuffleButton.doClick();
        }
    }

    /**
     * Clicking the radio button goes through handleChoice, so the auxiliary buttons and
     * player.choose are updated together. A radio button that is already selected still fires its
     * listener when clicked.
     */
    public void setChoice(int choice) {
        if (choice == PLAYLIST) {
            myPlayListChoiceButton.doClick();
        } else if (choice == CHOOSE_FOR_ME) {
            chooseForMeButton.doClick();
        } else {
            myChoiceButton.doClick();
        }
    }

    /**
     * opens a frame without a player
     * 
     * @param args
     */
    public static void main(String args[]) {
        // With a null player, setTable adds no table, so the window shows only its layout and
        // controls.
        PIP_Frame pip = new PIP_Frame(null);
        pip.show();
    }
}
