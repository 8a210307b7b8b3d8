/*
 * Holds the yes and no play records for one path, each list in the order add was called. PlayLists
 * and PlayedTunes keep one instance per file path and print it with toString when they write.
 * getClosest pairs items from two yes lists, turns them into positive time gaps and returns them
 * sorted smallest first.
 */
package au.com.ralmefen.pip.tunes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

/* A class that stores the yes and no list items of a tune.
 * 
 */

public class YesNoTune implements Cloneable{
    private static Logger logger = Logger.getLogger(YesNoTune.class.getName());
    
    /**
     * Public because PlayedTunes reads its size directly.
     */
    public ArrayList yesList = new ArrayList();
    ArrayList noList = new ArrayList();
      
    /**
     * Copies both lists so the clone can be changed on its own, but the YesNoListItem objects in
     * them are shared.
     */
    public Object clone () throws CloneNotSupportedException {
        YesNoTune copy = (YesNoTune) super.clone();
        copy.yesList = (ArrayList) yesList.clone();
        copy.noList = (ArrayList) noList.clone();
        return copy;
     }
    static YesNoListItemComparator yesNoListItemComparator = new YesNoListItemComparator();
    
    public YesNoTune() {
        
    }
    
    public void add(YesNoListItem item, boolean yes ) {
        if (yes) {
            yesList.add(item);
        } else {
            noList.add(item);
        }
    }
    
    // a list of the the preceding yes items.
    public List getNearestList() {
        ArrayList l = new ArrayList();
        // Starts at size-2 so the last added yes item is skipped, and the rest come out newest
        // first; for yesList [a, b, c] it returns [b, a].
        for(int i=yesList.size()-2; i >=0; i--) {
            l.add(yesList.get(i));
        }
        return l;
    }
    
    static public YesNoListItem[] getClosest(ArrayList last, ArrayList previous) {
        logger.finer("last : "+yesNoListToString(last));
        logger.finer("previous : "+yesNoListToString(previous));
        
        ArrayList nearestTimes = new ArrayList(20);
        YesNoListItem listItem1;
        YesNoListItem listItem2;
        YesNoListItem nearestListItem;
        // the end of the list.
        for (int i=last.size()-2; i >=0; i--) {
            listItem1 = (YesNoListItem)last.get(i);
            
            for (int j=previous.size()-2; j >=0; j--) {
                listItem2 = (YesNoListItem) previous.get(j);
                long time = listItem1.getTimePlayed() - listItem2.getTimePlayed();
                // only positive time differences are kept.
                if (time>0) {
                    // The gap is stored in the timePlayed field, together with the index of the
                    // item from last.
                    nearestListItem = new YesNoListItem(time, listItem1.getIndex());
                    // Equality is by index, so only the first positive gap found for each index is
                    // kept. When previous is in time order, that is the gap to the latest earlier
                    // item.
                    if (!nearestTimes.contains(nearestListItem)) {
                        nearestTimes.add(nearestListItem);
                    }
                }
            }
        }
        
        YesNoListItem[] outNearestTimes = (YesNoListItem[])nearestTimes.toArray(new YesNoListItem[0]);
    
        // The comparator orders items by timePlayed, which here holds the gap, so the nearest
        // pairs come first.
        Arrays.sort(outNearestTimes, yesNoListItemComparator);
        return outNearestTimes;
    }
    
    static public String yesNoListToString(ArrayList l) {
        String out = "";
        YesNoListItem listItem;
        for (int i=0; i<l.size(); i++) {
            listItem = (YesNoListItem) l.get(i);
            out = out + " " + listItem.toString();
        }
        return out;
    }
    
    /**
     * Produces a newline, "YES:", the yes items, then a newline, " NO:" and the no items, each
     * item with a leading space; the writers put this right after the file name.
     */
    public String toString() {
        YesNoListItem listItem;
        String listStr = "";
        listStr = listStr + "\nYES:";
        for (int i=0; i<yesList.size(); i++) {
            listItem = (YesNoListItem) yesList.get(i);
            listStr = listStr + " " + listItem.toString();
        }
        
        listStr = listStr + "\n NO:";
        for (int i=0; i<noList.size(); i++) {
            listItem = (YesNoListItem) noList.get(i);
            listStr = listStr + " " + listItem.toString();
        }
        return listStr;
    }
    
    private static class YesNoListItemComparator implements Comparator {
        public YesNoListItemComparator() {
        }
        
        /**
         * The times are compared directly instead of subtracted, so a large long difference cannot
         * overflow an int result.
         */
        public int compare(Object o1, Object o2) {
            YesNoListItem t1 = (YesNoListItem) o1;
            YesNoListItem t2 = (YesNoListItem) o2;
            
            if (t1.getTimePlayed() < t2.getTimePlayed()) {
                return -1;
            } else if (t1.getTimePlayed() == t2.getTimePlayed()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
    
    
    
    
}
