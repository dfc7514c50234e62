/*
 * Clicks FormattingDialog's buttons and sets its combo boxes, then checks how the text of its
 * RichTextArea is aligned and sorted.
 */
package cz.velvavik.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.velvavik.Support;
import cz.velvavik.app.components.MyEditableComboBox;
import cz.velvavik.app.components.RichTextArea;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FormattingDialogTest {

	private final FormattingDialog dialog = new FormattingDialog(null);
	private final RichTextArea textarea = Support.find(dialog, RichTextArea.class, area -> true);

	@Test
	void formatAsTableAlignsTheSelectionOrTheWholeText() {
		textarea.setText("a,bb,c\nccc,d,e");
		Support.button(dialog, "Jako tabulku").doClick();
		// Each cell with its comma is padded to the widest cell of its column: ccc, sets that
		// width to five, so a, gets three spaces; the last column is not padded.
		assertEquals("a,   bb, c\nccc, d,  e", textarea.getText());

		textarea.setText("x,'y,z',w\nlonger,v");
		// Only the first line is selected, so the second line stays as it was, and the comma
		// inside quotes does not split 'y,z'.
		textarea.getTextArea().select(0, 9);
		Support.button(dialog, "Jako tabulku").doClick();
		assertEquals("x, 'y,z', w\nlonger,v", textarea.getText());
	}

	@Test
	void sortOrdersRowsByTheChosenColumnAndType() {
		textarea.setText("b, 2.5, 10\na, 10.25, 9\nc, 1.5, 100");
		MyEditableComboBox<?> sortBy = Support.find(dialog, MyEditableComboBox.class, combo -> combo.getItemAt(0) instanceof Integer);
		MyEditableComboBox<?> type = Support.find(dialog, MyEditableComboBox.class, combo -> combo.getItemAt(0) instanceof FormattingDialog.DataType);

		// Column 2 holds 10, 9 and 100, and only a numeric sort orders these rows as a, b, c.
		sortBy.setSelectedItem(2);
		type.setSelectedItem(FormattingDialog.DataType.Int);
		Support.button(dialog, "Seřadit").doClick();
		assertEquals("abc", firstLetters());

		// Column 1 holds 2.5, 10.25 and 1.5, and sorting it as Double gives c, b, a.
		sortBy.setSelectedItem(1);
		type.setSelectedItem(FormattingDialog.DataType.Double);
		Support.button(dialog, "Seřadit").doClick();
		assertEquals("cba", firstLetters());
	}

	private String firstLetters() {
		return Arrays.stream(textarea.getText().split("\n")).map(line -> line.substring(0, 1)).collect(Collectors.joining());
	}
}
