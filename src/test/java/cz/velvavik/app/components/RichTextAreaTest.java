/*
 * Exercises RichTextArea through its own components: popup actions invoked directly, the Search
 * menu's find bar on a shown frame, and drops handed straight to the text area's DropTarget.
 * Dialogs are read by handlers registered beforehand, and the widgets involved are found by
 * walking the component tree.
 */
package cz.velvavik.app.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.velvavik.Support;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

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
import org.junit.jupiter.api.io.TempDir;

class RichTextAreaTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh area.
     */
    private final RichTextArea area = new RichTextArea();

    @Test
    void popupTurnsXmlIntoSimpleXmlCode() {
        // The winstrom root gives no node of its own, and the attribute kod comes out as a node
        // flagged true inside stat's children.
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
        // a occurs three times, b twice, the empty line twice and c once. Only a and b are listed,
        // most frequent first, so empty lines and single lines are left out.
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
        // The assert confirms that the Search menu was laid out in the shown frame; clicking its
        // item puts in the FindToolBar that is looked up next.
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
        // The search text goes into the editor of the bar's SearchComboBox.
        JTextComponent searchField = (JTextComponent) Support.find(findBar, SearchComboBox.class, combo -> true).getEditor().getEditorComponent();

        SwingUtilities.invokeAndWait(() -> {
            searchField.setText("alfa");
            Support.button(findBar, "Find").doClick();
        });
        // alfa occurs twice in alfa beta alfa, and the status label reports that count.
        assertEquals("Text found; occurrences marked: 2", status());

        SwingUtilities.invokeAndWait(() -> {
            searchField.setText("gama");
            Support.button(findBar, "Find").doClick();
        });
        assertEquals("Text not found", status());
        SwingUtilities.getWindowAncestor(area).dispose();
    }

    @Test
    void droppedFilesReplaceTheTextAndAnUnreadableOneLeavesIt(@TempDir Path folder) throws Exception {
        area.setText("původní");
        Path file = Files.writeString(folder.resolve("a.txt"), "obsah", Charset.defaultCharset());

        // The drop succeeds, and the file's text, with a newline added, replaces the earlier text.
        assertTrue(drop(file.toFile()));
        assertEquals("obsah\n", area.getText());

        // Because the first file is missing, the drop reports failure and the text stays
        // unchanged, although the second file is readable.
        assertFalse(drop(folder.resolve("chybi.txt").toFile(), file.toFile()));
        assertEquals("obsah\n", area.getText());
    }

    /**
     * Builds a Transferable that offers only the file-list flavour, and a drop event whose
     * dropComplete records its success flag. It then calls DropTarget.drop directly, which passes
     * the event to the area's listener. The method also returns false when dropComplete is never
     * called.
     */
    private boolean drop(File... files) {
        Transferable transferable = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(files);
            }
        };
        AtomicBoolean completed = new AtomicBoolean();
        DropTarget target = area.getTextArea().getDropTarget();
        // The drop point is 0,0, and copy is both the chosen action and the only source action.
        target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                return transferable;
            }

            public void dropComplete(boolean success) {
                completed.set(success);
            }
        });
        return completed.get();
    }

    /**
     * Finds the popup item by its text and runs its Action on the calling thread.
     */
    private void popupAction(String name) {
        JMenuItem item = (JMenuItem) Support.button(area.getTextArea().getPopupMenu(), name);
        // the popup acts on the text area it was opened over
        item.getAction().actionPerformed(new ActionEvent(area.getTextArea(), ActionEvent.ACTION_PERFORMED, name));
    }

    /**
     * The find bar's status is the first label whose text starts with Text.
     */
    private String status() {
        return Support.find(area, JLabel.class, label -> label.getText() != null && label.getText().startsWith("Text")).getText();
    }
}
