/*
 * Sits between the PseudoIntelligentPlayer and an IMyTunes backend, which the constructor creates
 * as a HashMyTunes and initializes. It forwards playlist and collection calls to the backend,
 * passes the user's responses on, and chooses the next tune. In PLAYLIST or CHOOSE_FOR_ME mode the
 * backend picks; in MY_CHOICE mode, or when the backend returns null, it steps through knownTunes
 * in order or draws at random from shuffleVector. knownTunes is loaded by getAllTunes and must be
 * set before local selection or setSequence(false) run; most methods are synchronized because they
 * share currentTune, num and the shuffle pool.
 */
package au.com.ralmefen.pip.tunes;

import au.com.ralmefen.pip.PseudoIntelligentPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Logger;

public class MyTunesLayer
{
    private static Logger logger = Logger.getLogger(MyTunesLayer.class.getName());
    
    static final int IN_ORDER=0;
    static final int SHUFFLE=1;
    public static final int MY_CHOICE=2;
    public static final int PLAYLIST=3;
    public static final int CHOOSE_FOR_ME=4;

    /**
     * Maps a list of Tune objects to their Files in the same order, the form handed back to the
     * player.
     */
    public static List copyTunesToFilesList(List sourceTunes)
    {
        ArrayList file = new ArrayList(sourceTunes.size());
        for( Iterator i = sourceTunes.iterator(); i.hasNext(); )
        {
            Tune tune = (Tune) i.next();
            file.add(tune.getFile());
        }
        return file;
    }
    
    public void savePlayList(File file,List tunes) throws IOException
    {
        myTunes.savePlayList(file,tunes);
    }

    public List openPlayList(File file) throws IOException
    {
        return myTunes.openPlayList(file);
    }
    
    public void reset()
    {
        myTunes.reset();
    }
    
    public File getCurrentPlayList()
    {
        return myTunes.getCurrentPlayList();
    }
    
    public void clearCurrentPlayList()
    {
        myTunes.clearCurrentPlayList();
    }
    
    public synchronized int getChoose()
    {
        return choose;
    }

    /**
     * Only PLAYLIST and CHOOSE_FOR_ME are forwarded to the backend; any other value selects
     * MY_CHOICE locally and leaves the backend's choice as it was.
     */
    public synchronized void setChoose(int choose)
    {
        if (choose == PLAYLIST)
        {
            myTunes.setChoice(PLAYLIST);
            this.choose=MyTunesLayer.PLAYLIST;
        }
        else if (choose == CHOOSE_FOR_ME)
        {
            myTunes.setChoice(CHOOSE_FOR_ME);
            this.choose=MyTunesLayer.CHOOSE_FOR_ME;
        }
        else
            this.choose=MY_CHOICE;
    }

    /**
     * Turning sequence off refills the shuffle pool with every known tune; turning it on leaves
     * the pool, which getNextTune clears on its first sequential pick.
     */
    public synchronized void setSequence(boolean sequence)
    {
        this.sequence=sequence;
        if (!this.sequence)
        {
            shuffleVector = new Vector();
            for( Iterator i = knownTunes.iterator(); i.hasNext(); )
            {
                shuffleVector.add(i.next());
            }
        }
    }
    
    /**
     * num becomes the tune's position in knownTunes, or -1 if it is not there, and the tune leaves
     * the shuffle pool so shuffle does not pick it again this cycle; matching uses equals.
     */
    public synchronized Tune startWith(Tune tune)
    {
        num = knownTunes.indexOf(tune);
        if (shuffleVector.contains(tune))
            shuffleVector.remove(tune);
        currentTune = tune;
        logger.finer("current Tune in Layer is '"+currentTune.toString()+"'");
        return currentTune;
    }

    /**
     * On a null result knownTunes becomes an empty Vector and that Vector itself is returned;
     * otherwise the backend's list is kept and a File list is returned.
     */
    public synchronized List getAllTunes()
    {
        List list = myTunes.getAllTunes();
        if (list == null)
        {
            System.err.println("getAllTunes Error '"+myTunes.getLastErrorMsg()+"'");
            knownTunes = new Vector();
            return knownTunes;
        }
        knownTunes=list;
        return copyTunesToFilesList(knownTunes);
    }

    /**
     * Records a liked or disliked response for the current tune, then picks the next; a failed
     * report is only printed.
     */
    public synchronized Tune getNext(boolean goodTune)
    {
        logger.finer(" Called layer.getNext "+goodTune);
        // response: 1 liked, 0 didn't like
        if (!myTunes.tuneResponse(currentTune,goodTune?Tune.YES:Tune.NO))
        {
            System.err.println("getNext Error '"+myTunes.getLastErrorMsg()+"'");
        }
        return getNextTune();
    }
    
    public synchronized Tune getNextTune()
    {
        logger.finer(" Called layer.getNextTune ");
        Tune tune = null;
        // When the backend gives no tune, the player is told to select my-choice and a tune is
        // chosen locally below.
        if (choose != MY_CHOICE)
        {
            tune = myTunes.nextTune();
            if (tune == null)
            {
                logger.finer("myTunes returned null, fall back to my choice");
                String errorString = myTunes.getLastErrorMsg();
                if (errorString != null && errorString.length()>0)
                {
                    System.err.println("getNext Error '"+myTunes.getLastErrorMsg()+"'");
                }
                player.setMyChoiceSelected();
            }
        }
        if (choose == MY_CHOICE || tune == null)
        {
            if (knownTunes.size()==0)
            {
                logger.finer("knowTune empty returning null");
                return null;
            }
            if (sequence)
            {
                // The position is re-read from currentTune so the walk follows whatever tune was
                // last played; if it is no longer in the list the old num is kept. With three
                // tunes and the current one at index 2, num becomes 3 and wraps to 0.
                if (currentTune!=null)
                {
                    int newIndex = knownTunes.indexOf(currentTune);
                    if (newIndex >=0 )
                        num = newIndex;
                }
                logger.finer("sequence num="+num);
                num++;
                if (num >= knownTunes.size())
                    num=0;
                // A new Tune is built from the file rather than handing out the list's own object.
                tune = new Tune(((Tune) knownTunes.get(num)).getFile());
                shuffleVector.clear();
            }
            else
            {
                logger.finer("  shuffle");
                // An exhausted pool is refilled with every known tune, so tunes are drawn without
                // repeats until the pool runs out, then the cycle starts again.
                if ((shuffleVector.size()==0)&&(knownTunes.size()>0))
                    setSequence(false);
                logger.finer("  shuffle size:"+shuffleVector.size());
                if (shuffleVector.size()>0)
                {
                    tune=(Tune) shuffleVector.remove(rand.nextInt(shuffleVector.size()));
                 }
            }
        }
        currentTune=tune;
        logger.finer(" returning tune"+tune.getFile().getName());
        return tune;
    }

    /**
     * Reports the current tune as cut short with Tune.FAILED, then moves on to the next.
     */
    public synchronized Tune lastTuneFailed()
    {
        logger.finer("Called lastTuneFailed() currentTune "+(currentTune==null?"null":currentTune.toString()));
        // response -1: tune was cut short
        if (!myTunes.tuneResponse(currentTune,Tune.FAILED))
        {
            System.err.println("lastTuneFailed Error '"+myTunes.getLastErrorMsg()+"'");
        }
       return getNextTune();
    }

    /**
     * Records the response without choosing another tune.
     */
    public synchronized void lastTune(boolean goodTune)
    {
        logger.finer(" Called layer.lastTune "+goodTune);
        if (!myTunes.tuneResponse(currentTune,goodTune?Tune.YES:Tune.NO))
        {
            System.err.println("lastTune Error '"+myTunes.getLastErrorMsg()+"'");
        }
    }

    /**
     * Only entries that are regular files are kept; each becomes a Tune and joins the shuffle pool
     * if not already there. The list goes to the backend, whose returned list comes back as Files;
     * knownTunes is not changed here.
     */
    public synchronized List addTunes(List list)
    {
        List copy = new ArrayList();
        if (list != null && list.size() !=0)
        {
            File[] array = (File[]) list.toArray(new File[list.size()]);
            for (int i=0; i<array.length;i++)
            {
                File file = array[i];
                if (file.isFile())
                {
                    Tune tune = new Tune(file);
                    copy.add(tune);
                    if (!shuffleVector.contains(tune))
                        shuffleVector.add(tune);
                }
            }
        }
        return copyTunesToFilesList(myTunes.addTunes(copy));
   }
    
    public synchronized List removeTunes(List list)
    {
        List tuneList = new ArrayList();
        // Removing the single current tune steps num back one so the next sequential pick lands on
        // the tune that takes its place. With [a,b,c] and b current at 1, num becomes 0; once b is
        // gone from knownTunes indexOf misses, num++ gives 1, which is c.
        if (list != null && list.size()==1)
        {
            if (currentTune != null)
            {
                File file = (File)list.get(0);
                if (file.equals(currentTune.getFile()))
                {
                    logger.finer("Removing currentTune");
                    if (num >=0)
                        num--;
                }
            }
        }
        if (list != null && list.size() !=0)
        {
            for( Iterator i = list.iterator(); i.hasNext(); )
            {
                Tune tune = new Tune((File) i.next());
                tuneList.add(tune);
                if (shuffleVector.contains(tune))
                    shuffleVector.remove(tune);
            }   
        }
        return copyTunesToFilesList(myTunes.removeTunes(tuneList));
    }

    /**
     * Empties the local shuffle pool too; the backend's result is returned as is, not converted to
     * Files.
     */
    public synchronized List clearTunes()
    {
        shuffleVector.clear();
        return myTunes.clearTunes();
    }
    
    /**
     * num is the last sequential position in knownTunes, -1 after startWith with an unknown tune.
     * choose starts as MY_CHOICE and sequence as false, so local picks are shuffled until changed.
     */
    int num=0;
    List knownTunes=null;
    Tune currentTune=null;
    int choose=MY_CHOICE;
    boolean sequence=false;
    Random rand = new Random();
    Vector shuffleVector = new Vector();
    IMyTunes myTunes=null;
    PseudoIntelligentPlayer player=null;

//  Add A tune to the list of tunes played
    public List addTune(File file)
    {
        Vector tunes = new Vector();
        tunes.add(file);
        return addTunes(tunes);
    }

//  Remove A tune from the list of tunes played
    public List removeTune(File file)
    {
        Vector tunes = new Vector();
        tunes.add(file);
        return removeTunes(tunes);
    }
    
    /**
     * A failed initialize is only logged; the layer is still constructed and later calls go to the
     * same backend.
     */
    public MyTunesLayer(PseudoIntelligentPlayer player)
    {
        super();
        this.player = player;
        myTunes = new HashMyTunes(this.player);
        if (!myTunes.initialize())
            logger.severe("MyTunesLayer Error '"+myTunes.getLastErrorMsg()+"'");
    }
}
