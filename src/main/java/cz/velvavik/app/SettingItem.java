/*
 * Pairs a Key with its value for SettingsTable.insert and reads values back through static
 * getters. Key labels are the captions in the settings dialog, and the constant names are the keys
 * SettingsTable stores.
 */
package cz.velvavik.app;

import cz.velvavik.database.table.SettingsTable;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * One stored setting. The static getters read the settings table and give a default for a setting
 * that is not stored.
 */
public class SettingItem {

	public enum Key {
		SERVER_URL("Adresa serveru"),
		USERNAME("Uživatel"),
		PASSWORD("Heslo"),
		DEEPL_TOKEN("DeepL API token"),
		IMPORT_FOLDER("Složka pro import");

		private final String label;

		Key(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	private final Key key;
	private final String value;

	public SettingItem(Key key, String value) {
		this.key = key;
		this.value = value;
	}

	public Key getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public static String getServerUrl() {
		// A blank stored value counts as unset too, so clearing the field in the dialog brings the
		// default address back.
		return StringUtils.defaultIfBlank(SettingsTable.get(Key.SERVER_URL), "https://localhost:5434");
	}

	public static String getUsername() {
		// defaultString turns a missing value into an empty string, so this never returns null; a
		// blank value is returned as it is.
		return StringUtils.defaultString(SettingsTable.get(Key.USERNAME));
	}

	public static String getPassword() {
		return StringUtils.defaultString(SettingsTable.get(Key.PASSWORD));
	}

	public static String getDeepLToken() {
		return StringUtils.defaultString(SettingsTable.get(Key.DEEPL_TOKEN));
	}

	/**
	 * Unset, this is a File of the empty path, whose list() is null.
	 */
	public static File getImportFolder() {
		// A relative path is resolved against the working folder.
		return new File(StringUtils.defaultString(SettingsTable.get(Key.IMPORT_FOLDER)));
	}
}
