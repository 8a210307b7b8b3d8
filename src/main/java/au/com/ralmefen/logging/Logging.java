package au.com.ralmefen.logging;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Sends the java.util.logging records to a log file.
 */
public class Logging {

    /**
     * @param fileName the log file; its folder is made where it is missing
     * @param header the line at the top of the log file
     * @param logStdStreams whether System.out and System.err are copied into the log
     * @param maxKBytes the size, in kilobytes, that the log file may grow to
     */
    public static void initializeLogging(String fileName, final String header, boolean logStdStreams, int maxKBytes) {
        if (LogStdStreams.isLoggingInitialized()) {
            return;
        }
        try {
            File logFile = new File(fileName).getAbsoluteFile();
            logFile.getParentFile().mkdirs();
            Handler handler = new FileHandler(logFile.getPath(), maxKBytes * 1024, 1, false);
            handler.setFormatter(new SimpleFormatter() {
                public String getHead(Handler h) {
                    return header + System.lineSeparator();
                }
            });
            Logger.getLogger("").addHandler(handler);
            if (logStdStreams) {
                LogStdStreams.logStdStreams(handler);
            }
            LogStdStreams.setLoggingInitialized();
        } catch (Throwable t) {
            System.err.println("Could not initialize logging to " + fileName);
            System.err.println(RobustFormatter.toString(t));
        }
    }
}
