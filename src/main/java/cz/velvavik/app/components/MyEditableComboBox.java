/*
 * Makes an editable combo box that narrows its dropdown as the user types. Each key release other
 * than navigation keys runs filterItems, which tests every item of this class's full list against
 * the editor text with filterOption. The matches are shown through setItems(..., false), which
 * leaves the full list untouched, and a single match restores the full list and selects that item.
 * Gaining focus selects the editor text and opens the popup.
 */
package cz.velvavik.app.components;

import cz.velvavik.app.components.listeners.KeyReleasedListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;
import javax.swing.JTextField;

public class MyEditableComboBox<E> extends MyComboBox<E> {
    /**
     * Hides MyComboBox.nonFilteredItems, and this class uses only its own copy. It is initialized
     * after init has already run from the super constructor, so the constructors given items fill
     * it again.
     */
    List<E> nonFilteredItems = new ArrayList<>();
    /**
     * Prefix matching is used unless setFilterOption picks another FilterOption.
     */
    FilterOption filterOption = FilterOption.STARTS_WITH;

    public MyEditableComboBox(ComboBoxModel<E> aModel) {
        super(aModel);
        // Refills this class's full list from the items the superclass constructor loaded.
        nonFilteredItems = getItems();
    }

    public MyEditableComboBox(E[] items) {
        super(items);
        nonFilteredItems = getItems();
    }

    public MyEditableComboBox(Vector<E> items) {
        super(items);
        nonFilteredItems = getItems();
    }

    /**
     * The full list stays empty until setItems is called.
     */
    public MyEditableComboBox() {
        super();
    }

    @Override
    protected void init() {
        // Runs from the superclass constructor, before this class's fields are initialized, so it
        // only registers listeners.
        setEditable(true);
        addEditingListener();
        getEditor().getEditorComponent().addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                ((JTextField) e.getSource()).selectAll();
                showPopup();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
        // When the editor fires an action, the editor text is reset to the currently selected
        // item.
        getEditor().addActionListener((e) -> getEditor().setItem(getSelectedItem()));
    }


    @Override
    public List<E> getItems() {
        List<E> result = new ArrayList<>();
        int itemCount = this.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            result.add(this.getItemAt(i));
        }
        return result;
    }


    @Override
    public MyEditableComboBox<E> setItems(List<E> items) {
        return setItems(items, true);
    }

    @Override
    public synchronized MyEditableComboBox<E> setItems(List<E> items, boolean keepOriginal) {
        this.getItems().forEach(this::removeItem);
        items.forEach(this::addItem);
        if (keepOriginal) {
            this.nonFilteredItems = new ArrayList<>(items);
        }
        return this;
    }

    public MyEditableComboBox<E> setFilterOption(FilterOption filterOption) {
        this.filterOption = filterOption;
        return this;
    }

    private void addEditingListener() {

        this.getEditor().getEditorComponent().addKeyListener((KeyReleasedListener) e -> {
            // These keys do not change the typed text, so they do not filter again.
            List<Integer> ignoreKeys = Arrays.asList(
                    KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER,
                    KeyEvent.VK_HOME, KeyEvent.VK_END, KeyEvent.VK_ESCAPE, KeyEvent.VK_CONTROL);
            if (ignoreKeys.contains(e.getKeyCode())) {
                return;
            }
            filterItems();
        });
    }

    private MyEditableComboBox<E> filterItems() {
        // setItems removes and re-adds items, which can change the selection and the editor text,
        // so the typed item is saved here and put back afterwards.
        Object item = getEditor().getItem();
        Predicate<E> filter = el -> this.filterOption.filter(getValue(), el);
        List<E> selected = this.nonFilteredItems.stream()
            .filter(filter)
            .collect(Collectors.toList());
        // With items apple, apricot and banana and prefix matching, "apr" leaves only apricot, so
        // the full list returns with apricot selected. "ap" shows just apple and apricot, and "x"
        // leaves the dropdown empty.
        if (selected.size() == 1) {
            this.setItems(this.nonFilteredItems);
            this.setSelectedItem(selected.get(0));
            this.getEditor().setItem(selected.get(0));
        } else this.setItems(selected, false);
        this.getEditor().setItem(item);
        // Hiding and reopening the popup lays it out again for the new item count.
        this.hidePopup();
        this.showPopup();
        return this;
    }


    /**
     * Returns the editor's current item as text, whether typed or selected.
     */
    public String getValue() {
        return this.getEditor().getItem().toString();
    }

    public E getRawValue() {
        return (E) this.getEditor().getItem();
    }

    /**
     * Returns a copy, so callers cannot change the list used for filtering.
     */
    public List<E> getNonFilteredItems() {
        return new ArrayList<>(this.nonFilteredItems);
    }

}
