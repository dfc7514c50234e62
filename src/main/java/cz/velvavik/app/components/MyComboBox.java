/*
 * Extends JComboBox with reading and replacing all items as a list, a remembered unfiltered item
 * list, and a Ctrl+Enter hook on the editor. Each constructor calls the overridable init after the
 * superclass has loaded any given items.
 */
package cz.velvavik.app.components;

import cz.velvavik.app.components.listeners.KeyPressedListener;
import cz.velvavik.app.components.listeners.SingleKeyActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class MyComboBox<E> extends JComboBox<E> {
    /**
     * Stays null until setItems runs with keepOriginal true.
     */
    protected List<E> nonFilteredItems;

    public MyComboBox(ComboBoxModel<E> aModel) {
        super(aModel);
        init();
    }

    public MyComboBox(E[] items) {
        super(items);
        init();
    }

    public MyComboBox(Vector<E> items) {
        super(items);
        init();
    }

    public MyComboBox() {
        init();
    }

    /**
     * Runs inside the constructors, so an override runs before its own class's field initializers.
     */
    protected void init() {

    }

    public List<E> getItems() {
        List<E> result = new ArrayList<>();
        int itemCount = this.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            result.add(this.getItemAt(i));
        }
        return result;
    }

    public MyComboBox<E> setItems(List<E> items) {
        return setItems(items, true);
    }

    /**
     * Removes the current items one at a time and then adds the new ones. With keepOriginal false,
     * nonFilteredItems is left alone, so a filtered view can be shown while the full list is kept.
     */
    public MyComboBox<E> setItems(List<E> items, boolean keepOriginal) {
        this.getItems().forEach(this::removeItem);
        items.forEach(this::addItem);
        if (keepOriginal) {
            this.nonFilteredItems = new ArrayList<>(items);
        }
        return this;
    }

    /**
     * The listener sits on the editor component, and the event is consumed after the task runs so
     * it is marked as handled.
     */
    public void addCtrlEnterKeyListener(Runnable task) {
        this.getEditor().getEditorComponent().addKeyListener((KeyPressedListener) e -> {
            if (e.isControlDown() && SingleKeyActionListener.isEnterPressed(e)) {
                task.run();
                e.consume();
            }
        });
    }

}
