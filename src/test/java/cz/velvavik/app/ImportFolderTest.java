/*
 * Imports a temporary folder of two winstrom XML files through ImportFolder and answers the folder
 * chooser from a dialog handler. It then checks the log in the main frame, the stored import
 * folder and the banka records read back through ApiCaller.
 */
package cz.velvavik.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.velvavik.Support;
import cz.velvavik.api.ApiCaller;
import cz.velvavik.api.ContentType;
import cz.velvavik.api.Method;
import cz.velvavik.app.components.RichTextArea;
import cz.velvavik.database.table.SettingsTable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportFolderTest {

	@Test
	void eachFileOfTheChosenFolderIsPutToBanka(@TempDir Path folder) throws Exception {
		Support.standIns();
		// Clearing the stored folder first means the check on getImportFolder can pass only if the
		// import saves the folder it was given.
		SettingsTable.insert(new SettingItem(SettingItem.Key.IMPORT_FOLDER, ""));
		// The &amp; entity must come back as a plain & in the records read at the end.
		Files.writeString(folder.resolve("a.xml"), "<winstrom><banka><kod>B1</kod><nazev>Platba &amp; vklad</nazev></banka></winstrom>");
		Files.writeString(folder.resolve("b.xml"), "<winstrom><banka><kod>B2</kod></banka></winstrom>");
		// The handler is registered before runImport, which opens the chooser, and it selects and
		// approves the temporary folder.
		var chooser = Support.onDialog(d -> Support.find(d, JFileChooser.class, c -> true) != null, d -> {
			JFileChooser fileChooser = Support.find(d, JFileChooser.class, c -> true);
			fileChooser.setSelectedFile(folder.toFile());
			fileChooser.approveSelection();
		});
		MyApp app = new MyApp();

		new ImportFolder("import").runImport(app);

		chooser.get(20, TimeUnit.SECONDS);
		String output = Support.find(app.getMainFrame(), RichTextArea.class, area -> true).getText();
		app.getMainFrame().dispose();
		assertTrue(output.contains("Importing: a.xml\nCode: 200\nResult:<winstrom>\n  <success>true</success>\n  <created>"), output);
		assertTrue(output.contains("Importing: b.xml\nCode: 200\n"), output);
		assertEquals(folder.toFile(), SettingItem.getImportFolder());
		String banka = new ApiCaller("import").callApiWithResult("banka", "", null, ContentType.JSON, Method.GET).getResultString();
		// Each file holds one banka record, so there are two in all.
		assertEquals(2, new JSONObject(banka).getJSONObject("winstrom").getJSONArray("banka").length());
		assertTrue(banka.contains("Platba & vklad"), banka);
	}
}
