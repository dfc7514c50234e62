/*
 * STAND-IN for the DeepL translation API, not a real translator: POST /v2/translate answers each
 * text with a mark made of the target language and the text itself.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class TranslationServer implements HttpHandler {

	private final String authKey;

	TranslationServer(String authKey) {
		this.authKey = authKey;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		if (!"/v2/translate".equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
			StandIns.reply(exchange, 404, "application/json", new JSONObject().put("message", "Not found").toString());
			return;
		}
		// Only the query string is read; DeepL also takes form-encoded body parameters.
		Map<String, List<String>> parameters = parameters(exchange.getRequestURI().getRawQuery());
		String key = first(parameters, "auth_key");
		if (StringUtils.isBlank(key) || !key.equals(authKey)) {
			StandIns.reply(exchange, 403, "application/json", new JSONObject().put("message", "Wrong auth_key").toString());
			return;
		}
		String target = first(parameters, "target_lang");
		JSONArray translations = new JSONArray();
		for (String text : parameters.getOrDefault("text", new ArrayList<>())) {
			// The source language echoes source_lang instead of being detected; without it the
			// field is omitted, unlike DeepL.
			translations.put(new JSONObject()
				.put("detected_source_language", StringUtils.upperCase(first(parameters, "source_lang")))
				.put("text", "[" + target + "] " + text));
		}
		StandIns.reply(exchange, 200, "application/json", new JSONObject().put("translations", translations).toString());
	}

	private static Map<String, List<String>> parameters(String query) {
		Map<String, List<String>> parameters = new HashMap<>();
		for (String pair : StringUtils.split(StringUtils.defaultString(query), '&')) {
			parameters.computeIfAbsent(URLDecoder.decode(StringUtils.substringBefore(pair, "="), StandardCharsets.UTF_8), k -> new ArrayList<>())
				.add(URLDecoder.decode(StringUtils.substringAfter(pair, "="), StandardCharsets.UTF_8));
		}
		return parameters;
	}

	private static String first(Map<String, List<String>> parameters, String name) {
		return parameters.containsKey(name) ? parameters.get(name).get(0) : null;
	}
}
