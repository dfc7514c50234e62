package cz.velvavik.app.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.velvavik.Support;

import java.awt.event.ActionEvent;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.fife.rsta.ui.search.FindToolBar;
import org.fife.rsta.ui.search.SearchComboBox;
import org.junit.jupiter.api.Test;

class RichTextAreaTest {

    private final RichTextArea area = new RichTextArea();

    @Test
    void popupTurnsXmlIntoSimpleXmlCode() {
        area.setText("<winstrom><stat kod=\"CZ\"><nazev>Česko</nazev></stat></winstrom>");

        popupAction("Na SimpleXml");

        assertEquals("SimpleXml simpleXml = new SimpleXml();\n"
            + "simpleXml.addChildren(\n"
            + "    SimpleXml.node(\"stat\").addChildren(\n"
            + "        SimpleXml.node(\"kod\", \"CZ\", true),\n"
            + "        SimpleXml.node(\"nazev\", \"Česko\")\n"
            + "    )\n"
            + ");\n", area.getText());
    }

    @Test
    void findDuplicatesListsRepeatedLinesMostFirst() throws Exception {
        area.setText("a\nb\na\n\n\na\nb\nc");
        StringBuilder shown = new StringBuilder();
        var dialog = Support.onDialog(d -> "Duplicity".equals(d.getTitle()),
            d -> shown.append(Support.find(d, JTextPane.class, pane -> true).getText()));

        popupAction("Najdi duplicity");

        dialog.get(20, TimeUnit.SECONDS);
        assertEquals("\nOccurences: 3\na\n\nOccurences: 2\nb", shown.toString());
    }

    @Test
    void theFindBarFromTheSearchMenuFindsTextAndSaysSo() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            frame.setContentPane(area);
            frame.pack();
            frame.setVisible(true);
            area.setText("alfa beta alfa");
            JMenu search = Support.find(area, JMenu.class, menu -> "Search".equals(menu.getText()));
            assertTrue(search.getHeight() > 0);
            Support.button(search.getPopupMenu(), "Show Find Search Bar").doClick();
        });
        FindToolBar findBar = Support.find(area, FindToolBar.class, bar -> true);
        JTextComponent searchField = (JTextComponent) Support.find(findBar, SearchComboBox.class, combo -> true).getEditor().getEditorComponent();

        SwingUtilities.invokeAndWait(() -> {
            searchField.setText("alfa");
            Support.button(findBar, "Find").doClick();
        });
        assertEquals("Text found; occurrences marked: 2", status());

        SwingUtilities.invokeAndWait(() -> {
            searchField.setText("gama");
            Support.button(findBar, "Find").doClick();
        });
        assertEquals("Text not found", status());
        SwingUtilities.getWindowAncestor(area).dispose();
    }

    private void popupAction(String name) {
        JMenuItem item = (JMenuItem) Support.button(area.getTextArea().getPopupMenu(), name);
        // the popup acts on the text area it was opened over
        item.getAction().actionPerformed(new ActionEvent(area.getTextArea(), ActionEvent.ACTION_PERFORMED, name));
    }

    private String status() {
        return Support.find(area, JLabel.class, label -> label.getText() != null && label.getText().startsWith("Text")).getText();
    }
}
