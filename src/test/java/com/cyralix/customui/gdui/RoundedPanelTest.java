/*
 * Paints RoundedPanel into images to check the fill, the transparent corners and the solid or
 * dashed border, and checks how the border widens the preferred size.
 */
package com.cyralix.customui.gdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RoundedPanelTest extends SwingTestSupport {

	private static final int GREEN = Color.GREEN.getRGB();
	private static final int BLUE = Color.BLUE.getRGB();

	private static RoundedPanel panel(Color borderColor, float borderWidth, boolean dashed) {
		RoundedPanel panel = new RoundedPanel(20, borderColor, borderWidth, dashed);
		panel.setBackground(Color.GREEN);
		panel.setPreferredSize(new Dimension(100, 60));
		return panel;
	}

	@Test
	void fillsTheRoundedShapeAndDrawsASolidOrDashedBorderAtTheEdge() throws Exception {
		// A null border colour with width 0 gives a fill with no border.
		RoundedPanel plain = panel(null, 0, false);
		RoundedPanel solid = panel(Color.BLUE, 1, false);
		RoundedPanel dashed = panel(Color.BLUE, 1, true);
		show(plain, solid, dashed);

		BufferedImage image = paint(plain);
		assertEquals(GREEN, image.getRGB(50, 30));
		assertEquals(0, image.getRGB(0, 0) >>> 24, "corner outside the rounded shape");

		image = paint(solid);
		assertEquals(GREEN, image.getRGB(50, 30));
		assertEquals(0, image.getRGB(0, 0) >>> 24);
		// On the 100-pixel top edge, x from 20 to 79 stays clear of the rounded corners, where a
		// 1-pixel solid border must cover every pixel.
		for (int x = 20; x < 80; x++) {
			assertEquals(BLUE, image.getRGB(x, 0));
		}

		image = paint(dashed);
		int blue = 0;
		for (int x = 20; x < 80; x++) {
			blue += image.getRGB(x, 0) == BLUE ? 1 : 0;
		}
		// Of those 60 pixels, a dashed border must colour some but far from all.
		assertTrue(blue > 10 && blue < 50, "dashes and gaps along the top edge: " + blue);
	}

	@Test
	void preferredSizeGrowsByTheRoundedUpBorderWidthOnEachSide() {
		// 1.5 is rounded up to 2 and added on each side: 100 + 2 × 2 = 104 wide and 60 + 2 × 2 =
		// 64 high.
		assertEquals(new Dimension(104, 64), panel(Color.BLUE, 1.5f, false).getPreferredSize());
	}
}
