/*
 * Runs cz.velvavik.Main2 in a child JVM whose working folder is a temporary folder, after writing
 * its input files into resources/ there. The first test gives matching keys and expects exit code
 * 0 and one new lang.ucto.de file with a numeric suffix holding the translated titles. The second
 * gives differing keys and expects exit code 5, both lines in the output and no new file.
 */
package cz.velvavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Main2 reads its files from resources/ of the folder it runs in and may exit, so it runs in a
 * child JVM.
 */
class Main2Test {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so each run sees only
     * its own files.
     */
    @TempDir
    Path folder;

    @Test
    void mergeWritesTranslatedTitlesToANewFile() throws Exception {
        write("lang.ucto.de.xml", "<lang>", "<a><titl>Faktura: vydaná</titl></a>", "<a><titl>Sklad</titl></a>", "</lang>");
        // Each line has three parts joined by :::, and the middle part, titl, matches the element
        // name in the XML.
        write("export-pro-preklad", "faktura:::titl:::Faktura: vydaná", "sklad:::titl:::Sklad");
        write("prelozenoDoNemciny.txt", "faktura:::titl:::Rechnung: ausgestellt", "sklad:::titl:::Lager");

        // waitFor blocks until the child JVM ends.
        assertEquals(0, run().waitFor());

        // The merged file's name carries digits after an underscore, so the test matches a pattern
        // instead of a fixed name; lang.ucto.de_123.xml, for example, would match.
        File[] merged = folder.resolve("resources").toFile().listFiles((dir, name) -> name.matches("lang\\.ucto\\.de_\\d+\\.xml"));
        assertEquals(1, merged.length);
        // Only the titl texts change, the lines are joined by \n, and no newline follows the last
        // line.
        assertEquals("<lang>\n<a><titl>Rechnung: ausgestellt</titl></a>\n<a><titl>Lager</titl></a>\n</lang>", Files.readString(merged[0].toPath()));
    }

    @Test
    void differentKeysPrintBothLinesAndExitFive() throws Exception {
        write("lang.ucto.de.xml", "<a><titl>Faktura</titl></a>");
        write("export-pro-preklad", "faktura:::titl:::Faktura");
        // The keys already differ on the first line: faktura against sklad.
        write("prelozenoDoNemciny.txt", "sklad:::titl:::Lager");

        Process process = run();
        // The output is read before waitFor, so the child cannot block on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(5, process.waitFor());
        // The two differing lines are printed one after the other.
        assertTrue(output.contains("faktura:::titl:::Faktura\nsklad:::titl:::Lager"), output);
        // Only the three written inputs remain, so no merged file was made.
        assertEquals(3, folder.resolve("resources").toFile().list().length);
    }

    private void write(String name, String... lines) throws Exception {
        Files.createDirectories(folder.resolve("resources"));
        Files.write(folder.resolve("resources").resolve(name), Arrays.asList(lines));
    }

    private Process run() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The child uses the test JVM's java binary and classpath, and redirectErrorStream merges
        // standard error into the output the test reads.
        return new ProcessBuilder(List.of(java, "-cp", System.getProperty("java.class.path"), "cz.velvavik.Main2"))
            .directory(folder.toFile()).redirectErrorStream(true).start();
    }
}
