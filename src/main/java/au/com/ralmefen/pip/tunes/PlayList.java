/*
 * Records a playlist file together with whether it was opened or saved, and when. It follows the
 * same layout as ListTune, but the middle field of a date,open/save,fileName line is open or save,
 * kept in the yesNo flag as true for open and false for save. When a listItem is present, write
 * and toString put the time and that word in front of the superclass output or the file name.
 */
package au.com.ralmefen.pip.tunes;

import java.io.File;
import java.text.ParsePosition;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class PlayList extends Tune implements Cloneable
{
    private static Logger logger = Logger.getLogger(PlayList.class.getName());
    
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
    public void setYesNoTune(YesNoTune yesNoTune)
    {
        this.yesNoTune = yesNoTune;
    }

    public YesNoTune getYesNoTune()
    {
        return this.yesNoTune;
    }
    
    private PlayList(){};
    
    public PlayList(File file)
    {
        super(file);
    }
    
    /**
     * Stamps the current time; the index is -1, as in the String constructor.
     */
    public PlayList(File file,boolean yesNo)
    {
        super(file);
        this.yesNo=yesNo;
        listItem = new YesNoListItem(new Date().getTime(),-1);
    }
    
    public int getIndex()
    {
        return listItem.getIndex();
    }
    
    /**
     * Needs at least three comma-separated fields, a date that consumes the whole first field, and
     * open or save in any case as the second; anything else throws IllegalArgumentException.
     */
    public PlayList(String s)
    {
        StringTokenizer st = new StringTokenizer(s,",");
        if (st.countTokens() < 3)
            throw new IllegalArgumentException("Line does not have date,open/close,fileName '"+s+"'");
        String dateStr = st.nextToken().trim();
        ParsePosition ps = new ParsePosition(0);
        Date d = YesNoListItem.dateFormat.parse(dateStr,ps);
        if (d == null || ps.getIndex() != dateStr.length())
            throw new IllegalArgumentException("Line does not have date,open/close,fileName '"+s+"'");
        String yn = st.nextToken().trim();
        if (yn.equalsIgnoreCase("open"))
            yesNo = true;
        else if (yn.equalsIgnoreCase("save"))
            yesNo = false;
        else
            throw new IllegalArgumentException("Line does not have date,open/close,fileName '"+s+"'");
            
        listItem = new YesNoListItem(d.getTime(),-1);
        // The empty delimiter returns the remainder from the comma after the second field onward,
        // so the file name may contain commas; substring(1) drops that comma.
        String fileName = st.nextToken("").trim();
        fileName = fileName.substring(1).trim();
        setFileString(fileName);
    }

    public String getYesNo()
    {
        return yesNo ? "open" : "save";
    }
    public boolean isYes()
    {
        return yesNo;
    }

    public String write()
    {
        String result= "";
        if (listItem != null)
            result += listItem.getTimePlayedString() + "," + getYesNo() + ",";
        return result + super.write();
    }

    public String toString()
    {
        String result= "";
        if (listItem != null)
            result += listItem.getTimePlayedString() + "," + getYesNo() + ",";
        return result + getFile().getName();
    }
    protected boolean yesNo;
    
    protected YesNoTune yesNoTune=null;
    public YesNoListItem listItem=null;
}
