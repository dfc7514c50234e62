/*
 * Parses the text into a DOM and writes it back through an identity Transformer with indentation,
 * so the one method takes both well-formed and broken input.
 */
package cz.velvavik.app;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Indents XML for the output. Text that is not XML comes back unchanged.
 */
public class XmlFormatter {

	public String format(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// DefaultHandler ignores warnings and errors and throws on a fatal error, so broken
			// text ends in the catch instead of also being reported on standard error.
			builder.setErrorHandler(new DefaultHandler());
			DOMSource source = new DOMSource(builder.parse(new InputSource(new StringReader(xml))));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Without the declaration, the result starts directly with the root element.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			// This Xalan property gives two spaces for each nesting level, where the transformer
			// honours it.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter writer = new StringWriter();
			transformer.transform(source, new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			// Any exception, from parsing or from transforming, returns the input untouched; JSON
			// text, for example, passes through as it is.
			return xml;
		}
	}
}
