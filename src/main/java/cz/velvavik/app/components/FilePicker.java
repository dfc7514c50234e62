/*
 * Builds a panel that pairs an editable path field with a browse button opening a file chooser,
 * and the field's text is the only stored value. The constructor first builds the widgets in
 * $$$setupUI$$$, then init adds them to this panel, creates the chooser in the current mode and
 * wires the button. Browsing preselects the current path, shows the chooser over the frame given
 * to setParent, and writes the absolute path back only on approval. Setters return this so calls
 * can be chained.
 */
package cz.velvavik.app.components;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.io.File;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilePicker extends JPanel {
    private JPanel wrapperPanel;
    private JButton browseButton;
    private JTextField pathPane;
    private JFileChooser dialog;
    /**
     * Defaults to files only; init applies it to the chooser, and setMode later updates the
     * chooser that already exists.
     */
    private Mode mode = Mode.FILES;
    private Component parent = null;

    /**
     * Lays out one row of two columns: the path field in column 0 grows with the panel, and the
     * button sits in column 1. It must run before init, which uses the fields it creates.
     */
    private void $$$setupUI$$$() {
        wrapperPanel = new JPanel();
        wrapperPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        wrapperPanel.setMinimumSize(new Dimension(100, 35));
        wrapperPanel.setPreferredSize(new Dimension(100, 34));
        browseButton = new JButton();
        browseButton.setText("Procházet");
        wrapperPanel.add(browseButton,
                new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        pathPane = new JTextField();
        wrapperPanel.add(pathPane,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(10, -1), null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return wrapperPanel;
    }

    /**
     * Each constant carries the JFileChooser selection-mode constant that init and setMode pass to
     * the chooser.
     */
    enum Mode {
        FILES(JFileChooser.FILES_ONLY),
        DIRECTORIES(JFileChooser.DIRECTORIES_ONLY),
        FILES_AND_DIRECTORIES(JFileChooser.FILES_AND_DIRECTORIES);

        private int id;

        Mode(int id) {
            this.id = id;
        }
    }

    public FilePicker() {
        $$$setupUI$$$();
        init();
    }

    private void init() {
        add(wrapperPanel);
        dialog = new JFileChooser();
        dialog.setFileSelectionMode(mode.id);
        browseButton.addActionListener(e -> {
            // Opens the chooser on the typed path; an empty field means no preselection.
            getValue().ifPresent(f -> dialog.setSelectedFile(f));
            int result = dialog.showOpenDialog(parent);
            if (result == JFileChooser.APPROVE_OPTION) {
                File selectedFile = dialog.getSelectedFile();
                pathPane.setText(selectedFile.getAbsolutePath());
            }
        });
    }

    /**
     * Builds the File from the text as typed without checking that it exists; only a completely
     * empty field counts as no value.
     */
    public Optional<File> getValue() {
        if (pathPane.getText().isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new File(pathPane.getText()));
    }

    public FilePicker setParent(Frame frame) {
        this.parent = frame;
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        browseButton.setEnabled(enabled);
        pathPane.setEnabled(enabled);
        pathPane.setEditable(enabled);
    }

    /**
     * Stores the absolute form, so a relative file is resolved against the working directory; the
     * value must not be null.
     */
    public FilePicker setValue(File value) {
        pathPane.setText(value.getAbsolutePath());
        return this;
    }

    public FilePicker setMode(Mode mode) {
        this.mode = mode;
        if (this.dialog != null) {
            this.dialog.setFileSelectionMode(this.mode.id);
        }
        return this;
    }
}
