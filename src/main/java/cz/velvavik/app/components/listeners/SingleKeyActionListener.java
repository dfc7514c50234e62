/*
 * Compares only the key code, not the modifiers, so Ctrl+Enter also counts as Enter.
 */
package cz.velvavik.app.components.listeners;

import java.awt.event.KeyEvent;

public class SingleKeyActionListener {

    public static boolean isEnterPressed(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_ENTER;
    }
}
