/*
 * Stand-in for the styles server, https://cdn.example/styles/, which cannot be had here. Installed as
 * the https handler of this JVM, it answers that server's URLs from the files under stubs/styles-server:
 * 200 with a file's bytes, 404 where there is no such file (and for any other address). It serves both
 * URL.openStream() and Picasso, whose downloader casts the connection to HttpURLConnection. The start
 * example and the tests install it; the app does not.
 */
package example.cdn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class StylesServer extends URLStreamHandler {
    /** The folder that holds what https://cdn.example/styles/ serves. */
    public static File root = new File("stubs/styles-server");

    /** Makes this the https handler; a JVM takes one handler factory, so later calls change nothing. */
    public static void install() {
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return "https".equals(protocol) ? new StylesServer() : null;
                }
            });
        } catch (Error alreadyInstalled) {
        }
    }

    @Override
    protected URLConnection openConnection(final URL url) {
        // An https URL gets a plain HttpURLConnection, not the HttpsURLConnection that the JVM's
        // own handler gives.
        return new HttpURLConnection(url) {
            final File file = "cdn.example".equals(url.getHost()) && url.getPath().startsWith("/styles/")
                    ? new File(root, url.getPath().substring("/styles/".length())) : null;

            @Override
            public void connect() {
                connected = true;
            }

            @Override
            public int getResponseCode() {
                return file != null && file.isFile() ? HTTP_OK : HTTP_NOT_FOUND;
            }

            @Override
            public InputStream getInputStream() throws IOException {
                if (getResponseCode() != HTTP_OK) {
                    throw new FileNotFoundException(url.toString());
                }
                return new FileInputStream(file);
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }
}
