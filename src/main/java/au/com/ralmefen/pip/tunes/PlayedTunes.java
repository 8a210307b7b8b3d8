package au.com.ralmefen.pip.tunes;

import au.com.ralmefen.pip.utils.ShuffleList;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

/* THe class stores an ordered list of tunes that have been played.
 * for each tune played it stores a yes/no markers, and the current index of the tune.
 * this is continually updated.
 * 
 */

public class PlayedTunes {
    
    private static Logger logger = Logger.getLogger(PlayedTunes.class.getName());
    
    // this is an ordered list of listtunes (i.e. list) but not thread safe.
    // the idea is that the list is navigated or shuffled by index then accessed by idx to listtunes.
    // all tune should exist.
    private ArrayList tuneList = new ArrayList();
    
    // this is a map, indexed by tune.getFile().getPath() to yesnotune
    private HashMap tuneMap = new HashMap();
    
    private int counter = 0;
       
    Random rand = new Random();
      
    ShuffleList shuffle = null;
    
    public PlayedTunes() {    
    }
    
    /**
     * The next getRandomTune() or getShuffleSize() rebuilds the shuffle from the stack it is
     * given.
     */
    public void clearShuffle() {
        shuffle = null;
    }
    
    public int size() {
        return this.tuneList.size();
    }
    
    public ListTune get(int idx) {
        return (ListTune) this.tuneList.get(idx);
    }
    
    /**
     * Random.nextInt throws IllegalArgumentException when tuneList is empty.
     */
    public int getRandomIdx() {
        return rand.nextInt(this.tuneList.size());
    }
    
    /**
     * Walks back from the newest entry, skipping restart entries, and keeps tunes whose YesNoTune
     * has more than one yes item. A tune marked yes several times can appear more than once. With
     * num of zero or less, the first match is still returned.
     */
    public List getLastYesTunes(int num) {
        logger.finer("getLastYesTunes "+num);
        List l = new ArrayList();
        ListTune lt;
        int idx = tuneList.size() -1;
        while(idx >= 0) {        
            lt = (ListTune) this.tuneList.get(idx--);
            if (HashMyTunes.isRestart(lt)) {
                continue;
            }
            if (lt.getYesNoTune().yesList.size()>1) {
                l.add(lt);
                if (l.size() >= num) {
                    return l;
                }
            }
        }
        return l;
    }
       
    public int getShuffleSize(YesStack stack) {
        
        // Unlike getRandomTune(), this also rebuilds a shuffle that has been emptied.
        if (shuffle == null||shuffle.size() == 0) {
          shuffle = new ShuffleList(tuneList, false, stack.getNoStack(),stack.previousReturnedStack());
        }
        return shuffle.size();
    }
    
    /**
     * The shuffle must be built first by getShuffleSize() or getRandomTune(); it is null until
     * then.
     */
    public Tune getTuneByIdx(int idx) {
        return this.shuffle.getTuneByIdx(idx);
    }
    
    /* Return a random tune, building the shuffle list from the
     * stack's no stack and previously returned stack if needed.
     * 
     * Wrapper for shuffle list.
     * 
     */
    public Tune getRandomTune(YesStack stack) {
        logger.finer("called getRandomTune with "+ stack.toString());
        if (shuffle == null) {
          shuffle = new ShuffleList(tuneList, false, stack.getNoStack(),stack.previousReturnedStack());
        }
        return shuffle.getRandomTune();
    }
    
    
    public void add(ListTune listTune) {
        if (HashMyTunes.isRestart(listTune)) {
            return;
        }
        // A tune being added is taken out of the current shuffle.
        if (shuffle != null) {
            shuffle.remove(listTune);
        }
        YesNoListItem listItem = listTune.listItem;
        // Only yes tunes advance the counter, so a no item gets the same index as the next yes
        // tune, and YesNoListItem.equals treats the two as equal.
        listItem.setIndex(counter);
        if (listTune.isYes()) {
            this.tuneList.add(listTune);
            counter++;
        }
        YesNoTune tune;
        
        if ((tune = (YesNoTune) this.tuneMap.get(listTune.getFile().getPath())) == null) {
            tune = new YesNoTune();
            this.tuneMap.put(listTune.getFile().getPath(),tune);
        }
        listTune.setYesNoTune(tune);
        tune.add(listItem, listTune.isYes());
    }
    
    
    public YesNoTune getYesNoTune(Tune tune) {
        YesNoTune n = null;
        if (tune != null) {
            n = (YesNoTune) this.tuneMap.get(tune.getFile().getPath());
        }
        if (n == null) {
            n = new YesNoTune();
        }
        return n; 
    }
    
    /**
     * Writes the per-path history in HashMap order, then the yes tunes in play order. Each [n]
     * matches the index given to that tune's item in add().
     */
    public void write(Writer out) throws IOException {
        YesNoTune tune;
        File f;
        ListTune t;
        String file; 
        Set s = tuneMap.keySet();
        for (Iterator iter = s.iterator(); iter.hasNext();) {
            file = (String) iter.next();
            f =  new File(file);
            tune = (YesNoTune) this.tuneMap.get(file);
            out.write(f.getName());
            out.write(tune.toString()+"\n");
        }    
        // the tune listing is numbered by its own local counter.
        int counter = 0;
        for (Iterator iter = tuneList.iterator();  iter.hasNext();) {
            t = (ListTune) iter.next();
            out.write("["+counter+"] "+t.getFile().getName()+"\n");
            counter++;
        }
    }

}
