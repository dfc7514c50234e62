/*
 * STAND-IN for the accounting server's REST API, not the real server: it keeps each company's
 * records in memory as JSON and serves what ApiCaller, Main and ImportFolder call: the login,
 * GET and PUT of records under /c/{company}/{evidence}[/{id}][.json|.xml], EDI text and the
 * restore of a company from a backup (a winstrom XML file of records).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.json.XMLParserConfiguration;

class AccountingServer implements HttpHandler {

	/**
	 * Values are kept as the text they were sent as, spaces included.
	 */
	private static final XMLParserConfiguration XML_CONFIG = new XMLParserConfiguration().withKeepStrings(true).withShouldTrimWhitespace(false);

	private final String user;
	private final String password;
	private final Set<String> sessions = new HashSet<>();
	/**
	 * company, then evidence, then its records
	 */
	private final Map<String, Map<String, List<JSONObject>>> companies = new HashMap<>();
	private int lastId;

	AccountingServer(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		// getPath drops the query, so this stub ignores parameters such as limit and a GET of an
		// evidence returns all its records, whereas the real server applies them.
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (path.equals("/login-logout/login.json") && method.equals("POST")) {
			login(exchange, new String(body, StandardCharsets.UTF_8));
			return;
		}
		// company, evidence, id; a .json or .xml suffix of the last part chooses the reply's format
		String[] parts = StringUtils.split(StringUtils.removeStart(path, "/c/"), '/');
		String last = parts.length == 0 ? "" : parts[parts.length - 1];
		boolean xml = last.endsWith(".xml") || (!last.endsWith(".json")
			&& StringUtils.contains(exchange.getRequestHeaders().getFirst("Accept"), "xml"));
		if (parts.length > 0) {
			parts[parts.length - 1] = StringUtils.removeEnd(StringUtils.removeEnd(last, ".json"), ".xml");
		}
		if (!path.startsWith("/c/") || parts.length < 2 || parts.length > 3) {
			reply(exchange, 404, xml, failure("Neznámá adresa: " + path));
			return;
		}
		if (user != null && !sessions.contains(exchange.getRequestHeaders().getFirst("X-authSessionId"))) {
			reply(exchange, 401, xml, failure("Nejste přihlášen"));
			return;
		}
		try {
			if (method.equals("GET")) {
				get(exchange, xml, parts);
			} else if (method.equals("PUT")) {
				put(exchange, xml, parts, body);
			} else {
				// This stub serves only GET and PUT of records and answers DELETE and any other
				// method with 405, whereas the real server also deletes records.
				reply(exchange, 405, xml, failure("Nepodporovaná metoda: " + method));
			}
		} catch (JSONException e) {
			reply(exchange, 400, xml, failure(e.getMessage()));
		}
	}

	/**
	 * Replaces the company's records by those of the backup, keeping their ids.
	 */
	void restore(String company, String backup) {
		companies.put(company, new HashMap<>());
		save(company, XML.toJSONObject(backup, XML_CONFIG).getJSONObject("winstrom"), true);
	}

	private void login(HttpExchange exchange, String body) throws IOException {
		JSONObject credentials = new JSONObject(body);
		if (user != null && !(user.equals(credentials.optString("username")) && password.equals(credentials.optString("password")))) {
			reply(exchange, 401, false, failure("Špatné jméno nebo heslo"));
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		StandIns.reply(exchange, 200, "application/json", new JSONObject().put("authSessionId", session).toString());
	}

	private void get(HttpExchange exchange, boolean xml, String[] parts) throws IOException {
		Map<String, List<JSONObject>> evidences = companies.get(parts[0]);
		if (evidences == null) {
			reply(exchange, 404, xml, failure("Firma neexistuje: " + parts[0]));
			return;
		}
		List<JSONObject> records = evidences.getOrDefault(parts[1], new ArrayList<>());
		if (parts.length == 3) {
			Optional<JSONObject> record = find(records, parts[2]);
			if (record.isEmpty()) {
				reply(exchange, 404, xml, failure("Záznam neexistuje: " + parts[2]));
				return;
			}
			records = List.of(record.get());
		}
		reply(exchange, 200, xml, new JSONObject().put(parts[1], new JSONArray(records)));
	}

	private void put(HttpExchange exchange, boolean xml, String[] parts, byte[] bytes) throws IOException {
		String contentType = StringUtils.defaultString(exchange.getRequestHeaders().getFirst("Content-Type"));
		String charset = StringUtils.substringAfter(contentType, "charset=");
		String body = new String(bytes, charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset));
		if (parts[1].equals("restore") && contentType.equals("application/octet-stream")) {
			restore(parts[0], body);
			reply(exchange, 200, xml, new JSONObject().put("success", "true"));
		} else if (contentType.startsWith("application/edifact")) {
			reply(exchange, 200, xml, save(parts[0], new JSONObject().put(parts[1], new JSONObject().put("edi", body)), false));
		} else if (contentType.contains("json")) {
			reply(exchange, 200, xml, save(parts[0], new JSONObject(body).getJSONObject("winstrom"), false));
		} else if (contentType.contains("xml")) {
			reply(exchange, 200, xml, save(parts[0], XML.toJSONObject(body, XML_CONFIG).getJSONObject("winstrom"), false));
		} else {
			reply(exchange, 400, xml, failure("Nepodporovaný typ obsahu: " + contentType));
		}
	}

	/**
	 * Each object under winstrom is a record of the evidence its name gives: one whose id exists is
	 * updated field by field, the others are created with a new id (a restore keeps theirs).
	 */
	private JSONObject save(String company, JSONObject winstrom, boolean keepIds) {
		Map<String, List<JSONObject>> evidences = companies.computeIfAbsent(company, c -> new HashMap<>());
		JSONArray created = new JSONArray();
		JSONArray updated = new JSONArray();
		for (String evidence : winstrom.keySet()) {
			Object value = winstrom.get(evidence);
			JSONArray records = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
			List<JSONObject> stored = evidences.computeIfAbsent(evidence, e -> new ArrayList<>());
			for (Object item : records) {
				if (!(item instanceof JSONObject)) {
					continue;
				}
				JSONObject record = (JSONObject) item;
				Optional<JSONObject> existing = find(stored, record.optString("id"));
				if (existing.isPresent()) {
					record.keySet().forEach(key -> existing.get().put(key, record.get(key)));
					updated.put(existing.get().optString("id"));
					continue;
				}
				if (!keepIds || !record.has("id")) {
					record.put("id", String.valueOf(++lastId));
				}
				lastId = Math.max(lastId, NumberUtils.toInt(record.optString("id")));
				stored.add(record);
				created.put(record.optString("id"));
			}
		}
		return new JSONObject().put("success", "true").put("created", created).put("updated", updated);
	}

	private static Optional<JSONObject> find(List<JSONObject> records, String id) {
		return records.stream().filter(record -> record.optString("id").equals(id)).findFirst();
	}

	private static JSONObject failure(String message) {
		return new JSONObject().put("success", "false").put("message", message);
	}

	private static void reply(HttpExchange exchange, int code, boolean xml, JSONObject content) throws IOException {
		if (xml) {
			StandIns.reply(exchange, code, "application/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + XML.toString(content, "winstrom"));
		} else {
			StandIns.reply(exchange, code, "application/json", new JSONObject().put("winstrom", content).toString(2));
		}
	}
}
