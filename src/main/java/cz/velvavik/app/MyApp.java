/*
 * $$$setupUI$$$ creates the panel and the RichTextArea, and the constructor then wraps them in a
 * frame with a menu bar and shows it. setOutput and appendOutputNl write into that area, so they
 * need the constructor to have run. The settings dialog loads every SettingItem.Key from
 * SettingsTable into its own field. Only on OK does it write every field back, whether or not it
 * was changed.
 */
package cz.velvavik.app;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import cz.velvavik.app.components.RichTextArea;
import cz.velvavik.database.table.SettingsTable;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The application's main window: the output of a running job, and the settings under
 * Menu > Nastavení. Creating it shows the window.
 */
public class MyApp {
	private final JFrame mainFrame;
	private JPanel contentPane;
	private RichTextArea output;

	public MyApp() {
		// This must run first because it creates contentPane and output; without it setContentPane
		// and the output methods would get null.
		$$$setupUI$$$();
		mainFrame = new JFrame("Velvavik");
		mainFrame.setContentPane(contentPane);
		mainFrame.setJMenuBar(createMenuBar());
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setSize(new Dimension(1000, 700));
		// A null argument centres the 1000 by 700 frame on the screen.
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public void setOutput(String text) {
		output.setText(text);
	}

	/**
	 * A newline is added after the text, so each call ends its own line.
	 */
	public void appendOutputNl(String text) {
		output.appendText(text + "\n");
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("Menu");
		JMenuItem settingsItem = new JMenuItem("Nastavení");
		settingsItem.addActionListener(e -> showSettings());
		menu.add(settingsItem);
		menuBar.add(menu);
		return menuBar;
	}

	/**
	 * Shows every setting in one dialog and stores them all when it is confirmed.
	 */
	private void showSettings() {
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		Map<SettingItem.Key, JTextField> fields = new EnumMap<>(SettingItem.Key.class);
		for (SettingItem.Key key : SettingItem.Key.values()) {
			// The password key gets a JPasswordField so its characters are masked; every other key
			// gets a plain 30-column field.
			JTextField field = key == SettingItem.Key.PASSWORD ? new JPasswordField(30) : new JTextField(30);
			// A key that is not stored gives null from SettingsTable.get, and setText shows that
			// as an empty field.
			field.setText(SettingsTable.get(key));
			fields.put(key, field);
			panel.add(new JLabel(key.getLabel()));
			panel.add(field);
		}
		// Cancel or closing the dialog stores nothing.
		if (JOptionPane.showConfirmDialog(mainFrame, panel, "Nastavení", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			// The password is read through getPassword, since getText is deprecated on
			// JPasswordField. An emptied field is stored as an empty string, not removed.
			fields.forEach((key, field) -> SettingsTable.insert(new SettingItem(key,
				field instanceof JPasswordField ? new String(((JPasswordField) field).getPassword()) : field.getText())));
		}
	}

	private void $$$setupUI$$$() {
		contentPane = new JPanel();
		// The layout has one row and one column with a 10-pixel margin on every side.
		contentPane.setLayout(new GridLayoutManager(1, 1, new Insets(10, 10, 10, 10), -1, -1));
		output = new RichTextArea();
		// The area fills its cell and may grow or shrink with the window.
		contentPane.add(output, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
	}
}
