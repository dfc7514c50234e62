package cz.velvavik.app;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import cz.velvavik.app.components.MyEditableComboBox;
import cz.velvavik.app.components.RichTextArea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.lang3.StringUtils;

public class FormattingDialog extends JDialog {
	private JPanel contentPane;
	private JButton formatAsTableButton;
	private RichTextArea textarea;
	private MyEditableComboBox<Integer> sortByCombo;
	private MyEditableComboBox<DataType> sortColumnTypeCombo;
	private JButton sortButton;

	public FormattingDialog(Frame owner) {
		super(owner);
		$$$setupUI$$$();
		setContentPane(contentPane);
		setModal(true);

		// call onCancel() when cross is clicked
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});

// call onCancel() on ESCAPE
		contentPane.registerKeyboardAction(e -> onCancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		formatAsTableButton.addActionListener(e -> onFormatAsTableButton());
		sortColumnTypeCombo.setItems(Arrays.asList(DataType.values()));
		sortByCombo.setItems(Arrays.asList(0,1,2,3,4,5,6,7,8,9));
		sortButton.addActionListener(e -> sort());


	}

	private void sort() {
		Integer sortIndex = sortByCombo.getRawValue();
		DataType dataType = sortColumnTypeCombo.getRawValue();

		List<List<String>> result = splitToTokens(textarea.getText());
		result = result.stream().sorted((line1, line2) -> {
			String token = line1.get(sortIndex);
			String token2 = line2.get(sortIndex);
			return dataType.compare(token, token2);

		}).collect(Collectors.toList());

		textarea.setText(result.stream().map(line -> String.join(" ", line)).collect(Collectors.joining("\n")));
	}

	private void onFormatAsTableButton() {
		String text;
		if (StringUtils.isNotEmpty(textarea.getSelectedText()))
			text = textarea.getSelectedText();
		else
			text = textarea.getText();

		String resultString =  doFormatting(text);
		if (StringUtils.isNotEmpty(textarea.getSelectedText()))
			textarea.getTextArea().replaceSelection(resultString);
		else
			textarea.setText(resultString);
	}

	public static String doFormatting(String text) {
		List<List<String>> result = splitToTokens(text);
		return result.stream().map(line -> String.join(" ", line)).collect(Collectors.joining("\n"));
	}

	private static List<List<String>> splitToTokens(String text) {
		List<List<String>> tokens = Arrays.stream(StringUtils.splitPreserveAllTokens(text, "\n"))
				.map(FormattingDialog::splitLine)
				.collect(Collectors.toList());
		int maxTokens = tokens.stream().mapToInt(List::size).max().orElse(0);
		tokens.forEach(line -> {
			int add = (maxTokens - line.size());
			for (int i = 0; i < add; i++) {
				line.add("");
			}
		});
		List<List<String>> result = new ArrayList<>(tokens.stream().map(m -> new ArrayList<String>()).collect(Collectors.toList()));

		for(int t = 0; t < maxTokens; t++) {
			final int finalT = t;
			int maxLength = tokens.stream().mapToInt(token -> token.get(finalT).length()).max().orElse(0);
			for (int lineId = 0; lineId < tokens.size(); lineId++) {
				String token = tokens.get(lineId).get(t);
				token = token + StringUtils.repeat(" ", maxLength - token.length());
				result.get(lineId).add(token);
			}
		}
		return result;
	}

	private static ArrayList<String> splitLine(String line) {
		List<String> tokens = new ArrayList<>();
		int previousTokenEnd = -1;

		char delimiter = ',';
		List<Character> quotes = Arrays.asList('\'', '"');
		char quote = '\'';
		boolean insideQuote = false;
		for (int charId = 0; charId < line.length(); charId++) {
			char currentChar = line.charAt(charId);
			if (insideQuote) {
				if (currentChar == quote)
					insideQuote = false;
			} else {
				if (quotes.contains(currentChar)) {
					quote = currentChar;
					insideQuote = true;
				}
			}
			if (!insideQuote && (delimiter == currentChar)) {
                String substring = line.substring(previousTokenEnd + 1, charId + 1);
                tokens.add(substring);
                previousTokenEnd = charId;
            }
		}
		if (previousTokenEnd < line.length()-1)
			tokens.add(line.substring(previousTokenEnd+1));
		return tokens.stream()
				.map(String::trim)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	private void onCancel() {
		dispose();
	}

	public void showDialog(Component parent) {
		pack();
		setSize(new Dimension(800, 600));
		// modal: position must be set before setVisible blocks
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public static void main(String[] args) {
		FormattingDialog dialog = new FormattingDialog(null);
		dialog.pack();
		dialog.setSize(new Dimension(800, 600));
		dialog.setVisible(true);
	}

	/**
	 * Method generated by IntelliJ IDEA GUI Designer
	 * >>> IMPORTANT!! <<<
	 * DO NOT edit this method OR call it in your code!
	 *
	 * @noinspection ALL
	 */
	private void $$$setupUI$$$() {
		contentPane = new JPanel();
		contentPane.setLayout(new GridLayoutManager(1, 1, new Insets(10, 10, 10, 10), -1, -1));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
		contentPane.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
		textarea = new RichTextArea();
		panel1.add(textarea, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
		panel1.add(panel2, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		panel2.add(panel3, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
		final JLabel label1 = new JLabel();
		label1.setText("Seřadit podle");
		panel3.add(label1);
		sortByCombo = new MyEditableComboBox<>();
		panel3.add(sortByCombo);
		sortColumnTypeCombo = new MyEditableComboBox<>();
		panel3.add(sortColumnTypeCombo);
		sortButton = new JButton();
		sortButton.setText("Seřadit");
		panel3.add(sortButton);
		formatAsTableButton = new JButton();
		formatAsTableButton.setText("Jako tabulku");
		panel2.add(formatAsTableButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		return contentPane;
	}

	enum DataType {
		String(StringUtils::trim, (t1, t2) -> StringUtils.compare((String)t1, (String)t2)),
		Double(e -> java.lang.Double.parseDouble(StringUtils.strip(e.trim(), ",")), (t1, t2) -> java.lang.Double.compare((Double) t1, (Double) t2)),
		Int(normalizeInt(), (t1, t2) -> Integer.compare((Integer) t1, (Integer) t2));

		private final Function<String, Object> normalizer;
		private BiFunction<Object, Object, Integer> comparator;

		private static Function<String, Object> normalizeInt() {
			return e -> Integer.parseInt(StringUtils.strip(e.trim(), ","));
		}

		DataType(Function<String, Object> normalizer) {
			this.normalizer = normalizer;
		}

		DataType(Function<String, Object> normalizer, BiFunction<Object, Object, Integer> comparator) {
			this.normalizer = normalizer;
			this.comparator = comparator;
		}

		public Object normalize(String token) {
			return normalizer.apply(token);
		}

		public int compare(String token1, String token2) {
			return comparator.apply(normalize(token1), normalize(token2));
		}
	}
}
