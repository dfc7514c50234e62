/*
 * Prints the result of one PUT_EDI call and of one translation into two languages, then opens a
 * small window for the company ukazka. In the window, Ctrl+Enter in the evidence combo box builds
 * a URL from the chosen evidence and has FlexiUrl.formatUrl write it into the UrlTextPane. A file
 * picker set to a backup file feeds a restore button that uploads the backup into the same company
 * through the one shared ApiCaller. The console calls finish before any Swing component is made,
 * and closing the window ends the JVM.
 */
package cz.velvavik;

import cz.velvavik.api.ApiCaller;
import cz.velvavik.api.ContentType;
import cz.velvavik.api.Evidence;
import cz.velvavik.api.Method;
import cz.velvavik.app.FlexiUrl;
import cz.velvavik.app.SettingItem;
import cz.velvavik.app.components.ErrorDialog;
import cz.velvavik.app.components.FilePicker;
import cz.velvavik.app.components.FilterOption;
import cz.velvavik.app.components.MyEditableComboBox;
import cz.velvavik.app.components.UrlTextPane;

import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A short example of what no program of the project calls: a PUT_EDI call, the translator, a
 * filtering combo box whose Ctrl+Enter colours the evidence's URL, and the file picker whose
 * backup is restored with uploadBackup. It runs against the stand-ins in stubs/ (see README).
 */
public class Example {

    public static void main(String[] args) throws Exception {
        ApiCaller caller = new ApiCaller("ukazka");
        // The second argument is the path that follows the evidence name in the URL, as
        // ApiCallerTest shows with 1.json; here it is empty.
        System.out.println(caller.callApiWithResult("banka", "", "Příliš žluťoučký kůň", ContentType.TEXT, Method.PUT_EDI));
        // The source language comes first and the targets follow; translateLines needs a DeepL
        // token in the settings, as TranslatorTest shows.
        System.out.println(new Translator("CS", "DE", "EN").translateLines(Arrays.asList("Faktura", "Dobrý den")));

        UrlTextPane urlPane = new UrlTextPane();
        MyEditableComboBox<Evidence> evidenceCombo = new MyEditableComboBox<>();
        evidenceCombo.setFilterOption(FilterOption.CONTAINS).setItems(Arrays.asList(Evidence.values()));
        // The lambda builds the URL only when the keys are pressed, so it reads the server URL
        // setting and the chosen evidence at that moment, not when the window is made.
        evidenceCombo.addCtrlEnterKeyListener(() -> new FlexiUrl(SettingItem.getServerUrl() + "/c/ukazka/"
            + evidenceCombo.getValue() + "/1/zaznam.json?limit=0").formatUrl(urlPane));

        // The relative path is resolved against the working folder the program runs in.
        FilePicker backupPicker = new FilePicker().setValue(new File("stubs/ch_15_6.xml"));
        JButton restoreButton = new JButton("Obnovit zálohu do firmy ukazka");
        // getValue gives an Optional, so a click with no file chosen does nothing.
        restoreButton.addActionListener(e -> backupPicker.getValue().ifPresent(file -> {
            try {
                System.out.println(caller.uploadBackup(file, "ukazka"));
            } catch (IOException ex) {
                // Only an IOException from the upload is caught; it is shown over the button and
                // the listener returns normally.
                ErrorDialog.display("Obnova se nezdařila", ex.getLocalizedMessage(), restoreButton);
            }
        }));

        // The grid has a single column with as many rows as components and 5-pixel gaps.
        JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
        panel.add(evidenceCombo);
        panel.add(urlPane);
        panel.add(backupPicker);
        panel.add(restoreButton);
        JFrame frame = new JFrame("Ukázka");
        frame.setContentPane(panel);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack sizes the frame to the preferred sizes of its components before it is shown.
        frame.pack();
        frame.setVisible(true);
    }
}
