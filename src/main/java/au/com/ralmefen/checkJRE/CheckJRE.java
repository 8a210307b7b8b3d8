package au.com.ralmefen.checkJRE;

import java.applet.Applet;
import java.applet.AppletContext;
import java.io.File;
import java.net.URL;

public class CheckJRE extends Applet {

	   public void init() {
	   }

	   // Redirects the browser to QuickStart.html in the same directory as the applet's page
	   public void start() {
		   URL base=getDocumentBase();
		   File f = new File(base.getPath());
		   // Drops the page's file name, keeping its directory.
		   f = f.getAbsoluteFile().getParentFile();
		   AppletContext ac = getAppletContext();
		   try {
			// Always builds a file URL, even when the page came over HTTP.
			ac.showDocument(new URL("file://"+f.getPath()+"/QuickStart.html"));
		   } catch (Throwable t) {
			// Failures are only logged.
			System.err.println (t.toString());   
		   }
	   }

}
