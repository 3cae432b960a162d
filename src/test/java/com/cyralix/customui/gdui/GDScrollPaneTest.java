/*
 * Checks that GDScrollPane gives both bars the flat GDScrollBarUI, a unit increment of 15 and a
 * white viewport, and that clicking the track moves the view.
 */
package com.cyralix.customui.gdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;

class GDScrollPaneTest extends SwingTestSupport {

	@Test
	void drawsBothBarsFlatAndClickingTheTrackScrollsTheView() throws Exception {
		// Two hundred long rows overflow the 150 by 120 pane, so the vertical bar has room to
		// scroll.
		String[] lines = new String[200];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = "A long enough line of text number " + i;
		}
		GDScrollPane pane = new GDScrollPane(new JList<String>(lines));
		pane.setPreferredSize(new Dimension(150, 120));
		show(pane);

		JScrollBar vertical = pane.getVerticalScrollBar();
		assertTrue(vertical.getUI() instanceof GDScrollBarUI);
		assertTrue(pane.getHorizontalScrollBar().getUI() instanceof GDScrollBarUI);
		assertEquals(15, vertical.getUnitIncrement());
		assertEquals(15, pane.getHorizontalScrollBar().getUnitIncrement());
		assertEquals(Color.white, pane.getViewport().getBackground());

		// The bar's arrow buttons have zero size, so 4 pixels above its bottom edge is track below
		// the thumb, and the click moves the view down to the bar's new value.
		click(vertical, vertical.getWidth() / 2, vertical.getHeight() - 4);
		int top = onEdt(() -> pane.getViewport().getViewPosition().y);
		assertTrue(top > 0, "view moved down to " + top);
		assertEquals(vertical.getValue(), top);
	}
}
