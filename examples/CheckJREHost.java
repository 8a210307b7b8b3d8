// Does a browser's part for the CheckJRE applet, since no browser runs applets any more:
// its document base is the page given, and showDocument prints the URL it is asked for.
// Run: xvfb-run -a java -cp target/classes examples/CheckJREHost.java web/index.html
import au.com.ralmefen.checkJRE.CheckJRE;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;

@SuppressWarnings("removal")
public class CheckJREHost {
    public static void main(String[] args) throws Exception {
        final URL page = new File(args.length > 0 ? args[0] : "web/index.html").getAbsoluteFile().toURI().toURL();
        final AppletContext context = (AppletContext) Proxy.newProxyInstance(CheckJREHost.class.getClassLoader(),
                new Class[] {AppletContext.class}, (proxy, method, a) -> {
                    if (method.getName().equals("showDocument")) {
                        System.out.println("showDocument " + a[0]);
                    }
                    return null;
                });
        CheckJRE applet = new CheckJRE();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return page; }
            public URL getCodeBase() { return page; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        applet.start();
        System.exit(0);
    }
}
