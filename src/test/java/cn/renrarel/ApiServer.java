package cn.renrarel;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/**
 * Starts the API stand-in (stubs/api-server/server.py) once for the test JVM on a free loopback
 * port and points the app's hosts at it through the "ezdx.host" and "ezdx.uploadHost" settings.
 */
public final class ApiServer {

    private ApiServer() {
    }

    /** The stand-in's log; one per test JVM, named by its port. */
    private static File log() {
        String host = start();
        String port = host.substring("http://127.0.0.1:".length(), host.indexOf('/', "http://127.0.0.1:".length()));
        return new File("target/api-server-test-" + port + ".log");
    }

    /** The SMS code the stand-in logged for a mobile number (its last one). */
    public static String smsCode(String mobile) {
        try {
            String code = null;
            for (String line : java.nio.file.Files.readAllLines(log().toPath())) {
                if (line.startsWith("SMS code for " + mobile + ": ")) code = line.substring(line.lastIndexOf(' ') + 1);
            }
            return code;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String start() {
        String host = System.getProperty("ezdx.host");
        if (host != null && host.startsWith("http://127.0.0.1")) return host;
        try {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            File log = new File("target/api-server-test-" + port + ".log");
            final Process process = new ProcessBuilder("python3", "stubs/api-server/server.py", "--port", String.valueOf(port),
                    "--cities", "src/main/assets/location.json")
                    .redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String base = "http://127.0.0.1:" + port + "/";
            for (int i = 0; i < 100; i++) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(base + "ezdx.cn/usr/0").openConnection();
                    c.getResponseCode();
                    break;
                } catch (IOException e) {
                    Thread.sleep(100);
                }
            }
            System.setProperty("ezdx.host", base + "ezdx.cn/");
            System.setProperty("ezdx.uploadHost", base + "ezdx.cn/fs/");
            return base + "ezdx.cn/";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
