/*
 * Declares a JFormattedTextField subclass that adds nothing of its own.
 */
package cz.velvavik.app.components;

import javax.swing.JFormattedTextField;

public class RichTextField extends JFormattedTextField {
}
