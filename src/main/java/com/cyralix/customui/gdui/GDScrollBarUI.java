package com.cyralix.customui.gdui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * A slim, flat scroll bar for white viewports: a light track, a rounded grey thumb and no arrow
 * buttons. Dragging, track clicks and the wheel are left to BasicScrollBarUI.
 */
public class GDScrollBarUI extends BasicScrollBarUI {

	@Override
	protected void installDefaults() {
		super.installDefaults();
		scrollBarWidth = 10;
		trackColor = new Color(245, 245, 245);
		thumbColor = new Color(190, 190, 190);
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return createZeroButton();
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return createZeroButton();
	}

	private JButton createZeroButton() {
		JButton button = new JButton();
		Dimension zero = new Dimension(0, 0);
		button.setPreferredSize(zero);
		button.setMinimumSize(zero);
		button.setMaximumSize(zero);
		return button;
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		g.setColor(trackColor);
		g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(isDragging ? thumbColor.darker() : thumbColor);
		// A two-pixel gap keeps the thumb clear of the track's edges.
		int arc = Math.min(thumbBounds.width, thumbBounds.height) - 4;
		g2.fillRoundRect(thumbBounds.x + 2, thumbBounds.y + 2, thumbBounds.width - 4, thumbBounds.height - 4, arc, arc);
		g2.dispose();
	}
}
