/*
 * Holds the root node of a request, named winstrom, plus static factories that build the child
 * nodes. Numbers and booleans become text through String.valueOf. toString puts the XML
 * declaration in front of the tree that SimpleXmlNode writes. SimpleXmlConverter generates Java
 * code that calls these same factories.
 */
package cz.velvavik.simpleXml;

/**
 * A request document for the server's API: the children inside the winstrom root element.
 */
public class SimpleXml extends SimpleXmlNode {

	public SimpleXml() {
		// The root has no value and is not an attribute, so with no children it is written as
		// <winstrom/>.
		super("winstrom", null, false);
	}

	public static SimpleXmlNode node(String name) {
		return new SimpleXmlNode(name, null, false);
	}

	public static SimpleXmlNode node(String name, String value) {
		return new SimpleXmlNode(name, value, false);
	}

	public static SimpleXmlNode node(String name, int value) {
		// For example, node("id", 7) holds the text 7, and node(name, true) holds true.
		return node(name, String.valueOf(value));
	}

	public static SimpleXmlNode node(String name, boolean value) {
		return node(name, String.valueOf(value));
	}

	/**
	 * With attribute true the value is written as an attribute of the parent element.
	 */
	public static SimpleXmlNode node(String name, int value, boolean attribute) {
		// For example, node("id", 7, true) inside node("a") writes <a id="7"/>.
		return node(name, String.valueOf(value), attribute);
	}

	/**
	 * With attribute true the value is written as an attribute of the parent element.
	 */
	public static SimpleXmlNode node(String name, String value, boolean attribute) {
		return new SimpleXmlNode(name, value, attribute);
	}

	public static SimpleXmlNode node(String name, SimpleXmlNode[] children) {
		// The array goes directly to the varargs of addChildren, which appends the children in
		// array order.
		return node(name).addChildren(children);
	}

	@Override
	public String toString() {
		// The declaration names utf-8, but the string carries no encoding, so whoever writes its
		// bytes must use UTF-8 to match.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + super.toString();
	}
}
