/*
 * STAND-IN, not a real server. Starts the replacements of the two outside servers that the
 * programs call: the accounting server's REST API (AccountingServer, https://localhost:5434) and
 * the DeepL translation API (TranslationServer, https://127.0.0.1:443, named api.deepl.com by
 * stubs/hosts). Both serve a self-signed certificate that keytool makes at the first start.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIns {

	private static final String PASSWORD = "changeit";
	private static boolean started;

	/**
	 * Arguments: the DeepL auth key the translation stand-in accepts, then optionally the user and
	 * password of the accounting stand-in. Without them it asks for no login.
	 */
	public static void main(String[] args) throws Exception {
		start(args[0], args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println("Účetní server: https://localhost:5434, překladač: https://api.deepl.com");
	}

	/**
	 * Starts both stand-ins once; company ch_15_6 is loaded from stubs/ch_15_6.xml. Run it from
	 * the project's root.
	 */
	public static synchronized void start(String deepLKey, String user, String password) throws Exception {
		if (started) {
			return;
		}
		SSLContext ssl = sslContext();
		AccountingServer accounting = new AccountingServer(user, password);
		accounting.restore("ch_15_6", Files.readString(Path.of("stubs/ch_15_6.xml")));
		serve(ssl, new InetSocketAddress("127.0.0.1", 5434), accounting);
		serve(ssl, new InetSocketAddress("127.0.0.1", 443), new TranslationServer(deepLKey));
		started = true;
	}

	/**
	 * The key store is the file that the programs' javax.net.ssl.trustStore names, so they trust
	 * the certificate in it.
	 */
	private static SSLContext sslContext() throws Exception {
		File keyStoreFile = new File(System.getProperty("javax.net.ssl.trustStore", "stubs/stand-in.p12"));
		if (!keyStoreFile.exists()) {
			Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1,dns:api.deepl.com",
				"-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass", PASSWORD)
				.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool nevytvořil certifikát");
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(SSLContext ssl, InetSocketAddress address, HttpHandler handler) throws IOException {
		HttpsServer server = HttpsServer.create(address, 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", handler);
		server.start();
	}

	static void reply(HttpExchange exchange, int code, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
