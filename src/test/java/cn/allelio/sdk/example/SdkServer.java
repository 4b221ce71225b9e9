package cn.allelio.sdk.example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

/**
 * Starts the SDK stand-in (stubs/sdk-server/server.py) once for the test JVM on a free loopback
 * port and points the SDK's hosts at it through the "allelio.host" and "allelio.apiHost" settings.
 */
public final class SdkServer {

    /**
     * Null until start succeeds; once set, every later call returns it without launching another
     * process.
     */
    private static String base;

    private SdkServer() {
    }

    public static synchronized String start() {
        if (base != null) return base;
        try {
            int port;
            // Port 0 lets the system choose a free port, which is read and then released for the
            // script to bind.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            File log = new File("target/sdk-server-test-" + port + ".log");
            final Process process = new ProcessBuilder("python3", "stubs/sdk-server/server.py", "--port", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String url = "http://127.0.0.1:" + port + "/";
            // Polls up to 100 times, 100 ms apart, about ten seconds in all; any HTTP response,
            // even an error code, ends the wait, and if none comes the loop just runs out and
            // start carries on.
            for (int i = 0; i < 100; i++) {
                try {
                    ((HttpURLConnection) new URL(url + "_test/reports").openConnection()).getResponseCode();
                    break;
                } catch (IOException e) {
                    Thread.sleep(100);
                }
            }
            System.setProperty("allelio.host", url + "lc/");
            System.setProperty("allelio.apiHost", url + "api/");
            base = url;
            return url;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reports the stand-in kept, as its JSON text. */
    static String reports() {
        try (InputStream in = new URL(start() + "_test/reports").openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // gives hasNext false, hence the empty string.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
