/*
 * Wraps a file as a tune, storing its absolute path unless HashMyTunes.isRestart marks it as the
 * restart marker, which is kept exactly as given. Equality compares the files, and any two restart
 * markers are equal. write strips the base root from the path, and setFileString adds it back
 * before resolving.
 */
package au.com.ralmefen.pip.tunes;

import java.io.File;
import java.util.logging.Logger;

/* a simple class reprenting a tune filename.
 * 
 */

public class Tune implements Cloneable{
    private static Logger logger = Logger.getLogger(Tune.class.getName());
    
    public final static int YES = 1;
    public final static int NO = 0;
    public final static int FAILED = -1;
    
    // the tune's file, with path.
    File file = null;
       
    /**
     * super.clone is a shallow copy, so the clone refers to the same File object.
     */
    public Object clone () throws CloneNotSupportedException {
       return super.clone();
    }
    
   
    
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ( !(o instanceof Tune)) {
            return false;
        }
        Tune t = (Tune)o;
        // Two restart markers are equal whatever their paths, so this check comes before the path
        // comparison.
        if (HashMyTunes.isRestart(this.file)&&HashMyTunes.isRestart(t)) {
            return true;
        }      
        return this.file.compareTo(t.getFile()) == 0;
    }
    
    /**
     * The path is lowercased, so files that File.compareTo treats as equal on a case-insensitive
     * file system still get the same hash.
     */
    public int hashCode() {
        return this.file.toString().toLowerCase().hashCode();
    }
    
    /**
     * Leaves file null; toString and write both handle that case.
     */
    protected Tune() {
        
    }
    public Tune(File file) {
        setFile(file);
    }
    
    /**
     * Storing the absolute form means relative and absolute names for the same file compare equal.
     */
    private void setFile(File file) {
        if (HashMyTunes.isRestart(file)) {
            this.file = file;
        } else {    
            this.file = file.getAbsoluteFile();
        }
    }
    
    protected void setFileString(String file) {
        File f = new File(HashMyTunes.addBaseRoot(file));
        if (HashMyTunes.isRestart(f)) {
            this.file = f;
        } else {
            this.file = f.getAbsoluteFile();
        }
        
    }
    
    public Tune(String file) {
        this(new File(file));
    }
    public File getFile() {
        return this.file;
    }
    
    /**
     * Returns an empty string when no file is set, otherwise the path without the base root, the
     * reverse of setFileString.
     */
    public String write() {
        if (file == null) {
            return "";
        }
        return HashMyTunes.stripBaseRoot(this.file.getPath());
    }
    
    public static String write(Tune t) {
        return t.write();
    }
    
    public static Tune read(String file) {
        return new Tune(file);
    }
    
    public String toString() {
        if (this.file != null) {
            return file.toString(); 
        }
        return "file not set.";
    }
      
}
