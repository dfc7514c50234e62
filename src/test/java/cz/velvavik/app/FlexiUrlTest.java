/*
 * Checks that FlexiUrl.formatUrl puts a URL into the pane unchanged and gives each of its parts,
 * with or without a protocol, its own foreground colour.
 */
package cz.velvavik.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.velvavik.app.components.UrlTextPane;

import java.awt.Color;

import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class FlexiUrlTest {

	private static final String URL = "https://localhost:5434/c/ch_15_6/stat/1/zaznam.json?limit=0";

	@Test
	void eachPartOfTheUrlHasItsColour() {
		UrlTextPane pane = new UrlTextPane();

		new FlexiUrl(URL).formatUrl(pane);

		assertEquals(URL, pane.getText());
		assertEquals(Color.CYAN, colourAt(pane, URL.indexOf("https")));
		assertEquals(Color.BLACK, colourAt(pane, URL.indexOf("localhost")));
		// The +1 moves from the slash onto c, so the check looks at the segment's text and not at
		// the separator before it; the same holds for /1/ below.
		assertEquals(Color.RED, colourAt(pane, URL.indexOf("/c/") + 1));
		assertEquals(Color.BLUE, colourAt(pane, URL.indexOf("ch_15_6")));
		assertEquals(Color.GREEN, colourAt(pane, URL.indexOf("stat")));
		assertEquals(Color.GRAY, colourAt(pane, URL.indexOf("/1/") + 1));
		assertEquals(Color.MAGENTA, colourAt(pane, URL.indexOf("zaznam.json")));
		assertEquals(Color.DARK_GRAY, colourAt(pane, URL.indexOf("limit=0")));
	}

	@Test
	void aUrlWithoutProtocolStartsWithItsDomain() {
		UrlTextPane pane = new UrlTextPane();

		new FlexiUrl("localhost:5434/c/ch_15_6").formatUrl(pane);

		assertEquals("localhost:5434/c/ch_15_6", pane.getText());
		assertEquals(Color.BLACK, colourAt(pane, 0));
		assertEquals(Color.BLUE, colourAt(pane, pane.getText().indexOf("ch_15_6")));
	}

	/**
	 * Reads the foreground of the run that holds the index; StyleConstants gives black where no
	 * foreground is set, so the BLACK checks also match unstyled text.
	 */
	private static Color colourAt(UrlTextPane pane, int index) {
		return StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(index).getAttributes());
	}
}
