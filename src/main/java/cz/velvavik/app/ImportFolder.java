/*
 * Sends each file in the import folder to the API as an XML PUT on the banka evidence. Each
 * response code and formatted body is written into the app's output. The folder comes from
 * settings; when it cannot be listed, the user picks one and that choice is stored. The first read
 * or JSON failure logs its message and stops the whole import.
 */
package cz.velvavik.app;

import cz.velvavik.api.ApiCaller;
import cz.velvavik.api.ApiResult;
import cz.velvavik.api.ContentType;
import cz.velvavik.api.Evidence;
import cz.velvavik.api.Method;
import cz.velvavik.database.table.SettingsTable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;

public class ImportFolder {
 	private final ApiCaller apiCaller;
	private String firma;
	
	
	public ImportFolder(String firma) {
		this.firma = firma;
		apiCaller = new ApiCaller(firma);
	}

	public static void main(String[] args) {
		ImportFolder importFolder = new ImportFolder("60eef06ab35ee_sample_company_9_4_flexibee_2021071300062");
		importFolder.runImport(new MyApp());
	}

    public void runImport(MyApp app) {

        File directoryPath =SettingItem.getImportFolder();
        // list() returns null when the path is missing or not a directory, which is what opens the
        // chooser below.
        String contents[] = directoryPath.list();
        if (contents== null) {
            // select folder
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int i = chooser.showOpenDialog(app.getMainFrame());
            if (i != JFileChooser.APPROVE_OPTION)
                return;
            directoryPath = chooser.getSelectedFile();
            // Persisting the pick lets later runs skip the chooser while that folder stays
            // listable.
            SettingsTable.insert(new SettingItem(SettingItem.Key.IMPORT_FOLDER, directoryPath.getAbsolutePath()));
            contents = directoryPath.list();
            if (contents == null)
                return;
        }
        XmlFormatter xmlFormatter = new XmlFormatter();
        // Clears earlier output so the log shows only this run.
        app.setOutput("");
        for(String content : contents) {
            File file = new File(directoryPath, content);
            try {
                app.getMainFrame().repaint();
                // A subdirectory entry makes this read throw IOException, which ends the import.
                String data = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
                app.appendOutputNl("Importing: " + content);
                // The whole file text is sent as the request body.
                ApiResult apiResult = apiCaller.callApiWithResult(Evidence.banka.toString(), "", data, ContentType.XML, Method.PUT);
                app.appendOutputNl("Code: " + apiResult.getCode());
                app.appendOutputNl("Result:" + xmlFormatter.format(apiResult.getResultString()));
                app.appendOutputNl("\n -------------------------------------- \n");
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                app.appendOutputNl(e.getLocalizedMessage());
                // Returning here skips all remaining files.
                return;
            }
        }
    }
}
