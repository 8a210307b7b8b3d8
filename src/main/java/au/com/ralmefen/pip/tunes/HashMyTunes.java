/*
 * Keeps the library of known tunes, the history of accepted and rejected tunes, and the opened
 * playlists, and picks the next tune to suggest. initialize() restores the library, the response
 * log and the playlist log from files in the home directory, opens both logs for appending, calls
 * restart() and reloads recent accepted tunes into the yes stack. After that, nextTune() draws
 * from either playLists or the yes stack, as chosen by setChoice(), and tuneResponse() records
 * each verdict in playedTunes, the yes stack and the log file. Paths can be written with their
 * drive or share root swapped for a tag held in the static baseRoot. Most failures come back as
 * null or false, with the reason in getLastErrorMsg().
 */
package au.com.ralmefen.pip.tunes;

import au.com.ralmefen.logging.RobustFormatter;
import au.com.ralmefen.pip.PseudoIntelligentPlayer;
import au.com.ralmefen.pip.utils.ShuffleList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HashMyTunes implements IMyTunes {

	/** DERBY constants. 
	 */
	public static final String DATABASE_DIR = "database";
	public static final String DATABASE_NAME = "pipDB";
	public static final String DATABASE_USERNAME = "pip";
	public static final String DATABASE_PASSWORD = "pipV1";
	/**
	 * Set only by initializeDatabase and set back to null by closeDatabase, so a non-null value
	 * means an open connection.
	 */
	protected Connection dbConnection = null;
	protected Statement statement = null;

	private static Logger logger = Logger.getLogger(HashMyTunes.class.getName());

	/**
	 * File names are appended to this string directly, so it needs a trailing separator for the
	 * files to land inside the directory.
	 */
	String homedir = null;

	/**
	 * The whole tune library as Tune objects; addTunes, removeTunes and clearTunes rewrite it to
	 * TUNES_LIST after each change.
	 */
	Vector sounds = new Vector();

	/**
	 * Set to true only once initialize() has opened both log writers; checkInitialized() throws
	 * while it is false.
	 */
	boolean initialized = false;
	String lastError = "Not Initialized";
	final String LOG_FILE = "log.pip";
	final String TUNES_LIST = "tunelist.pip";
	final String PLAY_LIST = "playlist.pip";

	/**
	 * Used both as the name of a marker tune recorded on each restart and as the name of a
	 * pseudo-playlist file that is logged but never read.
	 */
	public static final String RESTART = "RESTART";

	/**
	 * Both writers append one record per line and are flushed after every record, so the files
	 * stay complete if the program stops abruptly.
	 */
	Writer tuneLog = null;
	Writer playlistLog = null;
	YesStack yesStack = null;

	/**
	 * Chooses the source nextTune() draws from: the playlists when true, the yes stack when false.
	 */
	boolean chooseFromPlayList = false;

	public PlayedTunes playedTunes = new PlayedTunes();

	PlayLists playLists = new PlayLists();

	Random rand = new Random();

	// local root info needed for moving sound references between computers
	public static String baseRoot = "";

	/**
	 * Two backslash characters; stripBaseRoot puts them in place of the drive or share root.
	 */
	public static String baseRootTag = "\\\\";

	PseudoIntelligentPlayer player = null;

	/**
	 * Built lazily from a snapshot of sounds; set to null whenever sounds changes or on restart,
	 * so the next chooseRandomTune() rebuilds it.
	 */
	ShuffleList soundsShuffle = null;
	ArrayList soundsList = null; 

	/**
	 * The copy most recently returned by nextTune(); tuneResponse() compares against it to decide
	 * whether a rejection counts against the suggestion source.
	 */
	Tune lastSuggestion = null;

	public static boolean isRestart(Tune tune) {
		if (tune == null) {
			return false;
		}
		return isRestart(tune.getFile());
	}

	/**
	 * Only the last name component is compared, so a RESTART file in any directory matches.
	 */
	public static boolean isRestart(File file) {
		if (file == null) {
			return false;
		}
		return (file.getName().equals(RESTART));
	}

	public HashMyTunes(PseudoIntelligentPlayer player) {
		this.player = player;
		homedir = this.player.getHomeDir();
		yesStack = new YesStack(this);
		// baseRoot is static, so every instance shares the root of whichever home directory was
		// set last.
		baseRoot = getBaseRoot(homedir);
	}

	/** Get the drive letter or network share root of this path.
	 * 
	 * returns empty string for failure.
	 */
	private String getBaseRoot(String dir) {
		// Any exception below is caught and leaves the empty string, which turns base-root
		// stripping and restoring off.
		String root = "";
		String path = new File(dir).getAbsolutePath();
		try {
			if (path.startsWith("\\\\")) {
				// a share located path

				StringTokenizer st = new StringTokenizer(path, "\\");

				// For a share path whose text is \\server\share\music\pip, the tokens are server,
				// share and music, giving \\server\share\music; with fewer than three tokens
				// nextToken() throws and the root stays empty.
				String shareLoc = "\\";
				// 3 tokens get root
				for (int i = 0; i < 3; i++) {
					shareLoc += "\\" + st.nextToken();
				}
				root = shareLoc;
			} else {
				// A path starting with a single slash or backslash has no drive letter, so the
				// root stays empty without an error.
				if (path.startsWith("/") || path.startsWith("\\")) {
					// not absolute  windows path
				} else {
					// For C:\Music\pip the second character is a colon and the third a backslash,
					// so the root becomes C:.
					if (path.charAt(1) == ':') {
						// check that next char was '\' or '/'
						char chk = path.charAt(2);
						if (chk == '/' || chk == '\\') {
							// correct
							root = path.substring(0, 2);
						} else {
							throw new IllegalArgumentException("Not a valid Windows path.");
						}
					} else {
						throw new IllegalArgumentException("Not a valid Windows path.");
					}
				}
			}
		} catch (Throwable thr) {
			logger.severe("Error getting base drive from '" + path + "'\n" + thr.getMessage());
			logger.finer(RobustFormatter.toString(thr));
			root = "";
		}
		return root;
	}

	/** Strips the base root off the path and adds
	 *  the base root tag if the base root is present.
	 * 
	 * @param path
	 * @return
	 */
	public static String stripBaseRoot(String path) {
		// With baseRoot C:, the path C:\Music\a.mp3 becomes the two-backslash tag followed by
		// \Music\a.mp3; with an empty baseRoot every path is returned unchanged.
		if (baseRoot.length() == 0) {
			return path;
		}
		if (path.startsWith(baseRoot)) {
			path = path.substring(baseRoot.length());
			path = baseRootTag + path;
		}
		return path;
	}

	public static String addBaseRoot(String path) {
		// replace base root tag with the base root
		if (path.startsWith(baseRootTag + File.separator)) {
			// Undoes stripBaseRoot: removing the two tag characters leaves \Music\a.mp3, and
			// prepending baseRoot C: gives C:\Music\a.mp3 again; the tag must be followed by
			// File.separator or the path is left alone.
			path = path.substring(baseRootTag.length());
			path = baseRoot + path;
		}
		return path;
	}

	public String getLastErrorMsg() {
		return lastError;
	}

	// Connects database to pipDB and creates if it does not exist.
	private boolean initializeDatabase() {
		logger.finer("initializeDatabase");
		// Each table name is checked through a count on Derby's system catalogue; the names are
		// given in upper case, as Derby stores unquoted identifiers.
		final String tableNameQuery = " select COUNT(TABLENAME) from sys.systables WHERE TABLENAME = ?";
		try {
			
			logger.finer("Set derby.system.home to ./database");
						
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
            logger.finer("loaded driver class");
            
            // create=true opens the pipDB database, or creates it empty when it does not yet
            // exist.
            dbConnection = DriverManager.getConnection("jdbc:derby:" + DATABASE_NAME + ";create=true;" );
            logger.finer(DATABASE_NAME + " Opened/Created");
            
            // Check the state of the Database
            
            PreparedStatement pTablesExistsQuery = dbConnection.prepareStatement(tableNameQuery);
            
            // Use separate statement to create tables.
            statement = this.dbConnection.createStatement();
            
            // Process table TUNES_PLAYED
            
            pTablesExistsQuery.setString(1, "TUNES_PLAYED");
            ResultSet res = pTablesExistsQuery.executeQuery();
            // A COUNT query always returns exactly one row, so next() is called without checking
            // its result.
            res.next();
            logger.finer("TUNES_PLAYED table count is " + res.getInt(1));
            if(res.getInt(1) == 0) {
            	// build TUNES_PLAYED table
            	statement.executeUpdate("CREATE TABLE tunes_played  (seqNo BIGINT GENERATED ALWAYS AS IDENTITY, ts TIMESTAMP, tuneId INT, accept CHAR(1))");
            	logger.finer("Created table 'TUNES_PLAYED'");
            }
            
            
            // Process table TUNES 
            
            pTablesExistsQuery.setString(1, "TUNES");
            res = pTablesExistsQuery.executeQuery();
            res.next();
            logger.finer("TUNES table count is " + res.getInt(1));
            if(res.getInt(1) == 0) {
            	// build TUNES table
            	statement.executeUpdate("CREATE TABLE tunes  (tuneid INT GENERATED ALWAYS AS IDENTITY, tunename CHAR(64), tuneext CHAR(8),tunepath_1 LONG VARCHAR, tunepath_last LONG VARCHAR)");
            	logger.finer("Created table 'TUNES'");
            }
			
		} catch (Throwable t) {
            // Any failure closes the connection again, so a false return leaves no connection
            // open.
            logger.log(Level.SEVERE, "Error initializing database.", t);
            closeDatabase();
            return false;
		}
		return true;
	}
	
	public boolean initialize() {
		logger.finer(" initialize()");
		
		String errMsg = "";
		try {
			// get tunes from last running
			try {
				// The library is stored in playlist format, so reading it also resolves relative
				// and base-root-tagged paths and drops entries that are not sound files.
				List inList = readInPlayList(new File(this.homedir + TUNES_LIST));
				sounds.clear();
				for (Iterator iter = inList.iterator(); iter.hasNext();) {
					File element = (File) iter.next();
					sounds.add(new Tune(element));
				}
			} catch (FileNotFoundException x) {
				// Each of the three files is optional; a missing one is logged and the others are
				// still read.
				logger.severe("Could not find previous sounds file '" + this.homedir + TUNES_LIST + "'");
			}

			logger.finer("reading tunes log file");
			try {
				BufferedReader br = new BufferedReader(new FileReader(this.homedir + LOG_FILE));
				String s;
				while ((s = br.readLine()) != null) {
					s = s.trim();
					if (s.length() <= 0) {
						continue;
					}
					try {
						// Each log line is parsed on its own, so one bad line is skipped without
						// losing the rest of the history.
						ListTune lt = new ListTune(s);
						playedTunes.add(lt);
					} catch (Throwable thr) {
                        thr.printStackTrace();
					}
				}
				br.close();
			} catch (FileNotFoundException x) {
				logger.severe("Could not find log file '" + this.homedir + LOG_FILE + "'");
			}

			logger.finer("reading playlist file");
			try {
				BufferedReader br = new BufferedReader(new FileReader(this.homedir + PLAY_LIST));
				String s;
				while ((s = br.readLine()) != null) {
					s = s.trim();
					if (s.length() <= 0) {
						continue;
					}
					try {
						PlayList pl = new PlayList(s);
						playLists.add(pl);
					} catch (Throwable thr) {
						logger.severe(RobustFormatter.toString(thr));
					}
				}
				br.close();
			} catch (FileNotFoundException x) {
				logger.severe("Could not find log file '" + this.homedir + PLAY_LIST + "'");
			}

			if (logger.isLoggable(java.util.logging.Level.FINER)) {
				{
					StringWriter sw = new StringWriter();
					playLists.write(sw);
					logger.finer(" PlayList:\n" + sw.toString());
				}
				{
					StringWriter sw = new StringWriter();
					playedTunes.write(sw);
					logger.finer("PlayedTunes:\n" + sw.toString());
				}
			}

			// Opened in append mode, and only after the same files have been read, so old records
			// are kept and new ones follow them.
			tuneLog = new FileWriter(this.homedir + LOG_FILE, true);
			playlistLog = new FileWriter(this.homedir + PLAY_LIST, true);

			logger.finer("Open output log file");

			lastError = "";
			// Must be set before restart(), which calls checkInitialized() itself.
			initialized = true;

			if (restart() == null) {
				return false;
			}

			// reload the most recently accepted tunes into the yes stack
			int returnToList = 2;

			// The count sets how many recent accepted tunes go back into the yes stack.
			List someTunes = this.playedTunes.getLastYesTunes(returnToList);
			this.yesStack.load(someTunes);

		} catch (Throwable ex) {
			lastError = ex.getMessage();
			logger.severe(RobustFormatter.toString(ex));

			return false;
		}
		return initialized;
	}

	public Tune chooseRandomTune() {
		// Tunes that have been played can still be chosen, by index, alongside the tunes not yet
		// shuffled out.
		int shuffleSize = this.playedTunes.getShuffleSize(this.yesStack);
		if ((this.soundsShuffle == null) || (this.soundsShuffle.size() == 0)) {
			this.soundsList = new ArrayList(this.sounds);
			// Rebuilt only when it is missing or empty, so tunes removed by tuneResponse stay out
			// until the shuffle runs dry.
			this.soundsShuffle = new ShuffleList(this.soundsList, false, new ArrayList(), this.yesStack.previousReturnedStack());
		}
		int soundsShuffleSize = this.soundsShuffle.size();

		int total = soundsShuffleSize + shuffleSize;

		if (total == 0) {
			return null;
		}

		Tune tune = null;
		// One draw covers both pools: with 8 unplayed and 2 played tunes, idx 0 to 7 comes from
		// soundsShuffle and 8 or 9 maps to played index 0 or 1.
		int idx = this.rand.nextInt(total);
		if (idx >= soundsShuffleSize) {
			int sIdx = idx - soundsShuffleSize;
			tune = this.playedTunes.getTuneByIdx(sIdx);
		} else {
			tune = this.soundsShuffle.getTuneByIdx(idx);
		}
		return tune;
	}

	public void setChoice(int choiceOption) {
		// Any value other than PLAYLIST selects the yes stack.
		if (choiceOption == MyTunesLayer.PLAYLIST) {
			chooseFromPlayList = true;
		} else {
			chooseFromPlayList = false;
		}
	}

	public boolean close() {
		lastError = "";
		// Each writer is closed separately, so a failure on the first does not stop the second;
		// lastError keeps the last failure message.
		try {
			if (tuneLog != null) {
				tuneLog.close();
			}
		} catch (Throwable thr) {
			lastError = thr.getMessage();
		}
		try {
			if (playlistLog != null) {
				playlistLog.close();
			}
		} catch (Throwable thr) {
			lastError = thr.getMessage();
		}
		
		closeDatabase();

		if (lastError.length() != 0) {
			return false;
		}
		return true;
	}
	
	private void closeDatabase() {
		// Closes Open connections
        if (dbConnection != null) {
            try {
            	// In embedded mode, an application
            	// should shut down the database.
            	// If the application fails to shut down Derby explicitly, the
            	// Derby does not perform a checkpoint when the JVM shuts down,
            	// which means that the next connection will be slower.
            	// Explicitly shutting down Derby with this command is not
            	// required.

            	try {
            		logger.finer("Shut down database");
            		// the shutdown=true attribute shuts down Derby
            		DriverManager.getConnection("jdbc:derby:" + DATABASE_NAME + ";shutdown=true");

            	  } catch (SQLException se) {
            	      
            		 // The chained exception is printed only as diagnostic output; whether the
            		 // shutdown succeeded is judged from the outer error code.
            		 SQLException s =  se.getNextException();
            	      if( s != null)
            	    	  s.printStackTrace();
            	      
            		  // Under normally conditions, a shutdown will produce
            		  // a SQL exception that indicates success.
            	      if (se.getErrorCode() != 45000) {
                          logger.log(Level.SEVERE, "Error shutting down database", se);
                          lastError = se.getMessage();
            	      }
            	  }

            	logger.finer("Close connection.");
                dbConnection.close();
            } catch (Throwable t) { /* ignore */
            } finally {
                // Cleared in finally, so a second call finds null and does nothing.
                dbConnection = null;
            }
        }
	}

	private void checkInitialized() throws IllegalStateException {
		if (!initialized) {
			throw new IllegalStateException("Not initialized.");
		}
	}

	public List restart() {
		logger.finer("Called restart");
		try {
			checkInitialized();
			// Dropping the shuffle and the played-tune shuffle state makes every tune eligible
			// again after a restart.
			this.soundsShuffle = null;
			this.playedTunes.clearShuffle();
			// A RESTART tune is recorded as accepted, which writes a session marker line to the
			// tune log.
			if (!this.tuneResponse(new Tune(RESTART), Tune.YES)) {
				return null;
			}
			// The RESTART pseudo-playlist is written to the playlist log but, per openPlayList,
			// never added to playLists nor read from disk.
			if (this.openPlayList(new File(RESTART)) == null) {
				return null;
			}
			// Cleared after tuneResponse, which has just pushed the RESTART marker onto the yes
			// stack, so the stack starts empty.
			this.yesStack.clear();
		} catch (Throwable thr) {
			lastError = thr.getMessage();
			return null;
		}
		lastError = "";
		return this.getAllTunes();
	}

	public boolean tuneResponse(Tune tune, int result) {

		if (tune == null) {
			lastError = "tune was null.";
			return false;
		}


		logger.finer(" Called HashMyTunes.tuneResponse with tune :" + tune.getFile().getName() + " result:"
				+ result);

		try {
			checkInitialized();
			// remember tune is "Previously Returned"
			this.yesStack.addPreviouslyReturned(tune);

			ListTune lt = null;
			// FAILED is handled the same way as NO: logged as not accepted and pushed as a
			// rejection.
			if ((result == Tune.FAILED) || (result == Tune.NO)) {
				// NO good
				lt = new ListTune(tune, false);
				this.yesStack.pushNo(tune);
				
				// we did not like the last suggestion so.
				if(lastSuggestion != null && lastSuggestion.equals(tune)) {
					// reject this suggestion
					logger.finer("Did not like last suggestion Popping position");
					
					// Only a rejection of the exact tune nextTune() last returned counts against
					// its source: in playlist mode the current playlist is rejected, otherwise the
					// yes stack is told.
					if(this.chooseFromPlayList) {
						playLists.rejectList();
					}
					else {
						yesStack.suggestionRejected(tune);
					}
				}
			} else {
				if (result == Tune.YES) {
					// YES good
					lt = new ListTune(tune, true);
				} else {
					// Thrown inside the try, so the caller sees false with this message in
					// lastError instead of an exception.
					throw new Exception("Invalid result of " + result + " passed to tuneResponse.");
				}
			}

			this.playedTunes.add(lt);
			// remove tune from the shuffleList. Once it is played we cannot
			// play it again.
			if(this.soundsShuffle !=null) {
				this.soundsShuffle.remove(tune);
			}
			
			if (result == Tune.YES) {
				// remember the accepted tune
				this.yesStack.push(lt);
			}

			if (tuneLog != null) {
				// Written in the same one-line form that initialize() parses back with new
				// ListTune(s).
				tuneLog.write(lt.write());
				tuneLog.write('\n');
				tuneLog.flush();
			}

		} catch (Throwable ex) {
			lastError = ex.getMessage();
			logger.finer(RobustFormatter.toString(ex));
			return false;
		}

		lastError = "";
		return true;
	}

	public Tune nextTune() {
		logger.finer(" Called HashMyTunes.nextTune()");

		if (logger.isLoggable(java.util.logging.Level.FINER)) {
			try {
				StringWriter sw = new StringWriter();
				playedTunes.write(sw);
				logger.finer("playedTunes " + sw.toString());
				StringWriter sw2 = new StringWriter();
				playLists.write(sw2);
				logger.finer("playLists " + sw2.toString());
			} catch (Throwable ignore) {
			}

		}

		try {
			checkInitialized();
			Tune tune = null;
			// Cleared first, so a failed or empty pick leaves no suggestion for tuneResponse() to
			// compare against.
			lastSuggestion = null;
			if (this.chooseFromPlayList) {
				tune = playLists.getNextTune();
				if (tune == null) {
					logger.finer(" playLists returned null tune");
				}
			} else {
				tune = yesStack.getNextTune();
				if (tune == null) {
					logger.finer(" YesStack returned null tune");				}
			}
			if (tune != null) {
				// return a new Tune with the same path.
				// this indicates to the PseudoIntelligentPlayer, that 
				// it has been chosen.
				lastSuggestion = new Tune(tune.getFile());
				logger.finer("returning tune "+ lastSuggestion.toString());
				return lastSuggestion;
			}
			// A null return with an empty lastError means the source had nothing to offer; after
			// an exception lastError holds its message.
			lastError = "";
			return tune;
		} catch (Throwable ex) {
			lastError = ex.getMessage();
			logger.finer(RobustFormatter.toString(ex));
		}
		logger.finer("returning NULL");
		return null;
	}

	/**
	 * @param inPlayListFile
	 *        file representing playlist
	 * @return list of files that are in playlist
	 * @throws IOException
	 */
	public List openPlayList(File inPlayListFile) throws IOException {

		// Accepts a playlist file or a file named RESTART; anything else throws to the caller
		// instead of going into lastError.
		if ((!PseudoIntelligentPlayer.isPlayList(inPlayListFile) && (!isRestart(inPlayListFile)))) {
			throw new IllegalArgumentException("File not a playlist '" + inPlayListFile + "'");
		}

		logger.finer("Opening playlist " + inPlayListFile.getName());
		PlayList next = new PlayList(inPlayListFile, true);
		// Every opened playlist, RESTART included, is appended to the playlist log so initialize()
		// can restore it next time.
		if (playlistLog != null) {
			playlistLog.write(next.write());
			playlistLog.write('\n');
			playlistLog.flush();
		}

		List answer = new ArrayList();
		// The PlayList is passed to the Tune overload of isRestart; for RESTART the empty list is
		// returned.
		if (!isRestart(next)) {
			this.playLists.add(next);
			answer = readInPlayList(inPlayListFile);
		}
		return answer;
	}

	public void savePlayList(File plFile, List tunes) throws IOException {
		plFile = plFile.getAbsoluteFile();

		// The extension tests ignore case; a name such as mix gets M3U_EXT appended before saving.
		if (plFile.getName().toLowerCase().endsWith(PseudoIntelligentPlayer.PIP_EXT)) {
			throw new IllegalArgumentException("Do not save PIP playlist with this method");
		}
		if (!plFile.getName().toLowerCase().endsWith(PseudoIntelligentPlayer.M3U_EXT)) {
			plFile = new File(plFile.getPath() + PseudoIntelligentPlayer.M3U_EXT);
		}
		PlayList next = new PlayList(plFile, false);
		if (playlistLog != null) {
			playlistLog.write(next.write());
			playlistLog.write('\n');
			playlistLog.flush();
		}

		// The playlist is logged and added to playLists before the file is written, so a write
		// failure still leaves it recorded.
		if (!isRestart(next)) {
			this.playLists.add(next);
			writeOutPlayList(plFile, tunes);
		}
	}

	public static List readInPlayList(File playListFile) throws IOException {
		playListFile = playListFile.getAbsoluteFile();
		// get parent path
		String pl_path = playListFile.getPath();
		// Keeps the trailing separator: for C:\lists\a.m3u this gives C:\lists\, so relative
		// entries can be appended directly.
		String parentpath = pl_path.substring(0, pl_path.length()
				- playListFile.getName().length());
		logger.finer(" readInPlayList parentPath='" + parentpath + "'");
		ArrayList answer = new ArrayList();
		String s = "";
		BufferedReader br = null;
		File lastFile = null;

		try {
			br = new BufferedReader(new FileReader(playListFile));

			while ((s = br.readLine()) != null) {
				s = s.trim();

				if (s.length() == 0) {
					continue;
				}

				// Lines starting with # are skipped, which includes the header lines and non-file
				// entries that writeOutPlayList writes.
				if (s.startsWith("#")) {
					continue;
				}

				File f1 = new File(addBaseRoot(s));
				// A restored base-root path is absolute; only a line that stays relative is
				// resolved against the playlist directory.
				if (!f1.isAbsolute()) {
					// relative reference
					f1 = new File(parentpath + s);
				}
				// Entries that are not sound files are dropped without notice.
				if (PseudoIntelligentPlayer.isSoundFile(f1)) {
					answer.add(f1);
				}
			}

			br.close();
			br = null;
		} catch (Throwable thr) {
			if (br != null) {
				try {
					br.close();
				} catch (Throwable ignore) {
				}
			}
			if (thr instanceof IOException) {
				throw (IOException) thr;
			}
			// Non-I/O failures are wrapped, so callers only need to handle IOException.
			throw (IOException) new IOException("Error in readInPlayList").initCause(thr);
		}
		return answer;
	}

	public void writeOutPlayList(File plFile, List outList) throws IOException {

		boolean pipList = false;

		// check this is playlist file
		plFile = plFile.getAbsoluteFile();

		// A file with neither extension gets M3U_EXT appended; an existing PIP_EXT name is kept
		// and marks the list as a pip list.
		if (!(plFile.getName().toLowerCase().endsWith(PseudoIntelligentPlayer.M3U_EXT)) && !plFile.getName().toLowerCase().endsWith(PseudoIntelligentPlayer.PIP_EXT)) {
			plFile = new File(plFile.getPath() + PseudoIntelligentPlayer.M3U_EXT);
		}

		if (plFile.getName().toLowerCase().endsWith(PseudoIntelligentPlayer.PIP_EXT)) {
			pipList = true;
		}

		// get parent path
		String pl_path = plFile.getPath();
		String parentpath = pl_path.substring(0, pl_path.length()
				- plFile.getName().length());

		logger.finer(" writeOutPlayList file='" + plFile + " parentPath='" + parentpath + "'");

		String s = "";
		PrintWriter adw = null;

		try {
			adw = new PrintWriter(new BufferedWriter(new FileWriter(plFile)));
			adw.write("# M3U Play list written by PseudoIntelligentPlayer\n");
			// Both header lines start with #, so readInPlayList skips them when reading back.
			adw.write("# " + YesNoListItem.dateFormat.format(new Date()) + "\n");

			for (Iterator iter = outList.iterator(); iter.hasNext();) {
				Object element = iter.next();
				String elementS = "";
				if (element instanceof Tune) {
					elementS = ((Tune) element).getFile().getAbsolutePath();
					// With the list in C:\lists\, a tune at C:\lists\x\a.mp3 is written as
					// x\a.mp3; one elsewhere is written absolute, with its base root swapped for
					// the tag only in a pip list.
					if (elementS.startsWith(parentpath)) {
						elementS = elementS.substring(parentpath.length());
					} else {
						// drag base along if list is pip
						if (pipList) {
							elementS = stripBaseRoot(elementS);
						}
					}
				} else {
					if (element instanceof File) {
						elementS = ((File) element).getAbsolutePath();
						if (elementS.startsWith(parentpath)) {
							elementS = elementS.substring(parentpath.length());
						} else {
							// drag base along if list is pip
							if (pipList) {
								elementS = stripBaseRoot(elementS);
							}
						}
					} else {
						// Elements that are neither Tune nor File are written as # lines, which
						// readInPlayList ignores.
						elementS = "# " + element.toString();
					}
				}

				adw.write(elementS + "\n");

			}

			adw.close();
			adw = null;
		} catch (Throwable thr) {
			if (adw != null) {
				try {
					adw.close();
				} catch (Throwable ignore) {
				}
			}
			if (thr instanceof IOException) {
				throw (IOException) thr;
			}
			throw (IOException) new IOException("Error in writeOutPlayList").initCause(thr);
		}
	}

	public List addTunes(List adds) {
		try {
			checkInitialized();

			for (int i = 0; i < adds.size(); i++) {
				Tune t = (Tune) adds.get(i);
				// indexOf uses equals, so a tune already in the library is not added twice.
				if (sounds.indexOf(t) < 0) {
					sounds.add(t);
				}
			}
			soundsShuffle = null;

			// write out as playlist
			File f = new File(this.homedir + TUNES_LIST);
			// The whole library is rewritten after every change; the returned list is the sounds
			// Vector itself.
			writeOutPlayList(f, this.sounds);

		} catch (Throwable thr) {
			lastError = thr.getMessage();
			return null;
		}
		lastError = "";
		return this.sounds;
	}

	public List removeTunes(List removes) {
		try {
			checkInitialized();

			for (int i = 0; i < removes.size(); i++) {
				Tune t = (Tune) removes.get(i);
				int idx = -1;
				// Only the first equal entry is removed per requested tune.
				if ((idx = sounds.indexOf(t)) >= 0) {
					sounds.remove(idx);
				}
			}
			soundsShuffle = null;

			// write out as playlist
			File f = new File(this.homedir + TUNES_LIST);
			writeOutPlayList(f, this.sounds);

		} catch (Throwable thr) {
			lastError = thr.getMessage();
			return null;
		}
		lastError = "";
		return this.sounds;
	}

	public List getAllTunes() {
		try {
			checkInitialized();
		} catch (Throwable thr) {
			lastError = thr.getMessage();
			return null;
		}
		return sounds;
	}

	public List clearTunes() {
		// Runs without checkInitialized(); a failure writing the empty file sets lastError, but
		// the cleared list is still returned.
		sounds.clear();
		soundsShuffle = null;
		try {
			// write out the empty list
			writeOutPlayList(new File(this.homedir + TUNES_LIST), this.sounds);
		} catch (Throwable thr) {
			lastError = thr.getMessage();
		}
		return sounds;
	}

	public void reset() {
		this.yesStack.clear();
	}

	public File getCurrentPlayList() {
		return this.playLists.getCurrentPlayList();
	}

	public void clearCurrentPlayList() {
		// Uses the same rejectList() call that tuneResponse makes when a playlist suggestion is
		// rejected.
		this.playLists.rejectList();
	}

}
