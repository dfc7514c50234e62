/*
 * Sends authenticated HTTP requests to a REST server whose base URL and credentials come from
 * SettingItem. Callers use paths of the form server + "/c/" + company + "/" + evidence + "/" +
 * urlEnd. The overloads narrow down to the fullUrl form of callApiWithResult, which logs in when
 * no session is held, builds the connection with makeHttpRequest, and on a 401 logs in again and
 * repeats once. The session id is kept in token and sent as the X-authSessionId header; only login
 * sets it. Responses come back as ApiResult wrappers around the open connection.
 */
package cz.velvavik.api;

import cz.velvavik.app.SettingItem;
import cz.velvavik.simpleXml.SimpleXml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCaller {

	/**
	 * Company path segment after "/c/"; an empty string leaves it out of the URL.
	 */
	private String firmaNazev;
	/**
	 * Session id from the authSessionId field of the login response; a blank value makes the next
	 * call log in first.
	 */
	String token;

	public ApiCaller() {
		this(Firma.TX1);
	}

	public ApiCaller(Firma firma) {
		this.firmaNazev = firma.getName();
	}

	public ApiCaller(String firma) {
		this.firmaNazev = firma;
	}

	public String callApiJson(String evidence, String urlEnd, JSONObject request) throws JSONException, IOException {
		return callApi(evidence, urlEnd, request, ContentType.JSON, Method.PUT);
	}

	/**
	 * GET of the "cinnost" evidence; the null request becomes the string "null" but is never
	 * written, because GET sends no body.
	 */
	public String callApiJson() throws JSONException, IOException {
		return callApi("cinnost", "", null, ContentType.JSON, Method.GET);
	}

	public String callApi(String evidence, String urlEnd, SimpleXml request) throws JSONException, IOException {
		return callApi(evidence, urlEnd, request, ContentType.XML, Method.PUT);
	}

	public String callApi(String evidence, String urlEnd, Object request, ContentType type, Method method) throws JSONException, IOException {
		return callApiWithResult(evidence, urlEnd, request, type, method).toString();
	}

	/**
	 * The request type is also the only accepted response type.
	 */
	public ApiResult callApiWithResult(String evidence, String urlEnd, Object request, ContentType type, Method method) throws JSONException, IOException {
		return callApiWithResult(evidence, urlEnd, request, type, Collections.singletonList(type), method);
	}

	/**
	 * Empty segments are skipped, and each non-empty segment after the company gets its own slash.
	 * For example, company a, evidence faktura and urlEnd 1.json give server/c/a/faktura/1.json.
	 */
	public ApiResult callApiWithResult(String evidence, String urlEnd, Object request, ContentType requestType, List<ContentType> acceptType, Method method) throws JSONException, IOException {
		String fullUrl = SettingItem.getServerUrl() + "/c/";
		if(!firmaNazev.isEmpty()) {
			fullUrl += firmaNazev;
		}
		if(!evidence.isEmpty()) {
			fullUrl += "/" + evidence;
		}
		if(!urlEnd.isEmpty()) {
			fullUrl += "/" + urlEnd;
		}
		return callApiWithResult(fullUrl, request, requestType, acceptType, method);
	}

	public ApiResult callApiWithResult(String fullUrl, Object request, ContentType requestType, List<ContentType> acceptType, Method method) throws JSONException, IOException {
		if(StringUtils.isBlank(token)) {
			login();
		}

		// A null request turns into the text "null"; it is sent only for PUT and POST.
		String requestString = String.valueOf(request);

		List<String> accepts = acceptType.stream().map(ContentType::getContentType).collect(Collectors.toList());
		// Reading the response code sends the request and waits for the reply. A second 401 after
		// the new login is returned as it is, not retried.
		HttpURLConnection con = makeHttpRequest(fullUrl, requestType, accepts, requestString, method);
		// session expired: log in again and repeat the request once
		if (con.getResponseCode() == 401) {
			login();
			con = makeHttpRequest(fullUrl, requestType, accepts, requestString, method);
		}

		return new ApiResult(con);
	}

	/**
	 * GET-only variant with raw Accept strings and no Content-Type header; it keeps the same login
	 * and single-retry order.
	 */
	public ApiResult callApiWithResult(String fullUrl, List<String> acceptType) throws JSONException, IOException {
		if(StringUtils.isBlank(token)) {
			login();
		}

		HttpURLConnection con = makeHttpRequest(fullUrl, null, acceptType, "", Method.GET);
		if (con.getResponseCode() == 401) {
			login();
			con = makeHttpRequest(fullUrl, null, acceptType, "", Method.GET);
		}

		return new ApiResult(con);
	}


	/**
	 * Returns without touching token when no password is configured. A non-200 reply or a reply
	 * without authSessionId throws RuntimeException carrying the response body.
	 */
	private void login() throws JSONException, IOException {
		if(StringUtils.isBlank(SettingItem.getPassword())) {
			return;
		}
		String serverUrl = SettingItem.getServerUrl();
		String url = serverUrl + "/login-logout/login.json";
		String input = new JSONObject().put("username", SettingItem.getUsername()).put("password", SettingItem.getPassword()).toString();
		// getCode on the wrapper is what actually sends this POST.
		ApiResult result = new ApiResult(makeHttpRequest(url, ContentType.JSON, Arrays.asList("application/json"), input, Method.POST));
		if(result.getCode() == 200) {
			JSONObject response = new JSONObject(result.getResultString());
			token = response.optString("authSessionId");
			if(StringUtils.isBlank(token)) {
				throw new RuntimeException("Cannot login: " + result.getResultString());
			}
		}
		else {
			throw new RuntimeException("Cannot login: " + result.getResultString());
		}
	}

	/**
	 * contentType must be non-null here, since its own string becomes the only Accept value.
	 */
	private HttpURLConnection makeHttpRequest(String urlPath, ContentType contentType, String contentInput, Method method) throws IOException, JSONException {
		return makeHttpRequest(urlPath, contentType, Collections.singletonList(contentType.getContentType()), contentInput, method);
	}

	/**
	 * Only opens and configures the connection and writes any body; the caller's first response
	 * read sends it.
	 */
	public HttpURLConnection makeHttpRequest(String urlPath, ContentType contentTypePost, List<String> accepts, String contentInput, Method method) throws IOException, JSONException {
		URL url = new URL(urlPath);

		// The original verb is kept because method is overwritten below, but the charset choice
		// still needs to know about PUT_EDI.
		Method originalMethod = method;
		// PUT_EDI is sent as an HTTP PUT with the EDI content type, replacing whatever type the
		// caller passed.
		if(originalMethod == Method.PUT_EDI) {
			method = Method.PUT;
			contentTypePost = ContentType.EDI;
		}

		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		con.setRequestMethod(method.toString());
		con.setRequestProperty("X-authSessionId", token);
		if(contentTypePost != null) {
			con.setRequestProperty("Content-Type", contentTypePost.getContentType());
		}
		if(!accepts.isEmpty()) {
			con.setRequestProperty("Accept", String.join(",", accepts));
		}
		con.setDoOutput(true);
		// Only PUT and POST carry a body, so contentInput must be non-null for them.
		if(method == Method.PUT || method == Method.POST) {
			try(OutputStream os = con.getOutputStream()) {
				// EDI bodies are encoded as windows-1250; all other bodies use UTF-8.
				byte[] input = contentInput.getBytes(originalMethod == Method.PUT_EDI ? "windows-1250" : "utf-8");
				os.write(input, 0, input.length);
			}
		}
		return con;
	}

	/**
	 * Always logs in first and has no 401 retry. The whole file is read into memory and sent to
	 * the company's restore path with forTesting=1.
	 */
	public ApiResult uploadBackup(File file, String companyName) throws IOException, JSONException {
		login();

		String fullUrl = SettingItem.getServerUrl() + "/c/"  + companyName + "/restore?forTesting=1";
		URL url = new URL(fullUrl);

		HttpURLConnection con = (HttpURLConnection)url.openConnection();

		con.setRequestMethod(Method.PUT.toString());
		con.setRequestProperty("X-authSessionId", token);
		con.setRequestProperty("Content-Type", ContentType.BACKUP.getContentType());
		con.setRequestProperty("Accept", ContentType.XML.getContentType());
		con.setDoOutput(true);
		byte[] input = Files.readAllBytes(file.toPath());
		try(OutputStream os = con.getOutputStream()) {
			os.write(input, 0, input.length);
		}

		return new ApiResult(con);
	}
}
