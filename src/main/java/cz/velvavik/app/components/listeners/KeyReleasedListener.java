/*
 * Empty defaults for keyTyped and keyPressed leave keyReleased as the single abstract method, so a
 * lambda can implement this listener.
 */
package cz.velvavik.app.components.listeners;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * KeyListener for a lambda that handles key releases only.
 */
@FunctionalInterface
public interface KeyReleasedListener extends KeyListener {

    @Override
    default void keyTyped(KeyEvent e) {
    }

    @Override
    default void keyPressed(KeyEvent e) {
    }
}
