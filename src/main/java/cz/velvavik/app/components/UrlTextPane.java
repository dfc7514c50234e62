package cz.velvavik.app.components;

import javax.swing.JTextPane;

/**
 * Text pane that FlexiUrl.formatUrl writes a coloured URL into.
 */
public class UrlTextPane extends JTextPane {
}
