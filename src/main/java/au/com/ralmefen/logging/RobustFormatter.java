package au.com.ralmefen.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats what goes into the logs.
 */
public class RobustFormatter {

    /**
     * @return the throwable with its stack trace, as one string.
     */
    public static String toString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }
}
