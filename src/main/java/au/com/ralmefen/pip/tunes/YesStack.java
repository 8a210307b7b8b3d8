/*
 * Picks the next tune to suggest by following the listener's recent "yes" answers. Accepted
 * ListTunes are pushed onto a bounded stack. Once it holds two, getNextTune pops both and asks
 * YesNoTune.getClosest for candidate indices into hashMyTunes.playedTunes. From each candidate it
 * scans forward for a tune that is marked yes and not rejected. suggestionRejected moves on to the
 * next candidate or, after repeated rejections, empties the stack, while rejectedPositions,
 * noStack and previousReturnedStack keep a position or tune from being offered again until clear()
 * empties them. When no candidate works, getNextTune falls back to hashMyTunes.chooseRandomTune.
 */
package au.com.ralmefen.pip.tunes;

import au.com.ralmefen.pip.utils.LimitedStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YesStack
{
	private static Logger logger = Logger.getLogger(YesStack.class.getName());

	public static final int STACK_LIMIT = 2;
	/**
	 * Holds the recent accepted tunes; lookForLock pops two of them, so it only runs once the size
	 * reaches STACK_LIMIT.
	 */
	LimitedStack stack = new LimitedStack(STACK_LIMIT);
	ArrayList noStack = new ArrayList();
	Stack previousReturnedStack = new Stack();
	/**
	 * Index into playedTunes to resume scanning from on the next call; -1 means there is no
	 * current lock.
	 */
	int lockPosition = -1;
	int MAX_REJECTIONS =5;
	/**
	 * Positions already handed out; searchFromPosition adds its start index here and skips any
	 * index listed.
	 */
	ArrayList rejectedPositions = new ArrayList();
	int rejectionCounter = 0;
	/**
	 * Candidates left over from the last lock search, consumed from the front.
	 */
	List lockPositions = new ArrayList();
	/**
	 * Forces a fresh lock search on the next full-stack call even while candidates remain; set
	 * back to true whenever every candidate fails.
	 */
	boolean startUp = true;
	HashMyTunes hashMyTunes = null;

	public YesStack(HashMyTunes hashMyTunes)
	{
		super();
		this.hashMyTunes = hashMyTunes;
	}
	protected ListTune getLastYes(){
		if(stack.isEmpty())
			return null;
		return (ListTune) stack.peek();
	}

	/**
	 * Pushes in list order, so the last element of syncList ends up on top.
	 */
	public void load(List syncList)
	{
		for (Iterator iterator = syncList.iterator(); iterator.hasNext();)
		{
			ListTune l = (ListTune) iterator.next();
			logger.finer("Initializing stack with "+l.toString());
			stack.push(l);
		}
	}

	public List getNoStack()
	{
		return noStack;
	}

	public List previousReturnedStack()
	{
		return previousReturnedStack;
	}

	/**
	 * With a full stack the candidates are dropped, so the next getNextTune recomputes them.
	 * Otherwise the rejection is counted. On the sixth rejection (more than MAX_REJECTIONS) with
	 * candidates still left, the stack is emptied. Otherwise lockPosition moves to the first
	 * remaining candidate not in rejectedPositions, or to -1 if there is none.
	 */
	public void suggestionRejected(Tune pickedTune)
	{
		logger.finer("Suggestion rejected");
		lockPosition = -1;
		if(stack.size() >= STACK_LIMIT)
		{
			lockPositions.clear();
			return;
		}

		rejectionCounter++;
		if(rejectionCounter > MAX_REJECTIONS && lockPositions.size() > 0)
		{
			logger.finer("Too many rejections start again and still some lockPositions.");
			stack.clear();
			lockPositions.clear();
			rejectionCounter = 0;
			return;
		}

		while(lockPositions.size() > 0)
		{
			YesNoListItem item = (YesNoListItem)lockPositions.remove(0);
			lockPosition = item.getIndex();
			Integer lockPos = new Integer(lockPosition);
			if(!rejectedPositions.contains(lockPos))
			{
				logger.finer("new position is :"+lockPosition);
				return;
			}

			logger.finer("new position rejected :"+lockPosition);
			lockPosition = -1;
		}
		lockPosition = -1;
	}

	public void pushNo(Tune pickedTune)
	{
		if(HashMyTunes.isRestart(pickedTune))
			return;
		noStack.add(pickedTune);
	}

	public boolean isEmpty()
	{
		return stack.isEmpty();
	}

	/**
	 * Removes the two newest tunes from the stack, so the caller must ensure it holds at least
	 * two.
	 */
	private YesNoListItem [] lookForLock(){
		ListTune lt1 = (ListTune) stack.pop();
		ListTune lt2 = (ListTune) stack.pop();
		return YesNoTune.getClosest(lt1.getYesNoTune().yesList, lt2.getYesNoTune().yesList);
	}

	public Tune getNextTune(){
		logger.finer("YesStack.getNextTune()");
		if(hashMyTunes.playedTunes.size() == 0 || isEmpty())
		{
			logger.finer("YesStack empty getRandom");
			return hashMyTunes.chooseRandomTune();
		}

		// just put what ever I had back.
		// Look for a lock if the ListTunes look the same

		if(stack.size() >= STACK_LIMIT &&
				(lockPositions.isEmpty() || startUp))
		{
			startUp = false;
			logger.finer("Looking for Lock:");
			ListTune lastPop = (ListTune) stack.peek();
			YesNoListItem [] locks = lookForLock();

			// With exactly two entries both pops leave the stack empty; putting the newest back
			// keeps one anchor for later pushes to pair with.
			if(stack.isEmpty())
			{
				stack.push(lastPop);
			}

			if(logger.isLoggable(Level.FINER))
			{
				String msg = "Found Locks:\n";
				for (int i = 0; i < locks.length; i++) 
				{
					msg += ""+locks[i].getIndex()+"\n";
				}
				logger.finer(msg);
			}

			lockPositions = new ArrayList();

			for (int i = 0; i < locks.length; i++) 
			{
				lockPositions.add(locks[i]);
			}

			// Tries each fresh candidate in order and returns the first whose forward scan finds a
			// playable tune.
			while(lockPositions.size() > 0)
			{
				YesNoListItem item = (YesNoListItem)lockPositions.remove(0);
				lockPosition = item.getIndex();
				if(lockPosition >= 0)
				{
					logger.finer("Have 2 Lock:"+lockPosition);
					lockPosition = searchFromPosition(lockPosition,hashMyTunes.playedTunes);
					if(lockPosition >= 0)
					{
						logger.finer("returning from 2 lock " + lockPosition);
						return (Tune) hashMyTunes.playedTunes.get(lockPosition);
					}
				}
			}
		}

		// Look from Curren Location onwrds.
		if(lockPosition >= 0)
		{
			logger.finer("Have Lock:"+lockPosition);
			lockPosition = searchFromPosition(lockPosition,hashMyTunes.playedTunes);
			if(lockPosition >= 0)
				return (Tune) hashMyTunes.playedTunes.get(lockPosition);
		}

		// Falls back to candidates left over from an earlier search that has not been exhausted
		// yet.
		while(lockPositions.size() > 0)
		{
			YesNoListItem item = (YesNoListItem)lockPositions.remove(0);
			lockPosition = item.getIndex();
			if(lockPosition >= 0)
			{
				logger.finer("Have Lock:"+lockPosition);
				lockPosition = searchFromPosition(lockPosition,hashMyTunes.playedTunes);
				if(lockPosition >= 0)
					return (Tune) hashMyTunes.playedTunes.get(lockPosition);
			}
		}

		// Every candidate failed, so the next call with a full stack searches for locks again.
		startUp = true;

		// unable to find so a new direction \
		logger.finer("Could not get lock. just choose one at random.");
		return hashMyTunes.chooseRandomTune();
	}

	/**
	 * Records the start index as rejected first, then returns the first later index whose tune is
	 * a yes, passes isRejected and is not in rejectedPositions. If the scan reaches the end it
	 * returns -1. Example: starting from 3, index 4 is not a yes and index 5 qualifies, so it
	 * returns 5 and rejectedPositions gains 3. The parameter hides the field of the same name; the
	 * caller stores the result in the field.
	 */
	private int searchFromPosition(int lockPosition, PlayedTunes playedTunes)
	{
		//	If there is a good lock position, then search from there to the end of the list
		rejectedPositions.add(new Integer(lockPosition));

		int i = lockPosition + 1;
		logger.finer("Searching from "+i);

		ListTune tmp = null;
		for (; i < playedTunes.size() ; i++)
		{
			tmp = (ListTune) playedTunes.get(i);
			logger.finer(" trying tune "+tmp.getFile().getName());
			if(tmp.isYes() && 
					!isRejected(tmp) && !rejectedPositions.contains(new Integer(i)))
			{
				// got one
				return i;
			}
		}


		return -1;
	}
	/**
	 * Restart tunes and tunes whose file is missing are always rejected, and a missing one is also
	 * added to noStack. Otherwise a tune is rejected if it was returned before, was answered no,
	 * or has an empty yes list in playedTunes.
	 */
	public boolean isRejected(Tune pickedTune)
	{
		if(HashMyTunes.isRestart(pickedTune))
			return true;

		if (!pickedTune.getFile().isFile())
		{
			noStack.add(pickedTune);
			return true;
		}

		return (
				previousReturnedStack.contains(pickedTune)  || 
				noStack.contains(pickedTune)  || 
				hashMyTunes.playedTunes.getYesNoTune(pickedTune).yesList.size() == 0
			   );
	}

	public void addPreviouslyReturned(Tune tune) {
		previousReturnedStack.push(tune);
	}

	/**
	 * Resets the stack and all rejection records; lockPositions, lockPosition and rejectionCounter
	 * keep their values.
	 */
	public void clear()
	{
		logger.finer("Clearing YesStack");
		stack.clear();
		clearPreviouslyReturned();
		noStack.clear();
		rejectedPositions.clear();
	}
	public void clearPreviouslyReturned() {
		previousReturnedStack.clear();
	}
	/**
	 * Null is an error, while restart tunes and tunes with fewer than two yes entries are skipped
	 * silently, so only tunes that can produce a lock reach the stack.
	 */
	public void push(ListTune yesListTune)
	{

		if(yesListTune == null)
		{
			throw new NullPointerException("Last Yes tune cannot be null.");
		}

		// other yesListTune != null
		if(HashMyTunes.isRestart(yesListTune) || yesListTune.getYesNoTune().yesList.size() < 2) return;

		// yesListTune is ok so push it.
		logger.finer("pushing yesTune:"+yesListTune.toString());
		stack.push(yesListTune);
		logger.finer("Stack is "+stack.toString());
	}

	public String toString()
	{
		return "YesStack:"+stack.toString();
	}

}
