/*
 * Parses XML with a DOM parser and walks it recursively. childExpressions gathers one expression
 * for each attribute and each child element. expression builds one SimpleXml.node call for an
 * element and nests its children inside addChildren, with each level indented four more spaces.
 * The result is a snippet that declares simpleXml and adds the top-level expressions to it.
 */
package cz.velvavik.simpleXml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns an XML document into Java code that builds the same document through SimpleXml.
 */
public class SimpleXmlConverter {

	private static final String INDENT = "    ";

	/**
	 * The children of a winstrom root, or any other root element itself, become the children of
	 * the SimpleXml. Text that is not well-formed XML is given back as it is.
	 */
	public String convert(String xml, boolean withAttributes) {
		Element root;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// With DefaultHandler the parser stays silent on errors, and a fatal error throws
			// SAXException, which is caught below.
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (ParserConfigurationException | SAXException | IOException e) {
			return xml;
		}
		// A winstrom root is dropped because new SimpleXml() already writes one; any other root is
		// kept as the single child.
		List<String> children = "winstrom".equals(root.getTagName())
			? childExpressions(root, withAttributes, INDENT)
			: Collections.singletonList(expression(root, withAttributes, INDENT));
		// Top-level expressions are joined by a comma and a newline. For example,
		// <winstrom><stat/></winstrom> gives the declaration, then simpleXml.addChildren(, then an
		// indented SimpleXml.node("stat"), then );.
		return "SimpleXml simpleXml = new SimpleXml();\nsimpleXml.addChildren(\n" + String.join(",\n", children) + "\n);\n";
	}

	private String expression(Element element, boolean withAttributes, String indent) {
		List<String> children = childExpressions(element, withAttributes, indent + INDENT);
		String node = indent + "SimpleXml.node(" + quote(element.getTagName());
		// Text is kept only for a leaf element whose text is not empty. getElementsByTagName("*")
		// finds all descendants, so text that sits beside child elements is dropped.
		// Whitespace-only text in a leaf is kept.
		if (element.getElementsByTagName("*").getLength() == 0 && !element.getTextContent().isEmpty()) {
			node += ", " + quote(element.getTextContent());
		}
		node += ")";
		if (children.isEmpty()) {
			return node;
		}
		// The closing parenthesis takes the element's own indent, lining up with its node call.
		return node + ".addChildren(\n" + String.join(",\n", children) + "\n" + indent + ")";
	}

	private List<String> childExpressions(Element element, boolean withAttributes, String indent) {
		List<String> expressions = new ArrayList<>();
		// Attributes come before the child elements, as node(name, value, true), in the order the
		// DOM map lists them.
		if (withAttributes) {
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node attribute = attributes.item(i);
				expressions.add(indent + "SimpleXml.node(" + quote(attribute.getNodeName()) + ", " + quote(attribute.getNodeValue()) + ", true)");
			}
		}
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Text, comments and processing instructions between elements are skipped.
			if (nodes.item(i) instanceof Element) {
				expressions.add(expression((Element) nodes.item(i), withAttributes, indent));
			}
		}
		return expressions;
	}

	private static String quote(String text) {
		// Escapes the text for a Java string literal; replaceEach makes one pass, so the
		// backslashes it adds are not escaped again, and a"b becomes "a\"b".
		return "\"" + StringUtils.replaceEach(text,
			new String[]{"\\", "\"", "\n", "\r", "\t"}, new String[]{"\\\\", "\\\"", "\\n", "\\r", "\\t"}) + "\"";
	}
}
