/*
 * Runs CheckJRE outside a browser by giving it a stub and an applet context. The stub's document
 * base and code base are the local web/index.html, and the context is a proxy that records each
 * URL passed to showDocument. After init and start, the test checks that exactly one URL was shown
 * and that it names an existing web/QuickStart.html in the same folder.
 */
package au.com.ralmefen.checkJRE;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 19: CheckJRE, started by its host, sends the browser to QuickStart.html beside its page. */
@SuppressWarnings("removal")
public class CheckJRETest {

    @Test
    public void startShowsQuickStartBesideThePage() throws Exception {
        final URL page = new File("web/index.html").getAbsoluteFile().toURI().toURL();
        final List shown = new ArrayList();
        // Every AppletContext method the proxy handles returns null, so only a showDocument call
        // leaves a trace in shown.
        final AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {AppletContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showDocument")) {
                        shown.add(args[0]);
                    }
                    return null;
                });
        CheckJRE applet = new CheckJRE();
        // setStub comes before init and start so that the applet's getDocumentBase and
        // getAppletContext, which answer through the stub, give page and context.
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

        assertEquals(1, shown.size());
        // The URL is turned into a File so it can be compared with getAbsoluteFile whatever the
        // URL's form; for example, file:/home/x/web/QuickStart.html becomes
        // /home/x/web/QuickStart.html.
        File quickStart = new File(((URL) shown.get(0)).getPath());
        assertEquals(new File("web/QuickStart.html").getAbsoluteFile(), quickStart);
        assertTrue(quickStart.isFile());
    }
}
