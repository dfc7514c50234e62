/*
 * Clicks the picker's Procházet button, answers the file chooser it opens with a temporary file,
 * and checks that getValue then holds that file.
 */
package cz.velvavik.app.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.velvavik.Support;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilePickerTest {

    @Test
    void theBrowseChoiceShowsInTheField(@TempDir Path folder) throws Exception {
        File chosen = Files.writeString(folder.resolve("zaloha.xml"), "<winstrom/>").toFile();
        FilePicker picker = new FilePicker();
        // The handler has to be registered before the click that opens the chooser; it selects the
        // file and approves it as a user would.
        var chooser = Support.onDialog(d -> Support.find(d, JFileChooser.class, c -> true) != null, d -> {
            JFileChooser fileChooser = Support.find(d, JFileChooser.class, c -> true);
            fileChooser.setSelectedFile(chosen);
            fileChooser.approveSelection();
        });

        Support.button(picker, "Procházet").doClick();

        chooser.get(20, TimeUnit.SECONDS);
        assertEquals(Optional.of(chosen), picker.getValue());
    }
}
