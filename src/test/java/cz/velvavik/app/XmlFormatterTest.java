/*
 * Checks that XmlFormatter drops the XML declaration and indents XML by two spaces per level with
 * a closing newline, while JSON and plain text come back unchanged.
 */
package cz.velvavik.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class XmlFormatterTest {

	@Test
	void xmlIsIndentedAndOtherTextStays() {
		XmlFormatter formatter = new XmlFormatter();

		assertEquals("<winstrom>\n  <success>true</success>\n  <created>4</created>\n</winstrom>\n",
			formatter.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><winstrom><success>true</success><created>4</created></winstrom>"));
		assertEquals("{\"winstrom\": {\"success\": \"false\"}}", formatter.format("{\"winstrom\": {\"success\": \"false\"}}"));
		assertEquals("Connection refused", formatter.format("Connection refused"));
	}
}
