package au.com.ralmefen.pip.tunes;

import au.com.ralmefen.pip.utils.ShuffleList;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/* A class representing all known playlists.
 * 
 */

public class PlayLists {    
    private static Logger logger = Logger.getLogger(PlayLists.class.getName());
    
    // this is an ordered list of PlayLists (i.e. list) - but not thread safe.
    // the idea is that the list is navigated or shuffled by index then
    // accessed by idx to PlayLists. all PlayLists MUST exist.
    private ArrayList listOfPlayLists = new ArrayList();
    
    // this is a map, indexed by PlayList.getFile().getPath() to YesNoTune.
    private HashMap listMap = new HashMap();
    
    private int counter = 0;
    
    // set to the PlayList of the currently playing tune. 
    PlayList currentPlayList = null;
    
    // the list of tunes we are working through
    List playListTunes = null;
    // points to the next tune to play from playListTunes
    int playListCounter = 0;
    
    ShuffleList shuffle = null;

    PlayList restartPlayList = new PlayList(new File("RESTART"));
    
    public PlayLists() {
    }
    
    public int size() {
        return this.listOfPlayLists.size();
    }
    
    /**
     * Clearing the current playlist makes the next getNextTune() pick a fresh random playlist
     * instead of carrying on with this one.
     */
    public void rejectList() {
        logger.finer("called rejectList()");
        currentPlayList  = null;
    }
    
    // drops the playlist from the shuffle only; listOfPlayLists keeps it.
    private void remove(PlayList list) {
        this.shuffle.remove(list);
    }
    
    /**
     * The shuffle is built once, on first use; playlists added later through add() are not put
     * into it.
     */
    private PlayList getRandomPlayList() {
        if (shuffle == null ) {
            shuffle = new ShuffleList(this.listOfPlayLists);
        }
        return (PlayList) shuffle.getRandomTune();
    }
    
    /**
     * The counter is advanced before the check, so reaching the end of playListTunes, or having no
     * tunes yet, switches to another random playlist. Returns null once no playlist left in the
     * shuffle yields any tunes.
     */
    public Tune getNextTune() {
        logger.finer("getNextTune() currentPlayList " + this.currentPlayList);

        playListCounter++;        
        if ((playListTunes) == null || playListCounter >= playListTunes.size()) {
            currentPlayList = null;
        }
        if (currentPlayList == null) {
            while((currentPlayList = getRandomPlayList()) != null) {
                // Reset first so that a failed read leaves an empty list here rather than the
                // previous playlist's tunes; that playlist is then dropped below.
                this.playListTunes = new ArrayList();
                try {
                    this.playListTunes = HashMyTunes.readInPlayList(currentPlayList.getFile());
                }
                catch(Throwable t) {
                    logger.finer("Error loading playlist "+this.currentPlayList.getFile().getName());
                }
                if (playListTunes == null || playListTunes.size() == 0) {
                    // Empty or unreadable playlists leave the shuffle so they are not drawn again.
                    remove(currentPlayList);
                    currentPlayList = null;
                } else {
                    break;
                }
            }
            if (currentPlayList == null) {
                return null;
            }
            if (playListTunes.size() == 0) {
                return null;
            }
            // A newly chosen playlist starts from its first tune.
            playListCounter = 0;
        }
        logger.finer(" getting tune "+playListCounter);

        return new Tune((File) this.playListTunes.get(playListCounter));        
    }
    
    /**
     * The restart playlist is never stored. Each added playlist gets the next index, and playlists
     * with the same path share one YesNoTune.
     */
    public void add(PlayList list) {  
        if (HashMyTunes.isRestart(list)) {
            return;
        }
        this.listOfPlayLists.add(list);
        YesNoListItem listItem = list.listItem;
        listItem.setIndex(counter);
        counter++;
        YesNoTune tune;
        
        if ((tune = (YesNoTune) this.listMap.get(list.getFile().getPath())) == null) {
            tune = new YesNoTune();
            this.listMap.put(list.getFile().getPath(),tune);
        }
        list.setYesNoTune(tune);
        tune.add(listItem, list.isYes());
    }
    
    public File getCurrentPlayList() {
        if (this.currentPlayList == null) {
            return null;
        }
        return this.currentPlayList.getFile();
    }
    
    /**
     * A null or unknown playlist gets a new empty YesNoTune that is not stored in the map.
     */
    public YesNoTune getYesNoTune(PlayList tune) {
        YesNoTune n = null;
        if (tune != null) {
            n = (YesNoTune) this.listMap.get(tune.getFile().getPath());
        }
        if (n == null) {
            n = new YesNoTune();
        }
        return n; 
    }
    
    /**
     * Entries come out in HashMap order, one per path, under the bare file name. The YesNoTune
     * text starts with its own newline.
     */
    public void write(Writer out) throws IOException {
        YesNoTune tune;
        File f;
        String file; 
        Set s = listMap.keySet();
        for (Iterator iter = s.iterator(); iter.hasNext();) {
            file = (String) iter.next();
            f =  new File(file);
            tune = (YesNoTune) this.listMap.get(file);
            out.write(f.getName());
            out.write(tune.toString()+"\n");
        }
    }
}
