/*
 * Keeps the program's settings (pick mode, play order, last directory) in one static Properties
 * object that falls back to a DefaultProperties holding the built-in values. loadProperties(dir)
 * must run first: it records the directory, builds the defaults and overlays what pip.ini there
 * holds. Each setter changes one key and rewrites the whole file at once.
 */
package au.com.ralmefen.pip.utils;

import au.com.ralmefen.pip.tunes.HashMyTunes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * DefaultProperties: 
 * stores the properties the program will reference.  
 * Loads them from a properties file, falling back to the defaults 
 */
public class DefaultProperties extends Properties {
	final private static Logger logger = Logger.getLogger(DefaultProperties.class.getName());

	static final String CHOOSE = "choose"; 
	static final String SEQUENCE = "sequence"; 

	public static final String IN_ORDER = "In Order";
	public static final String SHUFFLE = "Shuffle";

	public static final String MY_CHOICE = "My Choice";
	public static final String PLAYLIST = "From my playlists";
	public static final String CHOOSE_FOR_ME = "Choose for me";
	
	final static String INI_NAME = "pip.ini";
	final static String HEADER = "Property file for PseudoIntelligentPlayer";
    
    final static String LAST_DIR = "last_directory";

 	// directory the properties file is read from and written to
    static private String homeDir = null;
 
	// this holds the loaded properties
	static private Properties props = null;
	 
	/**
	 * Getters read props, which is null until loadProperties runs, so earlier calls throw
	 * NullPointerException; a missing key yields its default.
	 */
	public static String getSequence() { return props.getProperty(SEQUENCE, IN_ORDER); }
    public static String getChoice() { return props.getProperty(CHOOSE, MY_CHOICE); }
    public static File getLastDir() { 
    	// The path is stored without its base root and rebuilt here with addBaseRoot; an unset
    	// value trims to an empty string.
    	return new File( HashMyTunes.addBaseRoot( props.getProperty(LAST_DIR, "").trim() ) ); 
    }

    public static void setSequence(String v) {
        props.setProperty(SEQUENCE, v);
        saveProperties();
    }
    public static void setChoice(String v) {
        props.setProperty(CHOOSE, v);
        saveProperties();
    }
    public static void setLastDir(File v) {
        props.setProperty(LAST_DIR, HashMyTunes.stripBaseRoot( v.getAbsolutePath() ));
        saveProperties();
    }

    /**
     * If the file cannot be read, the error is logged and props keeps only the built-in defaults.
     */
    public static void loadProperties(String dir) {
		// first set up the defaults
		DefaultProperties.props = new Properties(new DefaultProperties(dir));
		InputStream is = null;
		try {
		    // Open the file
		    is = new FileInputStream(homeDir + INI_NAME);
		    props.load(is);
		    is.close();
		    is = null;
		}
		catch (Throwable e)
		{
			if (is!=null)
				try {is.close();} catch (Throwable e1) {}
			logger.severe("Could not load properties file " + e.getMessage());
		}
	}
    
    public static void saveProperties() {
    	if (homeDir==null) throw new NullPointerException("Have to call loadProperties(homeDir) first");
        OutputStream os = null;
        try {
            // Open the file
            os = new FileOutputStream(homeDir + INI_NAME);
            // store writes only keys held by props itself, so values still coming from the
            // defaults are not written.
            props.store(os,HEADER);
            os.close();
            os = null;
        }
        catch (Throwable e)
        {
        	if (os!=null)
				try {os.close();} catch (Throwable e1) {}
			logger.severe("Could not load properties file " + e.getMessage());
        }
    }
    
    
    // Constructor
	public DefaultProperties(String dir) {
		// Building an instance also sets the shared homeDir that saveProperties checks.
		homeDir = dir;
        // Set some default values
        setProperty(CHOOSE, MY_CHOICE);
        setProperty(SEQUENCE, IN_ORDER);
        setProperty(LAST_DIR, "");
	}

}
