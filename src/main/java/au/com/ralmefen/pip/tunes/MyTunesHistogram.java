/*
 * Builds a like/dislike score for every tune file named in log.pip and writes the scores to
 * histogramlog.csv. processLogFile reads the log line by line and hands each non-blank line to
 * parseAndUpdate. parseAndUpdate finds or adds the matching inner Tune in the shared sounds vector
 * and adjusts its count. main then sorts the collected tunes with TuneComparator, highest count
 * first, and writes one count,fileName line per tune.
 */
package au.com.ralmefen.pip.tunes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

public class MyTunesHistogram
{
    private static Logger logger = Logger.getLogger(MyTunesHistogram.class.getName());
    /**
     * Create a Histogram of liked and not liked songs.  This can be used
     *   to give each song a weight used in playing it. 
     */
    public MyTunesHistogram()
    {
    }
    /**
     * Only the second and third fields are used: the first is skipped, any second field other than
     * yes counts as a dislike, and the rest of the line after the comma is the file name. A new
     * file is scored before it is added, so its first entry already moves it off INITIAL_COUNT. A
     * bad line is reported with its line number and skipped.
     */
    private void parseAndUpdate(String line)
    {
        StringTokenizer st = new StringTokenizer(line,",");
        String yn;
        File file;
        Tune tune=null;
        boolean yesNo=false;
        Tune addedTune=null;
        try
        {
            st.nextToken();
            yn = st.nextToken().trim();
            if (yn.equalsIgnoreCase("yes"))
                yesNo = true;
            else
                yesNo = false;
            // The empty delimiter set returns the rest of the line including the comma after the
            // yes/no field; substring(1) removes it and keeps any commas in the file name. No trim
            // is done, so a space after that comma stays in the name.
            String fileName = st.nextToken("").substring(1);
            tune = new Tune(fileName);
            
            // indexOf relies on Tune.equals, which matches entries by file path.
            int index = sounds.indexOf(tune);
            if (index < 0)
            {
                tune.update(yesNo);
                sounds.add(tune);
            }
            else
                ((Tune) sounds.get(index)).update(yesNo);
        }
        catch( Throwable e )
        {
            System.err.println("Error in line:+"+lineCount+" "+e.getMessage());
        }
    }
    
    /**
     * A missing log file yields an empty array; any other error stops reading but still returns
     * the tunes gathered so far.
     */
    public Tune[] processLogFile()
    {
        String line="";
        try
        {
            System.err.println("Processing logfile "+new File(LOG_FILE).getCanonicalPath());
            BufferedReader br = new BufferedReader(new FileReader(LOG_FILE));
            while( (line = br.readLine()) != null){
                // Counted before blank lines are skipped, so error messages give the line's real
                // position in the file.
                lineCount++;
                line = line.trim();
                if (line.length() > 0)
                {
                    parseAndUpdate(line);
                }
            }
            br.close();
        }
        catch( FileNotFoundException f )
        {
            System.err.println("Could not find "+LOG_FILE);
        }
        catch( Throwable e )
        {
            System.err.println("Error "+e.getMessage());
        }
        System.err.println("Added "+sounds.size()+" tunes");
        return (Tune[]) sounds.toArray(new Tune[sounds.size()]);
    }
    /**
     * Writes the tunes in the order they were first seen in the log, unsorted.
     */
    private void writeHistogram()
    {
        try
        {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(CSV_FILE)));
            Tune t = null;
            for (Enumeration e = sounds.elements() ; e.hasMoreElements() ;) {
                  t = (Tune) e.nextElement();
                  pw.write(t.write()+"\n");
            }
            pw.close();
            System.err.println("Histogram written to "+new File(CSV_FILE).getCanonicalPath());
        }
        catch( Throwable e )
        {
            System.err.println(e.getMessage());
        }
    }
    
    private void writeHistogramArray(Tune[] tunes)
    {
        try
        {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(CSV_FILE)));
            Tune t = null;
            for (int i=0;i<tunes.length;i++) {
                  t = tunes[i];
                  pw.write(t.write()+"\n");
            }
            pw.close();
            System.err.println("Sorted Histogram written to "+new File(CSV_FILE).getCanonicalPath());
        }
        catch( Throwable e )
        {
            System.err.println(e.getMessage());
        }
    }
    public static void main(String[] args)
    {
        MyTunesHistogram h = new MyTunesHistogram();
        TuneComparator comparator = new TuneComparator();
        Tune[] tunes = h.processLogFile();
        Arrays.sort(tunes,comparator);
        h.writeHistogramArray(tunes);
    }
    /**
     * Scoring: a tune starts at 10, gains 1 per yes and loses 3 per no, but never drops below 1.
     * For example yes, no, no gives 10, 11, 8, 5, while four noes give 7, 4, 1, 1.
     */
    final int INITIAL_COUNT=10;
    final int YES_COUNT=1;
    final int NO_COUNT=-3;
    final int MINIMUM_COUNT=1;
    final String LOG_FILE="log.pip";
    final String CSV_FILE="histogramlog.csv";
    
    int lineCount=0;
    int numOfSounds=0;
    Vector sounds = new Vector();

    /**
     * Orders tunes by descending count so the best liked come first; equal counts compare as 0,
     * and because Arrays.sort on objects is stable they keep their log order.
     */
    public static class TuneComparator implements java.util.Comparator{
        public int compare(Object o1,Object o2)
        {
            int count1 = ((Tune) o1).getCount();
            int count2 = ((Tune) o2).getCount();
            if (count1 < count2)
                return 1;
            else if (count1==count2)
                return 0;
            else
                return -1;
        }
        
        public boolean equals(Object obj)
        {
            return super.equals(obj);
        }
    }

    /**
     * Inner rather than static, so each instance reads the scoring constants of its enclosing
     * MyTunesHistogram; it is separate from the package's Tune class.
     */
    protected class Tune
    {
        File file=null;
        int count=INITIAL_COUNT;
        
        public Tune(String fileName){
            this.file=new File(fileName);
        }
        
        public void yes()
        {
            count += YES_COUNT;
        }
        
        public void no()
        {
            count += NO_COUNT;
            if (count < MINIMUM_COUNT)
                count = MINIMUM_COUNT;
        }
        protected Tune(){};
        
        public void update( boolean liked )
        {
            if (liked)
                yes();
            else
                no();
        }
        
        public File getFile()
        {
            return file;
        }

        public int getCount()
        {
            return count;
        }

        /**
         * Equal only to another instance of exactly the same class whose File compares equal, so
         * repeated paths in the log map to one entry.
         */
        public boolean equals(Object obj)
        {
            if (obj==null || !obj.getClass().equals(getClass()) || file.compareTo(((Tune)obj).getFile()) !=0)
                return false;
            return true;
        }

        /**
         * Emits the count and only the file's name, not its directory.
         */
        public String write()
        {
            return getCount()+","+getFile().getName();
        }
    }
}
