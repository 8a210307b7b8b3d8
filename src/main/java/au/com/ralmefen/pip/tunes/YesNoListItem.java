/*
 * Records one play of an item: the time it was played in milliseconds, with -1 meaning unset, and
 * its index in the owning list. Equality and hashCode use only the index, so two items with the
 * same index but different times are equal. YesNoTune.getClosest relies on this to keep at most
 * one gap per index.
 */
package au.com.ralmefen.pip.tunes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

/* response to Tune.
 * 
 */

public class YesNoListItem {
    private static Logger logger = Logger.getLogger(YesNoListItem.class.getName());
    
    protected long timePlayed = -1;
    protected int index = -1;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z");
        
    public YesNoListItem(long timePlayed, int index) {
        this.timePlayed = timePlayed;
        this.index = index;
    }
    
    public long getTimePlayed() {
        return timePlayed;
    }
    public boolean equals(Object o) {
        if (o == null||!o.getClass().equals(this.getClass())) {
            return false;
        }
        return index == ((YesNoListItem)o).getIndex(); 
    }
    
    public int hashCode() {
        return new Integer(index).hashCode();
    }
    
    public void setIndex(int idx) {
        this.index = idx;
    }
    
    public String getTimePlayedString() {
        // A negative time means no time was recorded, so it is shown as a message instead of a
        // date.
        if (timePlayed < 0) {
            return "TimePlayed not set";
        }
        return dateFormat.format(new Date(timePlayed));
    }
    
    public int getIndex() {
        return index;
    }
    
    public String toString() { 
        return getTimePlayedString()+" "+index;
    }
}
