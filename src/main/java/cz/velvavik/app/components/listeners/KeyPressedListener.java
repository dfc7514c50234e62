/*
 * Empty defaults for keyTyped and keyReleased leave keyPressed as the single abstract method, so a
 * lambda can implement this listener.
 */
package cz.velvavik.app.components.listeners;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * KeyListener for a lambda that handles key presses only.
 */
@FunctionalInterface
public interface KeyPressedListener extends KeyListener {

    @Override
    default void keyTyped(KeyEvent e) {
    }

    @Override
    default void keyReleased(KeyEvent e) {
    }
}
