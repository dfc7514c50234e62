/*
 * A tree of named nodes that writes itself as indented XML. toString starts the recursive write at
 * this node with no indent, and each level adds two spaces. Children marked as attributes go into
 * the start tag, and the others become nested elements in the order they were added. The
 * constructor is package-private, so nodes are built through SimpleXml's factories.
 */
package cz.velvavik.simpleXml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One element of a request document: a text value or child elements. A node marked as an
 * attribute is written into its parent's start tag instead.
 */
public class SimpleXmlNode {

	private final String name;
	private final String value;
	private final boolean attribute;
	private final List<SimpleXmlNode> children = new ArrayList<>();

	SimpleXmlNode(String name, String value, boolean attribute) {
		this.name = name;
		this.value = value;
		this.attribute = attribute;
	}

	/**
	 * Appends in order and returns this, so calls chain; a node added twice is written twice.
	 */
	public SimpleXmlNode addChildren(SimpleXmlNode... nodes) {
		children.addAll(Arrays.asList(nodes));
		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		write(builder, "");
		return builder.toString();
	}

	private void write(StringBuilder builder, String indent) {
		builder.append(indent).append('<').append(name);
		List<SimpleXmlNode> elements = new ArrayList<>();
		for (SimpleXmlNode child : children) {
			if (child.attribute) {
				// Attribute children may sit anywhere in the list and are written in the order
				// added; for example, node("a").addChildren(node("x", "1", true)) writes <a
				// x="1"/>.
				builder.append(' ').append(child.name).append("=\"").append(escape(child.value)).append('"');
			} else {
				elements.add(child);
			}
		}
		// A node with neither a value nor element children closes itself, while an empty-string
		// value still gets both tags, as <a></a>.
		if (elements.isEmpty() && value == null) {
			builder.append("/>\n");
			return;
		}
		// A null value writes nothing here because escape turns it into an empty string.
		builder.append('>').append(escape(value));
		if (!elements.isEmpty()) {
			builder.append('\n');
			// Element children start on their own lines, and the closing tag then takes this
			// node's indent; a value given as well is written right after the start tag.
			elements.forEach(element -> element.write(builder, indent + "  "));
			builder.append(indent);
		}
		builder.append("</").append(name).append(">\n");
	}

	private static String escape(String text) {
		// & is replaced in the same single pass as the others, so &lt; is never turned into
		// &amp;lt;; single quotes are kept as they are.
		return StringUtils.replaceEach(StringUtils.defaultString(text),
			new String[]{"&", "<", ">", "\""}, new String[]{"&amp;", "&lt;", "&gt;", "&quot;"});
	}
}
