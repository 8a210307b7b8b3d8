/*
 * Mirrors System.out and System.err into a log. Each byte still goes to the original stream and is
 * also buffered until a newline. The finished line is then logged, at that stream's level, through
 * a logger named after the stream. logStdStreams installs both wrappers as autoflushing
 * PrintStreams, and the static flag records that logging setup has finished.
 */
package au.com.ralmefen.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies the standard streams into the log, and remembers that the logging
 * has been initialized.
 */
public class LogStdStreams extends OutputStream {

    private static boolean loggingInitialized = false;

    private OutputStream original;
    private Logger logger;
    private Level level;
    private ByteArrayOutputStream line = new ByteArrayOutputStream();

    private LogStdStreams(OutputStream original, String name, Level level, Handler handler) {
        this.original = original;
        this.level = level;
        logger = Logger.getLogger(name);
        // Without this, each line would also reach the root logger's handlers, which Logging gives
        // this same handler, so it would be written twice.
        logger.setUseParentHandlers(false);
        logger.addHandler(handler);
    }

    public static boolean isLoggingInitialized() {
        return loggingInitialized;
    }

    static void setLoggingInitialized() {
        loggingInitialized = true;
    }

    /**
     * sends System.out and System.err to the handler as well as to where they went
     */
    static void logStdStreams(Handler handler) {
        System.setOut(new PrintStream(new LogStdStreams(System.out, "System.out", Level.INFO, handler), true));
        System.setErr(new PrintStream(new LogStdStreams(System.err, "System.err", Level.SEVERE, handler), true));
    }

    public synchronized void write(int b) {
        try {
            original.write(b);
        } catch (Throwable ignore) {
        }
        if (b == '\n') {
            flush();
        } else if (b != '\r') {
            line.write(b);
        }
    }

    /**
     * Autoflushing PrintStreams also flush after each print, so text printed without a newline is
     * logged as its own partial line.
     */
    public synchronized void flush() {
        try {
            original.flush();
        } catch (Throwable ignore) {
        }
        if (line.size() > 0) {
            logger.logp(level, logger.getName(), null, line.toString());
            line.reset();
        }
    }
}
