/*
 * Splits a URL string into fixed positional segments and renders them into a text pane, each
 * segment in its UrlPart color. The constructor parses once into the string fields. The fields
 * start empty, so an absent segment renders as nothing. formatUrl reads those fields in a set
 * order to build a fresh styled document; parsing and rendering share only these fields.
 */
package cz.velvavik.app;

import cz.velvavik.app.components.UrlTextPane;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.apache.commons.lang3.StringUtils;

public class FlexiUrl {

	private static final String protocolDelimiter = "://";
	private final String inputString;

	enum UrlPart {
		PROTOCOL(Color.CYAN),
		DOMAIN(Color.BLACK),
		API_ENDPOINT(Color.RED),
		COMPANY(Color.BLUE),
		EVIDENCE(Color.GREEN),
		POST_EVIDENCE(Color.GRAY),
		FILE_NAME(Color.MAGENTA),
		FILE_EXTENSION(Color.LIGHT_GRAY),
		QUERY(Color.DARK_GRAY);

		private Color color;

		UrlPart(Color color) {
			this.color = color;
		}

		public Color getColor() {
			return color;
		}
	}

	private String protocol = "";
	private String domain = "";
	private String apiEndpoint = "";
	private String firma = "";
	private String evidence = "";
	private String postEvidence = "";
	private String fileName = "";
	private String fileExtension = "";
	private String query = "";

 

	public FlexiUrl(String inputString) {
		this.inputString = inputString;
		parseInputString();
	}

	/**
	 * Every insert goes at the current end, so insertion order is display order; a separator
	 * precedes a segment only when that segment is non-blank, and separators get no style.
	 */
	public void formatUrl(UrlTextPane pane) {
		StyleContext context = new StyleContext();
		DefaultStyledDocument doc = new DefaultStyledDocument(context);
		// A brand-new document is set on each call, so earlier pane content is replaced, not
		// appended to.
		pane.setDocument(doc);

		try {
			doc.insertString(doc.getLength(), protocol, getStyle(context, UrlPart.PROTOCOL));
			if (StringUtils.isNotBlank(protocol))
				doc.insertString(doc.getLength(), protocolDelimiter, getStyle(context, UrlPart.PROTOCOL));
			doc.insertString(doc.getLength(), domain, getStyle(context, UrlPart.DOMAIN));
			if (StringUtils.isNotBlank(apiEndpoint))
				doc.insertString(doc.getLength(), "/", null);
			doc.insertString(doc.getLength(), apiEndpoint, getStyle(context, UrlPart.API_ENDPOINT));
			if (StringUtils.isNotBlank(firma))
				doc.insertString(doc.getLength(), "/", null);
			doc.insertString(doc.getLength(), firma, getStyle(context, UrlPart.COMPANY));
			if (StringUtils.isNotBlank(evidence))
				doc.insertString(doc.getLength(), "/", null);
			doc.insertString(doc.getLength(), evidence, getStyle(context, UrlPart.EVIDENCE));
			if (StringUtils.isNotBlank(postEvidence))
				doc.insertString(doc.getLength(), "/", null);
			doc.insertString(doc.getLength(), postEvidence, getStyle(context, UrlPart.POST_EVIDENCE));
			if (StringUtils.isNotBlank(fileName))
				doc.insertString(doc.getLength(), "/", null);
			doc.insertString(doc.getLength(), fileName, getStyle(context, UrlPart.FILE_NAME));
			if (StringUtils.isNotBlank(query))
				doc.insertString(doc.getLength(), "?", null);
			doc.insertString(doc.getLength(), query, getStyle(context, UrlPart.QUERY));



		} catch (BadLocationException e) {
		}

	}

	/**
	 * Returns a style whose only attribute is the part's foreground color.
	 */
	private Style getStyle(StyleContext context, UrlPart urlPart) {
		Style style = context.addStyle("protocol", null);
		style.addAttribute(StyleConstants.Foreground, urlPart.getColor());
		return style;
	}

	private void parseInputString() {
		String url = inputString;
		// Without "://" the protocol stays empty and the domain starts at the first character.
		if (StringUtils.contains(url, protocolDelimiter)) {
			this.protocol = StringUtils.substringBefore(url, protocolDelimiter);
			url = StringUtils.substringAfter(url, protocolDelimiter);
		}
		this.domain = StringUtils.substringBefore(url, "/");
		url = StringUtils.substringAfter(url, "/");
		this.apiEndpoint = StringUtils.substringBefore(url, "/");
		url = StringUtils.substringAfter(url, "/");
		this.firma = StringUtils.substringBefore(url, "/");
		url = StringUtils.substringAfter(url, "/");
		this.evidence = StringUtils.substringBefore(url, "/");
		url = StringUtils.substringAfter(url, "/");
		// If no slash is left, substringBeforeLast returns the whole remainder, so it all lands in
		// postEvidence and fileName and query end up empty.
		this.postEvidence = StringUtils.substringBeforeLast(url, "/");
		url = StringUtils.substringAfterLast(url, "/");
		this.fileName = StringUtils.substringBefore(url, "?");
		this.query = StringUtils.substringAfter(url, "?");
	}
}
