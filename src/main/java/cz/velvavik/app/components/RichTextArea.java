/*
 * Wraps an RSyntaxTextArea in a panel with a Search menu, collapsible find and replace tool bars,
 * a status bar, autocompletion and drag-and-drop loading. Its popup menu gains three actions: two
 * conversions through SimpleXmlConverter and a report of duplicate lines. The panel is the
 * SearchListener for both tool bars, so searchEvent runs the matching SearchEngine call on the
 * text area and writes a summary to the status bar. The constructor's order matters because
 * createMenuBar registers the tool bars with the collapsible panel, so both must exist first.
 * setText, getText and appendText act on the wrapped text area.
 */
package cz.velvavik.app.components;

import cz.velvavik.simpleXml.SimpleXmlConverter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.lang3.StringUtils;
import org.fife.rsta.ui.CollapsibleSectionPanel;
import org.fife.rsta.ui.SizeGripIcon;
import org.fife.rsta.ui.search.FindToolBar;
import org.fife.rsta.ui.search.ReplaceToolBar;
import org.fife.rsta.ui.search.SearchEvent;
import org.fife.rsta.ui.search.SearchListener;
import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.fife.ui.rtextarea.RecordableTextAction;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

public class RichTextArea extends JPanel implements SearchListener {
    /**
     * Created in the constructor after the menu bar and written only by searchEvent.
     */
    private final StatusBar statusBar;
    private FindToolBar findToolBar;
    private ReplaceToolBar replaceToolBar;
    /**
     * Anonymous subclass that extends the right-click menu. The items are kept in fields because
     * configurePopupMenu enables them each time the menu is configured.
     */
    private final RSyntaxTextArea textArea = new RSyntaxTextArea() {

        private JMenuItem toSimpleXmlItem;
        private JMenuItem toSimpleXmlSimpleItem;
        private JMenuItem findDuplicatesItem;

        @Override
        protected JPopupMenu createPopupMenu() {

             RecordableTextAction toSimpleXmlAction = new RecordableTextAction("Na SimpleXml") {

                 @Override
                 public void actionPerformedImpl(ActionEvent actionEvent, RTextArea rTextArea) {
                     // Converts the whole text, not just the selection, with the second argument
                     // true. It switches highlighting to Java and then replaces the content with
                     // the result.
                     SimpleXmlConverter converter = new SimpleXmlConverter();
                     String converted = converter.convert(getText(), true);
                     getTextArea().setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVA);
                     setText(converted);
                 }

                 @Override
                 public String getMacroID() {
                     return "simple.xml.convert";
                 }
             };
            RecordableTextAction toSimpleXmlSimpleAction = new RecordableTextAction("Na SimpleXml (bez atributů)") {

                @Override
                public void actionPerformedImpl(ActionEvent actionEvent, RTextArea rTextArea) {
                    // Same as the action above, except it passes false to the converter.
                    SimpleXmlConverter converter = new SimpleXmlConverter();
                    String converted = converter.convert(getText(), false);
                    getTextArea().setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVA);
                    setText(converted);
                }

                @Override
                public String getMacroID() {
                    return "simple.xml.convert.simple";
                }
            };
            RecordableTextAction findDuplicatesAction = new RecordableTextAction("Najdi duplicity") {
                @Override
                public void actionPerformedImpl(ActionEvent actionEvent, RTextArea rTextArea) {
                    // A non-blank selection is checked on its own; otherwise the whole text is
                    // used.
                    String input = getSelectedText();
                    if (input == null || input.isBlank()) {
                        input = getText();
                    }
                    // Counts each line's occurrences; String.split drops trailing empty strings,
                    // so ending newlines add nothing.
                    Map<String, Integer> duplicity = new HashMap<>();
                    for (String line : input.split("\n")) {
                        if (duplicity.containsKey(line)) {
                            duplicity.put(line, duplicity.get(line) + 1);
                        } else {
                            duplicity.put(line, 1);
                        }
                    }
                    // Keeps only non-blank lines seen more than once, sorted by count from high to
                    // low, and ties come out in HashMap order. Each entry becomes a blank line,
                    // the count and the line. Lines a, b, a, a, b, c give "\nOccurences: 3\na" and
                    // then "\nOccurences: 2\nb", joined by a newline.
                    String output = duplicity.entrySet()
                            .stream()
                            .filter(entry -> entry.getValue() > 1)
                            .filter(entry -> StringUtils.isNotBlank(entry.getKey()))
                            .sorted(Map.Entry.<String, Integer> comparingByValue().reversed())
                            .map(entry -> String.format("\nOccurences: %s\n%s", entry.getValue(), entry.getKey()))
                            .collect(Collectors.joining("\n"));
                    if (output.isEmpty()) {
                        output = "Žádné duplicity nebyly nalezeny.";
                    }

                    // Shows the report read-only in a scrollable 500 by 300 pane inside a modal
                    // message dialog with no parent.
                    JTextPane jTextPane = new JTextPane();
                    jTextPane.setText(output);
                    jTextPane.setEditable(false);
                    JScrollPane outputArea = new JScrollPane(jTextPane);
                    outputArea.setSize(new Dimension(500, 300));
                    outputArea.setPreferredSize(new Dimension(500, 300));
                    JOptionPane.showMessageDialog(null, outputArea, "Duplicity", JOptionPane.INFORMATION_MESSAGE);
                }

                @Override
                public String getMacroID() {
                    return "action.find_duplicates";
                }
            };

            JPopupMenu popup = super.createPopupMenu();
            popup.addSeparator();
            popup.add(this.toSimpleXmlItem = createPopupMenuItem(toSimpleXmlAction));
            popup.add(this.toSimpleXmlSimpleItem = createPopupMenuItem(toSimpleXmlSimpleAction));
            popup.add(this.findDuplicatesItem = createPopupMenuItem(findDuplicatesAction));

            return popup;
        }

        @Override
        protected void configurePopupMenu(JPopupMenu popupMenu) {
            super.configurePopupMenu(popupMenu);
            String content = getText().trim();
            boolean looksLikeXml = content.startsWith("<") && content.endsWith(">");
            this.toSimpleXmlItem.setEnabled(looksLikeXml);
            this.toSimpleXmlSimpleItem.setEnabled(looksLikeXml);
        }
    };
    private final CollapsibleSectionPanel collapsibleSectionPanel;

    public RichTextArea() {
        super(new BorderLayout());

        // The text area is created before the constructor body runs, so here it takes the panel's
        // background.
        textArea.setBackground(getBackground());

        initCodeCompletion();

        initSearchDialogs();

        // Must come before createMenuBar, which registers both tool bars with this panel, and
        // initSearchDialogs has already created them.
        collapsibleSectionPanel = new CollapsibleSectionPanel(true);
        add(createMenuBar(), BorderLayout.NORTH);
        add(collapsibleSectionPanel);
        // Puts the text area in the scroll pane RSyntaxTextArea provides, which shows a line
        // number gutter.
        RTextScrollPane scrollPane = new RTextScrollPane(textArea);
        collapsibleSectionPanel.add(scrollPane);

        // Add a simple "status bar".
        statusBar = new StatusBar();
        add(statusBar, BorderLayout.SOUTH);

        // Dropped files or text replace the current content.
        setDropTarget();
    }

    private void initCodeCompletion() {
        CompletionProvider provider = createCompletionProvider();
        AutoCompletion autoCompletion = new AutoCompletion(provider);
        autoCompletion.install(textArea);

    }

    /**
     * Returns a DefaultCompletionProvider with no completions registered here.
     */
    private CompletionProvider createCompletionProvider() {
        DefaultCompletionProvider provider = new DefaultCompletionProvider();

        return provider;
    }


    private void setDropTarget() {
        textArea.setDropTarget(new DropTarget() {
            @Override
            public synchronized void drop(DropTargetDropEvent evt) {
                // Drops are refused while the panel is disabled.
                if (! isEnabled()) {
                    evt.rejectDrop();
                    return;
                }
                try {
                    evt.acceptDrop(DnDConstants.ACTION_COPY);
                    Transferable transferable = evt.getTransferable();
                    // Dropped files replace the content once all are read. Each file is read whole
                    // with the platform default charset and followed by a newline.
                    if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                        List<File> droppedFiles = (List)
                                transferable.getTransferData(DataFlavor.javaFileListFlavor);
                        StringBuilder dropped = new StringBuilder();
                        for (File file : droppedFiles) {
                            String content = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
                            dropped.append(content).append("\n");
                        }
                        setText(dropped.toString());
                    } else if (evt.isLocalTransfer() || ! transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                        evt.dropComplete(false);
                        return;
                    } else {
                        // Any other string drop replaces the whole text.
                        Object transferData = transferable.getTransferData(DataFlavor.stringFlavor);
                        setText(String.valueOf(transferData));
                    }
                    evt.dropComplete(true);
                } catch (Exception ex) {
                    // A failed drop is printed and reported as not completed.
                    ex.printStackTrace();
                    evt.dropComplete(false);
                }
            }
        });
    }


    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (textArea != null) {
            textArea.setBackground(bg);
        }
    }


    /**
     * Creates the find and replace tool bars.
     */
    private void initSearchDialogs() {
        // This version uses common SearchContext instances for both the
        // Find and Replace tool bars.
        this.findToolBar = new FindToolBar(this);
        SearchContext searchContext = findToolBar.getSearchContext();
        searchContext.setSearchWrap(true);

        this.replaceToolBar = new ReplaceToolBar(this);
        // Sharing the find bar's context means search text and options, including wrap, are shared
        // by both bars.
        replaceToolBar.setSearchContext(searchContext);
    }


    /**
     * Enables or disables this component and its text area, switching the
     * text area background between white and grey.
     * @param b <code>true</code> to enable, <code>false</code> to disable.
     */
    @Override
    public void setEnabled(final boolean b) {
        super.setEnabled(b);
        if (textArea != null) {
            textArea.setEnabled(b);
            // Current-line highlighting follows the enabled state. The fixed colors replace any
            // background set earlier, including the panel color copied in the constructor.
            textArea.setHighlightCurrentLine(b);
            Color enabledColor = new Color(0xffffff);
            Color disabledColor = new Color( 0x939393 );
            textArea.setBackground(b? enabledColor: disabledColor);
        }



    }

    /**
     * Standalone demo that builds the panel on the event dispatch thread with the system look and
     * feel; a look-and-feel failure is only printed, and closing the frame exits the JVM.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {

            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            JFrame frame = new JFrame("Moje aplikace");
            frame.setContentPane(new RichTextArea());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    /**
     * Creates a menu bar for the application.
     *
     * @return The menu bar.
     */
    private JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        // Only add the "Show x Search Bar" menu items.

        JMenu searchMenu = new JMenu("Search");

        // Uses the platform's menu shortcut modifier, so F and H with it toggle the find and
        // replace bars. addBottomComponent returns the action that shows each bar.
        int ctrl = getToolkit().getMenuShortcutKeyMask();
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F, ctrl);
        Action a = collapsibleSectionPanel.addBottomComponent(ks, findToolBar);
        a.putValue(Action.NAME, "Show Find Search Bar");
        searchMenu.add(new JMenuItem(a));

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_H, ctrl);
        a = collapsibleSectionPanel.addBottomComponent(ks, replaceToolBar);
        a.putValue(Action.NAME, "Show Replace Search Bar");
        searchMenu.add(new JMenuItem(a));
        menuBar.add(searchMenu);

        return menuBar;
    }

    /**
     * Called when the user triggers a search or replace in the
     * find or replace tool bar.
     *
     * @param e The search/replace event.
     */
    @Override
    public void searchEvent(SearchEvent e) {

        SearchEvent.Type type = e.getType();
        SearchContext context = e.getSearchContext();
        SearchResult result;

        // The default label falls through to MARK_ALL, so a type not listed marks all matches.
        switch (type) {
            default:
            case MARK_ALL:
                result = SearchEngine.markAll(textArea, context);
                break;
            case FIND:
                result = SearchEngine.find(textArea, context);
                // Failing to find, or finding only after wrapping past the end, triggers the look
                // and feel's error feedback.
                if (!result.wasFound() || result.isWrapped()) {
                    UIManager.getLookAndFeel().provideErrorFeedback(textArea);
                }
                break;
            case REPLACE:
                result = SearchEngine.replace(textArea, context);
                if (!result.wasFound() || result.isWrapped()) {
                    UIManager.getLookAndFeel().provideErrorFeedback(textArea);
                }
                break;
            case REPLACE_ALL:
                result = SearchEngine.replaceAll(textArea, context);
                // Replace-all also reports its count in a dialog.
                JOptionPane.showMessageDialog(null, result.getCount() +
                        " occurrences replaced.");
                break;
        }

        // A found result reports the marked count. A mark-all that found nothing still reports a
        // nonzero marked count or clears the label at zero, and any other type reports text not
        // found.
        String text;
        if (result.wasFound()) {
            text = "Text found; occurrences marked: " + result.getMarkedCount();
        } else if (type == SearchEvent.Type.MARK_ALL) {
            if (result.getMarkedCount() > 0) {
                text = "Occurrences marked: " + result.getMarkedCount();
            } else {
                text = "";
            }
        } else {
            text = "Text not found";
        }
        statusBar.setLabel(text);

    }


    @Override
    public String getSelectedText() {
        return textArea.getSelectedText();
    }


    /**
     * A simple "status bar."
     */
    private static class StatusBar extends JPanel {
        private JLabel label;

        StatusBar() {
            label = new JLabel("");
            setLayout(new BorderLayout());
            add(label, BorderLayout.LINE_START);
            add(new JLabel(new SizeGripIcon()), BorderLayout.LINE_END);
        }

        /**
         * Replaces the label's text; an empty string clears it.
         */
        void setLabel(String label) {
            this.label.setText(label);
        }
    }

    public RSyntaxTextArea getTextArea() {
        return textArea;
    }

    public void setText(String input) {
        this.getTextArea().setText(input);
    }

    /**
     * Builds the joined text and replaces the whole document rather than inserting at the end.
     */
    public void appendText(String input) {
        this.setText(getText() + input);
    }

    public String getText() {
        return this.getTextArea().getText();
    }
}
