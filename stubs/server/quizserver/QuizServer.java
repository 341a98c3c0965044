// A stand-in for the app's quiz server (https://quiz.example/): HTTPS on 127.0.0.1:443 with the key
// in ${net.dir}/quiz.p12, answering each GET with the file under ${quiz.data} at the request's path.
package quizserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class QuizServer {

    /**
     * Starts the server once per JVM; later calls return the running one. It is kept in the system
     * properties because each Robolectric sandbox loads this class anew.
     */
    public static HttpsServer start() throws Exception {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get("quizserver") != null) {
                return (HttpsServer) props.get("quizserver");
            }
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("net.dir") + "/quiz.p12")) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            final Path data = Paths.get(System.getProperty("quiz.data")).toAbsolutePath().normalize();
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", exchange -> {
                // "/media/q1.png" -> data/media/q1.png; folders and paths outside data get 404
                Path file = data.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    String name = file.getFileName().toString();
                    // Volley reads text as ISO-8859-1 unless the charset is named
                    exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                            : name.endsWith(".mp4") ? "video/mp4" : "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, Files.size(file));
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file, out);
                    }
                }
                exchange.close();
            });
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
            props.put("quizserver", server);
            return server;
        }
    }
}
