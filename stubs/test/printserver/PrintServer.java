// Stand-in: the print service's publication API that view.WalgreensPrinting calls (through
// printing.HttpRequestManager), a small working replacement on loopback. It keeps each publication
// it is sent (PUT), moves it from queued through processing to complete as it is polled (GET), shows
// its landing page, and takes the checkout's last stage (PATCH). It listens over HTTPS on port 443 of
// a loopback address of its own, with a self-signed key made at start; the JVM settings in pom.xml
// name the hosts file (jdk.net.hosts.file) that points the code's host name at it and the trust
// store (javax.net.ssl.trustStore) that trusts its key, and start() writes both files.
package printserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PrintServer {
    private static final String PUBLICATIONS = "/v1.0/wg/publications/";
    private static final String LANDING = "/v1.0/wg/landing/";
    private static final String[] STAGES = { "queued", "processing", "complete" };

    /** A publication the app created. */
    public static final class Publication {
        public final String id;
        /** The token it was created with; later calls must bring the same one. */
        final String token;
        /** The body of the PUT: product_code, catalog_id, creation, payload. */
        public final JSONObject body;
        /** queued, processing, complete, then what the checkout reports (success). */
        public volatile String stage = STAGES[0];

        Publication(String id, String token, JSONObject body) {
            this.id = id;
            this.token = token;
            this.body = body;
        }
    }

    private static PrintServer sRunning;

    /** Publications by id. */
    public final Map<String, Publication> publications = new ConcurrentHashMap<>();
    private final String mHost;

    private PrintServer(String host) {
        mHost = host;
    }

    /** The running server for the given host name, started on first use (once a JVM: looked-up addresses are cached). */
    public static synchronized PrintServer start(String host) throws Exception {
        if (sRunning == null) {
            PrintServer server = new PrintServer(host);
            server.listen();
            sRunning = server;
        }
        return sRunning;
    }

    private void listen() throws Exception {
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        File dir = hosts.getParentFile();
        dir.mkdirs();
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();

        File keys = new File(dir, "server.p12");
        keys.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + mHost,
                "-ext", "SAN=dns:" + mHost, "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", new String(password)).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, password);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, password);
        trust.setCertificateEntry("server", keyStore.getCertificate("server"));
        try (OutputStream out = new FileOutputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            trust.store(out, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        // A loopback address of its own, so that test runs side by side don't share the port.
        Random random = new Random();
        HttpsServer server = null;
        InetAddress address = null;
        while (server == null) {
            address = InetAddress.getByAddress(new byte[] { 127, (byte) (1 + random.nextInt(254)),
                    (byte) random.nextInt(256), (byte) (1 + random.nextInt(254)) });
            try {
                server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            } catch (BindException e) {
                server = null;
            }
        }
        Files.write(hosts.toPath(), (address.getHostAddress() + " " + mHost + "\n127.0.0.1 localhost\n")
                .getBytes(StandardCharsets.US_ASCII));
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(PUBLICATIONS, this::publication);
        server.createContext(LANDING, this::landing);
        server.start();
    }

    private void publication(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(PUBLICATIONS.length());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        Publication publication = publications.get(id);
        try {
            switch (exchange.getRequestMethod()) {
                case "PUT":
                    JSONObject body = new JSONObject(read(exchange));
                    if (token.isEmpty()) {
                        reply(exchange, 401, null);
                    } else if (id.isEmpty() || publication != null || !body.has("creation")) {
                        reply(exchange, 400, null);
                    } else {
                        publications.put(id, new Publication(id, token, body));
                        reply(exchange, 202, state(publications.get(id)));
                    }
                    break;
                case "GET":
                    if (publication == null || !publication.token.equals(token)) {
                        reply(exchange, publication == null ? 404 : 401, null);
                    } else {
                        JSONObject state = state(publication);
                        // Each poll moves the publication one stage on, until it is complete.
                        for (int i = 0; i < STAGES.length - 1; i++) {
                            if (STAGES[i].equals(publication.stage)) {
                                publication.stage = STAGES[i + 1];
                                break;
                            }
                        }
                        reply(exchange, 200, state);
                    }
                    break;
                case "PATCH":
                    JSONObject change = new JSONObject(read(exchange));
                    if (publication == null || !publication.token.equals(token)) {
                        reply(exchange, publication == null ? 404 : 401, null);
                    } else if (!"complete".equals(publication.stage) || !change.has("stage")) {
                        reply(exchange, 409, null);
                    } else {
                        publication.stage = change.getString("stage");
                        reply(exchange, 202, state(publication));
                    }
                    break;
                default:
                    reply(exchange, 405, null);
            }
        } catch (JSONException e) {
            reply(exchange, 400, null);
        }
    }

    /** The page the print order goes on from: it ends the checkout through the app's "quickprint" bridge. */
    private void landing(HttpExchange exchange) throws IOException {
        Publication publication = publications.get(exchange.getRequestURI().getPath().substring(LANDING.length()));
        if (publication == null || !"complete".equals(publication.stage)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String page = "<html><body><h1 id=\"pageHeader\">Prints</h1><p>Your prints are ready to order.</p><button onclick=\"window.quickprint.onCheckoutComplete()\">Order</button>"
                + "<button onclick=\"window.quickprint.onCheckoutCancel()\">Cancel</button></body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject state(Publication publication) throws JSONException {
        JSONObject state = new JSONObject();
        state.put("id", publication.id);
        state.put("stage", publication.stage);
        if ("complete".equals(publication.stage)) {
            state.put("landing_url", "https://" + mHost + LANDING + publication.id);
        }
        return state;
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body != null ? body.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
