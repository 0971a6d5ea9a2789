/*
 * Stand-in for the updates server chat.example/getupdates.php, which can't be had here:
 * answers /getupdates.php on 127.0.0.1 with the text of updates.txt kept beside it.
 * Run: java stubs/updates/UpdatesServer.java <port>; the phone reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdatesServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/getupdates.php", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get(System.getProperty("jdk.launcher.sourcefile", "UpdatesServer.java"))
                    .resolveSibling("updates.txt"));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }
}
