/*
 * HTTP verbs plus the GET_JSON, PUT_ISDOC and PUT_EDI variants, each carrying a color for its
 * label.
 */
package cz.velvavik.api;

import java.awt.Color;

public enum Method {
	POST(new Color(0x0000ff)),
	PUT(new Color(0x0000ff)),
	GET(new Color(0x00ff00)),
	DELETE(new Color(0xff0000)),
	GET_JSON(new Color(0x00ff00)),
	PUT_ISDOC(Color.GRAY),
	PUT_EDI(Color.ORANGE);

	private Color color;

	Method(Color color) {
		this.color = color;
	}

	public String getHtmlLabel() {
		// Masking away the alpha byte leaves six RGB hex digits; Color.ORANGE prints as ffc800.
		return String.format("<span style='color:white; background: #%06x; font-weight: bold; padding: 5px; display: inline-block; width: 7ex; text-align: center'>%s</span> ", color.getRGB() & 0xffffff, name());
	}

	public Color getColor() {
		return color;
	}
}
