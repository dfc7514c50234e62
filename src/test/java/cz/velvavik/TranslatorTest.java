/*
 * Tests Translator with the settings stored by Support.standIns, which runs before each test. The
 * first test checks chunking and the per-line rows, and the others a blank token and a refused
 * token. As the assertions show, a translated line comes back as the language code in brackets
 * before the source line.
 */
package cz.velvavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.velvavik.app.SettingItem;
import cz.velvavik.database.table.SettingsTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TranslatorTest {

    @BeforeEach
    void standIns() throws Exception {
        Support.standIns();
    }

    @Test
    void linesAreTranslatedInChunksIntoEveryLanguage() {
        // 45 lines make two chunks per language, one of 40 and one of 5.
        List<String> lines = IntStream.range(0, 45).mapToObj(i -> "Řádek " + i).collect(Collectors.toList());
        Translator translator = new Translator("CS", "DE", "EN");

        // Translator prints each request URL to standard output, which is captured here to count
        // the requests.
        String requests = Support.standardOutput(() -> translator.translateLines(lines));

        // one request per chunk and language, the first chunk holding 40 lines
        List<String> urls = Arrays.asList(requests.split("\n"));
        // Two chunks for each of the two languages give four requests.
        assertEquals(4, urls.size());
        // Each line goes out as one text parameter of the request.
        assertEquals(40, StringUtils.countMatches(urls.get(0), "&text="));
        assertTrue(urls.get(3).contains("target_lang=EN"), urls.get(3));
        List<List<String>> rows = translator.getTranslatedLines();
        assertEquals(45, rows.size());
        // Each row holds one translation per target language, in the order the constructor
        // received them.
        assertEquals(Arrays.asList("[DE] Řádek 44", "[EN] Řádek 44"), rows.get(44));
        assertEquals(45, translator.getTranslatedLinesNum());
        assertFalse(translator.isTranslating());
        // The one-language call takes the target as an argument and only the source in the
        // constructor.
        assertEquals(Collections.singletonList("[DE] Dobrý den"),
            new Translator("CS").translateLinesToLanguage(Collections.singletonList("Dobrý den"), "DE"));
    }

    @Test
    void withoutTokenAnErrorDialogShowsAndNothingIsSent() throws Exception {
        // The empty token overrides the one standIns stored.
        SettingsTable.insert(new SettingItem(SettingItem.Key.DEEPL_TOKEN, ""));
        Translator translator = new Translator("CS", "DE");
        StringBuilder shown = new StringBuilder();
        // The watcher is registered before the call, since a JOptionPane dialog is modal and holds
        // translateLines until onDialog closes it.
        var dialog = Support.onDialog(d -> "DeepL token není vyplněn".equals(d.getTitle()),
            d -> shown.append(Support.find(d, JOptionPane.class, pane -> true).getMessage()));

        // The captured output must stay empty, proving that no request URL was printed.
        String requests = Support.standardOutput(() ->
            assertEquals("Chybí DeepL token", assertThrows(RuntimeException.class, () -> translator.translateLines(List.of("Ahoj"))).getMessage()));

        // get fails if the dialog did not show within 20 seconds, and it rethrows any error the
        // poller hit.
        dialog.get(20, TimeUnit.SECONDS);
        assertEquals("Vyplňte Deepl API token v Menu > Nastavení", shown.toString());
        assertEquals("", requests);
        assertTrue(translator.getTranslatedLines().isEmpty());
        assertFalse(translator.isTranslating());
    }

    @Test
    void aRefusedCallThrowsAndKeepsTheErrorAsARow() {
        // A token the service refuses makes the call fail with the service's own message.
        SettingsTable.insert(new SettingItem(SettingItem.Key.DEEPL_TOKEN, "spatny"));
        Translator translator = new Translator("CS", "DE");

        RuntimeException error = assertThrows(RuntimeException.class, () -> translator.translateLines(List.of("Ahoj")));

        assertTrue(error.getMessage().contains("Wrong auth_key"), error.getMessage());
        // Even the failed call leaves one row, holding only the error message.
        assertEquals(List.of(List.of(error.getMessage())), translator.getTranslatedLines());
        assertFalse(translator.isTranslating());
    }
}
