/*
 * Declares the backend contract that MyTunesLayer delegates to: keeping the tune collection,
 * opening and saving playlists, choosing the next tune and recording responses. MyTunesLayer reads
 * getLastErrorMsg after a false or null result.
 */
package au.com.ralmefen.pip.tunes;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface IMyTunes {
    
    public abstract void clearCurrentPlayList();
    
    public abstract List clearTunes();
    
    public abstract File getCurrentPlayList();
    
    public abstract boolean initialize();
    
    public abstract List openPlayList( File file ) throws IOException;
    
    public abstract String getLastErrorMsg();
    
    public abstract void reset();
    
    public abstract void savePlayList( File file, List list ) throws IOException;
    
    public abstract void setChoice( int choice );
    
    public abstract List restart();
    
    public abstract Tune nextTune();
    
    public abstract List addTunes( List tunesToAdd );
    
    public abstract List removeTunes( List tunesToRemove );
    
    /**
     * MyTunesLayer passes Tune.YES, Tune.NO or Tune.FAILED as yesNo.
     */
    public abstract boolean tuneResponse( Tune tune, int yesNo );
    
    public abstract List getAllTunes();
}
