/*
 * Stores settings as key-value rows in a SQLite file, opening a fresh connection for every insert
 * and get and closing it afterwards. connect creates the folder and the table when they are
 * missing, so either call works on a first run. The row key is the Key constant's name, and SQL
 * errors are rethrown unchecked.
 */
package cz.velvavik.database.table;

import cz.velvavik.app.SettingItem;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The settings, one row a key, in a SQLite database in the user's home folder.
 */
public class SettingsTable {

	/**
	 * The path is resolved once, from the user.home property, when the class loads.
	 */
	private static final File DATABASE = new File(System.getProperty("user.home"), ".velvavik/settings.db");

	/**
	 * Stores the item, replacing an earlier value of the same key.
	 */
	public static void insert(SettingItem item) {
		// INSERT OR REPLACE relies on key being the primary key, so a second insert for USERNAME
		// replaces the row instead of adding another.
		try (Connection connection = connect();
			 PreparedStatement statement = connection.prepareStatement("INSERT OR REPLACE INTO settings (key, value) VALUES (?, ?)")) {
			statement.setString(1, item.getKey().name());
			// A null value is stored as SQL NULL, which get returns as null, just like a missing
			// row.
			statement.setString(2, item.getValue());
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The stored value, or null when the key is not stored.
	 */
	public static String get(SettingItem.Key key) {
		try (Connection connection = connect();
			 PreparedStatement statement = connection.prepareStatement("SELECT value FROM settings WHERE key = ?")) {
			statement.setString(1, key.name());
			try (ResultSet resultSet = statement.executeQuery()) {
				// A missing row gives null, which SettingItem's getters turn into defaults.
				return resultSet.next() ? resultSet.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static Connection connect() throws SQLException {
		// The result of mkdirs is not checked; it is also false when the folder already exists.
		DATABASE.getParentFile().mkdirs();
		Connection connection = DriverManager.getConnection("jdbc:sqlite:" + DATABASE.getPath());
		try (Statement statement = connection.createStatement()) {
			// This runs on every connection; IF NOT EXISTS makes it do nothing after the first
			// run.
			statement.execute("CREATE TABLE IF NOT EXISTS settings (key TEXT PRIMARY KEY, value TEXT)");
		}
		return connection;
	}
}
