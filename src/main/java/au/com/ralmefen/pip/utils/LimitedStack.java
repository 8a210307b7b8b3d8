/*
 * A stack capped at stackLimit elements (5 unless given) that drops its oldest entry when a push
 * goes past the cap.
 */
package au.com.ralmefen.pip.utils;

import java.util.Stack;
import java.util.logging.Logger;

public class LimitedStack extends Stack {
	final private static Logger logger = Logger.getLogger(LimitedStack.class.getName());
	
	int stackLimit=5;

	public LimitedStack() {}
	public LimitedStack(int stackLimit) {
		super();
		this.stackLimit = stackLimit;
	}
	public Object push(Object item) {
        Object returnValue = super.push(item);
        // Removing index 0 drops the bottom item: with limit 5, the sixth push leaves only the
        // last five pushed.
        if (this.size() > stackLimit) 
            this.removeElementAt(0);
        return returnValue;
    }
	public String toString() {
		String output="";
		if (this.isEmpty()) return "YesStack is empty";
		output += "stack size:"+size()+"\n";
		for (int r=this.size()-1; r >= 0 ; r--) {
			output += "--"+r+"--"+"  "+this.elementAt(r).toString()+"\n";
		}
		return output;
	}
}
