/*
 * Checks that GDRoundedComboBox paints its rounded outline in the current border colour and leaves
 * the corners outside the shape untouched. It also checks that the popup's vertical scroll bar UI
 * follows the custom scroll bar flag each time the popup opens.
 */
package com.cyralix.customui.gdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ScrollBarUI;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.jupiter.api.Test;

class GDRoundedComboBoxTest extends SwingTestSupport {

	private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	@Test
	void paintsTheRoundedShapeInTheBorderColourGivenAfterInit() throws Exception {
		GDRoundedComboBox<String> combo = new GDRoundedComboBox<String>(MONTHS, 30, Color.RED);
		show(combo);
		assertEquals(30, combo.getPreferredSize().height);

		BufferedImage image = paint(combo);
		int middle = combo.getHeight() / 2;
		assertEquals(Color.RED.getRGB(), image.getRGB(0, middle));
		assertEquals(Color.RED.getRGB(), image.getRGB(combo.getWidth() / 2, 0));
		// The ARGB image starts fully transparent, so an alpha of 0 means nothing was painted at
		// that corner; the second corner shows the arrow button draws no background of its own.
		assertEquals(0, image.getRGB(0, 0) >>> 24, "corner outside the rounded shape");
		assertEquals(0, image.getRGB(combo.getWidth() - 1, 0) >>> 24, "corner beside the arrow button");
		assertEquals(combo.getBackground().getRGB(), image.getRGB(3, middle));

		// Painting again after the setter shows the colour is read at paint time, not fixed when
		// the UI is installed.
		act(() -> combo.setBorderColor(Color.BLUE));
		assertEquals(Color.BLUE.getRGB(), paint(combo).getRGB(0, middle));
	}

	@Test
	void popupBarFollowsTheCustomScrollBarFlagWhenItOpens() throws Exception {
		GDRoundedComboBox<String> combo = new GDRoundedComboBox<String>(MONTHS, 30, Color.RED);
		show(combo);
		assertTrue(popupBarUI(combo) instanceof GDScrollBarUI);

		act(() -> {
			combo.hidePopup();
			combo.setUseCustomScrollBar(false);
		});
		// The flag is changed while the popup is hidden; popupBarUI reopens it, and the opening is
		// when the bar UI gets replaced.
		assertFalse(popupBarUI(combo) instanceof GDScrollBarUI);
	}

	private static ScrollBarUI popupBarUI(GDRoundedComboBox<String> combo) throws Exception {
		return onEdt(() -> {
			combo.showPopup();
			ComboPopup popup = (ComboPopup) combo.getUI().getAccessibleChild(combo, 0);
			JScrollPane scroller = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class,
					popup.getList());
			return scroller.getVerticalScrollBar().getUI();
		});
	}
}
