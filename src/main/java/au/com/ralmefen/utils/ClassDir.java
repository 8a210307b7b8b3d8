package au.com.ralmefen.utils;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.logging.Logger;

/**
 * A utility method to find the base directory of your presently 
 * file based class. 
 * <p>If you build a Jar containing your class, your solution will
 * still work
 * <p>This is to provide an alternate solution for java 
 * properties fails.  
 * 
 * @see System#getProperty(String)
 *  
 *
 */
public class ClassDir {

	final private static Logger logger = Logger.getLogger(ClassDir.class.getName());

	
	
	private static ClassDir thisClass = new ClassDir();
	
	/**
	 * get the base directory of any class aClass
	 * 
	 * @param aClass The class to find the base directory of 
	 * @return The directory aClass is installed in. 
	 * @throws IOException
	 */
	public static String getClassDir(Class aClass) throws IOException {
		String baseDir= "";
		String fullyQualifiedName = aClass.getName().replace('.','/') + ".class";
		URL url = aClass.getClassLoader().getResource(fullyQualifiedName);
		if (url==null) {
			throw new IOException("Error getting base dir");
		}
		// URLDecoder turns "+" into a space, so literal plus signs in the path are escaped first
		// to survive decoding.
		String urlS = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");
		// get rid of the class name
		int x = urlS.indexOf(fullyQualifiedName);
		if (x>=0) urlS = urlS.substring(0, x);
		// get rid of the jar file name
		urlS = urlS.replaceAll( "/[^!/]+!/", "/");
		// this only occurs if the class is in a jar
		String urlJar = "jar:";
		String urlFile = "file:";
		// For a class in a jar the path is now like "jar:file:/opt/app/pip.jar!/", and the regex
		// turned it into "jar:file:/opt/app/". Stripping both prefixes leaves "/opt/app/".
		if (urlS.indexOf(urlJar) >= 0) urlS = urlS.substring(urlJar.length());
		if (urlS.indexOf(urlFile) >= 0) urlS = urlS.substring(urlFile.length());

		// get rid of the leading slash
		// this becomes necessary in windows problems
		if ( System.getProperty("os.name").indexOf("Windows")!=-1
				&&
				urlS.length() > 3
		){
			// Turns "/C:/dir/" into "C:/dir/". The length check keeps very short paths unchanged.
			urlS = urlS.substring(1);
		}
		baseDir = urlS;
		return baseDir;
	}

}
