/*
 * Drives GDEditComboBox through its text field with synthetic keys, a real mouse click and focus
 * moves. It checks how typing filters the list, and how Enter, Tab, Escape, clicks and focus loss
 * either commit a row or put back the last committed item. After every commit or restore,
 * assertCommitted expects the full item list again, along with the field text, the selection and
 * the last valid selection.
 */
package com.cyralix.customui.gdui;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GDEditComboBoxTest extends SwingTestSupport {

	private GDEditComboBox<String> combo;
	private JTextField field;
	private JTextField before;
	private JTextField after;

	/**
	 * The plain fields on either side give Tab and Shift+Tab somewhere to move focus to in the
	 * FlowLayout order.
	 */
	@BeforeEach
	void showCombo() throws Exception {
		act(() -> {
			combo = new GDEditComboBox<String>(new String[] { "Apple", "Banana", "apricot", "Cherry" });
			field = (JTextField) combo.getEditor().getEditorComponent();
			before = new JTextField(8);
			after = new JTextField(8);
		});
		show(before, combo, after);
		focus(field);
	}

	/** Replaces the field's text the way a user does: select all, then type. */
	private void retype(String text) throws Exception {
		// Selecting all and pressing Backspace empties the field, so the new text is typed from
		// scratch and filters the way a user's would.
		act(() -> field.selectAll());
		press(field, KeyEvent.VK_BACK_SPACE, 0);
		type(field, text);
	}

	@Test
	void typingFiltersCaseInsensitivelyByTrimmedContainedText() throws Exception {
		// Typing over the selected initial text with a character that no item contains must leave
		// the list empty.
		act(() -> field.selectAll());
		type(field, "\u00e9");
		assertEquals(asList(), items(combo.getModel()));

		// Surrounding spaces are trimmed and case is ignored, so " AP " keeps Apple and apricot
		// but not Banana.
		retype(" AP ");
		assertEquals(asList("Apple", "apricot"), items(combo.getModel()));
		assertTrue(combo.isPopupVisible());

		retype("  ");
		assertEquals(asList("Apple", "Banana", "apricot", "Cherry"), items(combo.getModel()));

		retype("zz");
		assertEquals(asList(), items(combo.getModel()));
		assertFalse(combo.isPopupVisible());
	}

	@Test
	void keyboardMovesCommitsAndRestores() throws Exception {
		retype("a");
		assertEquals(asList("Apple", "Banana", "apricot"), items(combo.getModel()));
		// Of the three filtered rows, Down steps the selection to 1, then 2, and stays on the last
		// row; Up steps back to 0 and stays there. The field still shows "a" afterwards, so moving
		// the selection does not rewrite the text.
		int[] downs = { 1, 2, 2 };
		for (int expected : downs) {
			press(field, KeyEvent.VK_DOWN, 0);
			assertEquals(expected, combo.getSelectedIndex());
		}
		int[] ups = { 1, 0, 0 };
		for (int expected : ups) {
			press(field, KeyEvent.VK_UP, 0);
			assertEquals(expected, combo.getSelectedIndex());
		}
		assertEquals("a", field.getText());

		press(field, KeyEvent.VK_DOWN, 0);
		press(field, KeyEvent.VK_ENTER, 0);
		assertCommitted("Banana");

		retype("ch");
		assertEquals(asList("Cherry"), items(combo.getModel()));
		press(field, KeyEvent.VK_ESCAPE, 0);
		assertCommitted("Banana");
		assertFalse(combo.isPopupVisible());

		retype("ch");
		focus(after);
		assertCommitted("Banana");
	}

	@Test
	void tabCommitsTheHighlightedRowOrRestoresAndMovesFocus() throws Exception {
		// "an" matches only Banana, so Tab commits that single row before moving focus on.
		retype("an");
		assertEquals(asList("Banana"), items(combo.getModel()));
		press(field, KeyEvent.VK_TAB, 0);
		assertCommitted("Banana");
		assertTrue(after.isFocusOwner());

		focus(field);
		retype("zz");
		// With nothing matching "zz", Shift+Tab puts Banana back and moves focus back to the first
		// field.
		press(field, KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK);
		assertCommitted("Banana");
		assertTrue(before.isFocusOwner());
	}

	@Test
	void clickingARowOfTheFilteredPopupCommitsIt() throws Exception {
		act(() -> combo.setItems(new String[] { "Pineapple", "Apple", "Cherry" }));
		// "p" keeps Pineapple and Apple, so row 1 of the filtered popup is Apple.
		retype("p");
		JList<?> list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
		Rectangle row = onEdt(() -> list.getCellBounds(1, 1));
		click(list, (int) row.getCenterX(), (int) row.getCenterY());
		assertEquals("Apple", field.getText());
		assertEquals("Apple", combo.getSelectedItem());
		assertEquals(asList("Pineapple", "Apple", "Cherry"), items(combo.getModel()));
	}

	@Test
	void itemsAndSettersChangeWhatTypingFilters() throws Exception {
		act(() -> combo.setItems(new String[] { "Kiwi", "Lime", "Mango" }));
		retype("i");
		assertEquals(asList("Kiwi", "Lime"), items(combo.getModel()));

		act(() -> {
			combo.setItems(asList("Peach", "Pear"));
			combo.addItem("Plum");
			combo.removeItem("Pear");
		});
		retype("p");
		assertEquals(asList("Peach", "Plum"), items(combo.getModel()));

		act(() -> {
			// "Nope" is not among the items, and the assertions below show that it is ignored and
			// Plum stays selected.
			combo.setLastValidSelection("Plum");
			combo.setLastValidSelection("Nope");
			// "zz" would match nothing, yet the model keeps both items, so setInputText writes the
			// text without filtering.
			combo.setInputText("zz");
		});
		assertEquals("Plum", combo.getLastValidSelection());
		assertEquals("Plum", combo.getSelectedItem());
		assertEquals("zz", field.getText());
		assertEquals(asList("Peach", "Plum"), items(combo.getModel()));

		// dispose leaves no items and no action, item or ancestor listeners on the box.
		act(() -> combo.dispose());
		assertEquals(0, combo.getItemCount());
		assertEquals(0, combo.getActionListeners().length + combo.getItemListeners().length
				+ combo.getAncestorListeners().length);
	}

	private void assertCommitted(String item) throws Exception {
		assertEquals(item, field.getText());
		assertEquals(item, combo.getSelectedItem());
		assertEquals(item, combo.getLastValidSelection());
		assertEquals(asList("Apple", "Banana", "apricot", "Cherry"), items(combo.getModel()));
	}
}
