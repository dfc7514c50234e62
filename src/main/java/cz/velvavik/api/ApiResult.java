/*
 * Wraps an HttpURLConnection and exposes its status code, message, content type and body. The
 * first of these accessors to run sends the request. The body is read once from the normal or the
 * error stream, depending on the code, and cached in resultString. getCodeColor and toString turn
 * the result into display text.
 */
package cz.velvavik.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class ApiResult {

	private HttpURLConnection connection;
	/**
	 * Null until the first successful read; later calls reuse it.
	 */
	private String resultString = null;

	public ApiResult(HttpURLConnection connection) {
		this.connection = connection;
	}

	public String getUrl() {
		return connection.getURL().toString();
	}

	/**
	 * Returns -1 when the status cannot be read because of an I/O failure.
	 */
	public int getCode() {
		try {
			return connection.getResponseCode();
		} catch (IOException e) {
			return -1;
		}
	}

	public String getResponseMessage() {
		try {
			return connection.getResponseMessage();
		} catch (IOException e) {
			return "error reading response message";
		}
	}

	public String getContentType() {
		return connection.getContentType();
	}

	/**
	 * Codes below 400 read the normal stream, and error codes read the error stream. A read
	 * failure returns the exception message instead and is not cached, so a later call reads
	 * again.
	 */
	public String getResultString() {
		if(getCode() >= 400) {
			try {
				if(resultString == null) {
					resultString = readErrorResult();
				}
				return resultString;
			} catch(Exception e) {
				return e.getLocalizedMessage();
			}
		}
		else {
			try {
				if(resultString == null) {
					resultString = readResult();
				}
				return resultString;
			} catch(Exception e) {
				return e.getLocalizedMessage();
			}
		}
	}

	/**
	 * Lines are trimmed and joined with no separator, so "a\n  b" reads as "ab". Decoding is
	 * always UTF-8, whatever the response's charset.
	 */
	private String readResult() throws IOException {
		try(BufferedReader br = new BufferedReader(
				new InputStreamReader(connection.getInputStream(), "utf-8"))) {
			StringBuilder response = new StringBuilder();
			String responseLine;
			while ((responseLine = br.readLine()) != null) {
				response.append(responseLine.trim());
			}
			return response.toString();
		}
	}


	/**
	 * getErrorStream returns null when the server sent no error body; the failure that follows
	 * ends in getResultString's exception branch.
	 */
	private String readErrorResult() throws IOException {
		try(BufferedReader br = new BufferedReader(
				new InputStreamReader(connection.getErrorStream(), "utf-8"))) {
			StringBuilder response = new StringBuilder();
			String responseLine;
			while ((responseLine = br.readLine()) != null) {
				response.append(responseLine.trim());
			}
			return response.toString();
		}
	}

	/**
	 * 2xx gives blue and 4xx or 5xx gives red. Anything else, such as 302 or the -1 read failure,
	 * gives black.
	 */
	public String getCodeColor() {
		if(getCode() > 199 && getCode() < 300) {
			return "blue";
		}
		else if(getCode() > 399 && getCode() < 600) {
			return "red";
		}
		return "black";
	}

	@Override
	public String toString() {
		// callApi returns this text, for example "Code: 404, " followed by the error body.
		return String.format("Code: %s, %s", getCode(), getResultString());
	}
}
