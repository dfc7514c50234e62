/*
 * Wraps JOptionPane's error message dialog in one static call that takes the title before the
 * message, unlike showMessageDialog.
 */
package cz.velvavik.app.components;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorDialog {

    /**
     * Shows a modal error message over parent; a null parent centres it on the screen.
     */
    public static void display(String title, String message, Component parent) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
