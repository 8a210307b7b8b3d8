package au.com.ralmefen.pip.utils;

import au.com.ralmefen.pip.tunes.Tune;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

public class ShuffleList {
	final private static Logger logger = Logger.getLogger(ShuffleList.class.getName());

	Random rand = new Random();
	
	Tune currentTune = null;
	ArrayList listTunes =null;
	int ListCounter = 0;
	ArrayList shuffle = new ArrayList();
	
	boolean loopforever = true;
	
	List rejectTunes_Perm = new ArrayList();
	List rejectTunes_Temp = new ArrayList();

	
	public ShuffleList(ArrayList listTunes) {
		this(listTunes, true, new ArrayList(), new ArrayList());
	}
	
	/**
	 * The reject lists are kept by reference, not copied, so remove() and add() change the
	 * caller's temp list.
	 */
	public ShuffleList(ArrayList listTunes, boolean loopforever,
			List rejectTunes_Perm, List rejectTunes_Temp) {
		this.rejectTunes_Perm = rejectTunes_Perm;
		this.rejectTunes_Temp = rejectTunes_Temp;
		this.loopforever = loopforever;
		this.listTunes = listTunes;
		initializeShuffle();
	}
	public int size() {
		return shuffle.size();
	}
	
	/**
	 * Rebuilds the pool from a fresh copy of listTunes, so draws never shrink listTunes itself.
	 * The loops remove every duplicate of each rejected tune. Returns false when nothing is left.
	 */
	private boolean initializeShuffle() {
		//remove all tunes that are in the perm reject list and the temp reject list
		//from an independent copy of the incoming tune list
		this.shuffle = (ArrayList) this.listTunes.clone();
		
		for (Iterator iter = rejectTunes_Perm.iterator(); iter.hasNext();) {
		    Tune element = (Tune) iter.next();
		    while (shuffle.remove(element));
		}
		for (Iterator iter = rejectTunes_Temp.iterator(); iter.hasNext();) {
			Tune element = (Tune) iter.next();
			while (shuffle.remove(element));
		}
		return shuffle.size() > 0;  //return false if you have stripped out everything from your list
	}
	
	/**
	 * idx counts into the remaining pool, which shrinks with each draw, so it does not match
	 * listTunes positions.
	 */
	public Tune getTuneByIdx(int idx) {
		logger.finer("Choosing Tune by index " + idx + " " + shuffle.size());
		return (Tune) shuffle.get(idx);
	}
	
	public Tune getRandomTune() {
		currentTune = null;
		// An empty source list yields null even when loopforever is set.
		if (listTunes.size()==0) return null;
		
		//if shuffle is empty then..
		// if loopforever then re-initialise from the list of tunes
		// else return null
		if (shuffle.size()==0) {
			if (!loopforever) {
				logger.finer("End of Loop returning null.");
				return null;
			} else {
				logger.finer("Looping again");
				//make sure you still have something to play after you have set up
				//your shuffled list. (This will weed out the blacklisted ones). If not drop through
				//with the return null
				if (!initializeShuffle()) return null;
			}
		}
		
		logger.finer("Choosing Tune from "+shuffle.size());
		// The draw is uniform over what remains. All copies are then removed, so no tune repeats
		// until the pool is rebuilt.
		int int_random = rand.nextInt(shuffle.size());
		Tune nextTune = (Tune) shuffle.get(int_random);
		while (shuffle.remove(nextTune));
		logger.finer(" getRandom returning " + nextTune.getFile().getName());
		currentTune = nextTune;
		return nextTune;
	}
	
	public void add(Tune tune) {
		logger.finer("called add with '"+tune.getFile().getName()+"'");
		shuffle.add(tune);
		
		//whitelisted tunes are readded immediately even to shuffle which just played it
		while (rejectTunes_Temp.remove(tune));
	}
	
	/**
	 * The temp reject entry keeps the tune out of the pool after later rebuilds too. contains()
	 * stops it being listed twice.
	 */
	public void remove(Tune tune) {
		logger.finer("called remove with '"+tune.getFile().getName()+"'");
		if (!rejectTunes_Temp.contains(tune))
			rejectTunes_Temp.add(tune);
		while (shuffle.remove(tune));
	}
	
	public String debugToString(){
		String str = "ShuffleList\n";
		str += "shuffle ------------------\n";
		for (Iterator iter = shuffle.iterator(); iter.hasNext();) {
			Tune tune = (Tune) iter.next();
			str += tune+"\n";
		}
		str += "listTunes ------------------\n";
		for (Iterator iter = listTunes.iterator(); iter.hasNext();) {
			Tune tune = (Tune) iter.next();
			str += tune+"\n";
		}
		str += "rejectTunes_Perm ------------------\n";
		for (Iterator iter = rejectTunes_Perm.iterator(); iter.hasNext();) {
			Tune tune = (Tune) iter.next();
			str += tune+"\n";
		}
		str += "rejectTunes_Temp ------------------\n";
		for (Iterator iter = rejectTunes_Temp.iterator(); iter.hasNext();) {
			Tune tune = (Tune) iter.next();
			str += tune+"\n";
		}
		return str;
	}
}
