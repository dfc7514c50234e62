/*
 * Holds one saved request: target firma, method, evidence, URLs, input and output bodies, an
 * optional display name and a timestamp. Every setter returns this, so an item can be built in one
 * chained expression. The String overloads of setTime and setMethod let it be filled from text
 * values.
 */
package cz.velvavik.app;

import cz.velvavik.api.Method;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public class HistoryItem {

	private String firma;
	private Method method;
	private String evidence;
	private String url;
	private String fullUrl;
	private String input;
	private String output;
	private String name;

	public String getName() {
		return name;
	}

	public HistoryItem setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Defaults to the moment of construction until setTime overwrites it.
	 */
	private LocalDateTime time = LocalDateTime.now();

	private int id;

	public String getFirma() {
		return firma;
	}

	public HistoryItem setFirma(String firma) {
		this.firma = firma;
		return this;
	}

	public Method getMethod() {
		return method;
	}

	public HistoryItem setMethod(Method method) {
		this.method = method;
		return this;
	}

	public String getEvidence() {
		return evidence;
	}

	public HistoryItem  setEvidence(String evidence) {
		this.evidence = evidence;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public HistoryItem setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getInput() {
		return input;
	}

	public HistoryItem setInput(String input) {
		this.input = input;
		return this;
	}

	public String getOutput() {
		return output;
	}

	public HistoryItem setOutput(String output) {
		this.output = output;
		return this;
	}

	public LocalDateTime getTime() {
		return time;
	}

	public HistoryItem setTime(LocalDateTime time) {
		this.time = time;
		return this;
	}

	/**
	 * A non-blank name wins; otherwise evidence "faktura" at 14:03:05 with no fraction shows as
	 * "faktura: 14:03:05".
	 */
	public String toString() {
		return StringUtils.isBlank(name) ? evidence + ": " +time.format(DateTimeFormatter.ISO_TIME) : name;
	}

	/**
	 * Expects ISO-8601 local date-time text; malformed text makes LocalDateTime.parse throw
	 * DateTimeParseException.
	 */
	public HistoryItem setTime(String time) {
        this.time = LocalDateTime.parse(time);
        return this;
    }

	/**
	 * Matches the exact constant name; an unknown or null name leaves method null instead of
	 * throwing.
	 */
	public HistoryItem setMethod(String method) {
        this.method = EnumUtils.getEnum(Method.class, method);
		return this;
	}

    public HistoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

	public String getFullUrl() {
		return fullUrl;
	}

	public HistoryItem setFullUrl(String fullUrl) {
		this.fullUrl = fullUrl;
		return this;
	}
}
