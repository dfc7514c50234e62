/*
 * Each constant carries one MIME string, read through getContentType; BACKUP names a generic byte
 * stream.
 */
package cz.velvavik.api;

/**
 * The MIME types sent as Content-Type and Accept. EDI names its charset, since PUT_EDI writes the
 * body in windows-1250.
 */
public enum ContentType {
	JSON("application/json"),
	XML("application/xml"),
	TEXT("text/plain"),
	EDI("application/edifact; charset=windows-1250"),
	BACKUP("application/octet-stream");

	private final String contentType;

	ContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}
}
