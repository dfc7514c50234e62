/*
 * Checks the defaults SettingItem gives when no settings are stored, and that storing a key again
 * replaces its value.
 */
package cz.velvavik.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cz.velvavik.database.table.SettingsTable;

import java.io.File;

import org.junit.jupiter.api.Test;

class SettingItemTest {

	@Test
	void unsetSettingsGiveTheirDefaults() {
		// Removing the settings database brings back the defaults; delete just returns false when
		// the file is absent.
		new File(System.getProperty("user.home"), ".velvavik/settings.db").delete();

		assertEquals("https://localhost:5434", SettingItem.getServerUrl());
		assertEquals("", SettingItem.getUsername());
		assertEquals("", SettingItem.getDeepLToken());
		// list() gives null when the path is not a readable directory.
		assertNull(SettingItem.getImportFolder().list());
	}

	@Test
	void aStoredSettingReplacesTheEarlierOne() {
		SettingsTable.insert(new SettingItem(SettingItem.Key.SERVER_URL, "https://localhost:1"));
		SettingsTable.insert(new SettingItem(SettingItem.Key.SERVER_URL, "https://localhost:5434"));
		SettingsTable.insert(new SettingItem(SettingItem.Key.IMPORT_FOLDER, "/tmp"));

		assertEquals("https://localhost:5434", SettingItem.getServerUrl());
		assertEquals(new File("/tmp"), SettingItem.getImportFolder());
	}
}
