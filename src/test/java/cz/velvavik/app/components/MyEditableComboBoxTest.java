/*
 * Shows two MyEditableComboBox instances in a frame on the event thread and feeds their editors
 * key events directly. It checks how typed text narrows the item list, how a single match is
 * picked and how Ctrl+Enter runs the registered task.
 */
package cz.velvavik.app.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FlowLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MyEditableComboBoxTest {

    @Test
    void typingNarrowsTheListAndCtrlEnterRunsTheTask() throws Exception {
        // CONTAINS keeps every item that holds the typed text anywhere; the box built from an
        // array below keeps its default filter.
        MyEditableComboBox<String> combo = new MyEditableComboBox<String>().setFilterOption(FilterOption.CONTAINS);
        combo.setItems(Arrays.asList("faktura-vydana", "faktura-prijata", "banka", "pokladna"));
        AtomicInteger runs = new AtomicInteger();
        combo.addCtrlEnterKeyListener(runs::incrementAndGet);
        JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
        MyEditableComboBox<String> fromArray = new MyEditableComboBox<>(new String[] {"banka", "banky", "pokladna"});

        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            frame.setLayout(new FlowLayout());
            frame.add(combo);
            frame.add(fromArray);
            frame.pack();
            frame.setVisible(true);

            // ktura occurs only in the two faktura items, so banka and pokladna drop out of the
            // list.
            type(editor, "ktura", KeyEvent.VK_A);
            assertEquals(Arrays.asList("faktura-vydana", "faktura-prijata"), combo.getItems());

            // Only one item contains vyd, so that item becomes the selection and the list shows
            // all four items again.
            type(editor, "vyd", KeyEvent.VK_D);
            assertEquals("faktura-vydana", combo.getSelectedItem());
            assertEquals(4, combo.getItems().size());

            // Enter alone leaves the counter at 0; the task runs only when Ctrl is held with
            // Enter.
            press(editor, KeyEvent.VK_ENTER, 0);
            assertEquals(0, runs.get());
            press(editor, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
            assertEquals(1, runs.get());

            type((JTextField) fromArray.getEditor().getEditorComponent(), "ban", KeyEvent.VK_N);
            assertEquals(Arrays.asList("banka", "banky"), fromArray.getItems());
            frame.dispose();
        });
        // getNonFilteredItems still holds banka after all the narrowing.
        assertTrue(combo.getNonFilteredItems().contains("banka"));
    }

    /**
     * Sets the text, then calls each key listener's keyReleased with a synthetic event whose key
     * code is lastKey, so the filtering runs at once without a real keyboard.
     */
    private static void type(JTextField editor, String text, int lastKey) {
        editor.setText(text);
        KeyEvent event = new KeyEvent(editor, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, lastKey, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : editor.getKeyListeners()) {
            listener.keyReleased(event);
        }
    }

    private static void press(JTextField editor, int key, int modifiers) {
        KeyEvent event = new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : editor.getKeyListeners()) {
            listener.keyPressed(event);
        }
    }
}
