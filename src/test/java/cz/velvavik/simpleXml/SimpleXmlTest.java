/*
 * Checks that SimpleXml writes nodes into a winstrom document with escaping and attributes, and
 * that SimpleXmlConverter turns winstrom XML back into SimpleXml building code.
 */
package cz.velvavik.simpleXml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SimpleXmlTest {

	@Test
	void theStatDocumentOfMainIsEscapedInsideWinstrom() {
		SimpleXml updateXml = new SimpleXml();
		// Children can be passed as an array; the int 1 is written as text, and the &, < and > in
		// values are escaped.
		updateXml.addChildren(SimpleXml.node("stat", new SimpleXmlNode[]{SimpleXml.node("id", 1), SimpleXml.node("nazZemeC25", "A & B <C>")}));
		// A node flagged true becomes an attribute of its parent, false is written as text, and a
		// node with neither value nor children is self-closed.
		updateXml.addChildren(SimpleXml.node("polozka").addChildren(SimpleXml.node("mnozMj", 20, true), SimpleXml.node("kopDatUcto", false), SimpleXml.node("cenik")));

		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<winstrom>\n"
			+ "  <stat>\n"
			+ "    <id>1</id>\n"
			+ "    <nazZemeC25>A &amp; B &lt;C&gt;</nazZemeC25>\n"
			+ "  </stat>\n"
			+ "  <polozka mnozMj=\"20\">\n"
			+ "    <kopDatUcto>false</kopDatUcto>\n"
			+ "    <cenik/>\n"
			+ "  </polozka>\n"
			+ "</winstrom>\n", updateXml.toString());
	}

	@Test
	void converterWritesSimpleXmlCodeWithOrWithoutAttributes() {
		String xml = "<winstrom version=\"1.0\"><banka><kod typ=\"ext\">B\"1</kod><polozky><polozka>1</polozka><polozka/></polozky></banka></winstrom>";
		SimpleXmlConverter converter = new SimpleXmlConverter();

		// With attributes on, the root's version attribute becomes a top-level node flagged true,
		// and kod's typ becomes a flagged child of kod. The quote in B"1 is backslash-escaped, so
		// the output stays a valid Java string.
		assertEquals("SimpleXml simpleXml = new SimpleXml();\n"
			+ "simpleXml.addChildren(\n"
			+ "    SimpleXml.node(\"version\", \"1.0\", true),\n"
			+ "    SimpleXml.node(\"banka\").addChildren(\n"
			+ "        SimpleXml.node(\"kod\", \"B\\\"1\").addChildren(\n"
			+ "            SimpleXml.node(\"typ\", \"ext\", true)\n"
			+ "        ),\n"
			+ "        SimpleXml.node(\"polozky\").addChildren(\n"
			+ "            SimpleXml.node(\"polozka\", \"1\"),\n"
			+ "            SimpleXml.node(\"polozka\")\n"
			+ "        )\n"
			+ "    )\n"
			+ ");\n", converter.convert(xml, true));
		// With attributes off they are dropped, and only the element nodes remain.
		assertEquals("SimpleXml simpleXml = new SimpleXml();\n"
			+ "simpleXml.addChildren(\n"
			+ "    SimpleXml.node(\"banka\").addChildren(\n"
			+ "        SimpleXml.node(\"kod\", \"B\\\"1\"),\n"
			+ "        SimpleXml.node(\"polozky\").addChildren(\n"
			+ "            SimpleXml.node(\"polozka\", \"1\"),\n"
			+ "            SimpleXml.node(\"polozka\")\n"
			+ "        )\n"
			+ "    )\n"
			+ ");\n", converter.convert(xml, false));
		// An unclosed document comes back unchanged.
		assertEquals("<winstrom><banka>", converter.convert("<winstrom><banka>", true));
	}
}
