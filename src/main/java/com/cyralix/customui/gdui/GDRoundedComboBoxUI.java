package com.cyralix.customui.gdui;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Draws a GDRoundedComboBox as a rounded shape. The arc, border colour, border thickness and
 * scroll bar choice are read from the combo box each time they are used, because its setters only
 * repaint.
 */
class GDRoundedComboBoxUI extends BasicComboBoxUI {

	private final GDRoundedComboBox<?> roundedComboBox;

	GDRoundedComboBoxUI(GDRoundedComboBox<?> comboBox) {
		this.roundedComboBox = comboBox;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int width = c.getWidth();
		int height = c.getHeight();
		int arcWidth = roundedComboBox.getArcWidth();
		int arcHeight = roundedComboBox.getArcHeight();
		g2.setColor(c.getBackground());
		g2.fill(new RoundRectangle2D.Float(0, 0, width, height, arcWidth, arcHeight));

		super.paint(g2, c);

		// The stroke is centred on the path, so it is inset by half its width as in RoundedPanel.
		float thickness = roundedComboBox.getBorderThickness();
		g2.setColor(roundedComboBox.getBorderColor());
		g2.setStroke(new BasicStroke(thickness));
		g2.draw(new RoundRectangle2D.Float(thickness / 2, thickness / 2, width - thickness, height - thickness,
				arcWidth, arcHeight));
		g2.dispose();
	}

	@Override
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
		// The rounded background painted in paint() is the only background.
	}

	@Override
	@SuppressWarnings("unchecked")
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		Component c = comboBox.getRenderer().getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1,
				false, false);
		c.setFont(comboBox.getFont());
		c.setForeground(comboBox.isEnabled() ? comboBox.getForeground()
				: UIManager.getColor("ComboBox.disabledForeground"));
		// The renderer is shared with the popup list, so its opacity is put back after painting.
		boolean opaque = c.isOpaque();
		if (c instanceof JComponent) {
			((JComponent) c).setOpaque(false);
		}
		currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height,
				c instanceof JPanel);
		if (c instanceof JComponent) {
			((JComponent) c).setOpaque(opaque);
		}
	}

	@Override
	protected JButton createArrowButton() {
		JButton button = new JButton() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setColor(roundedComboBox.getBorderColor());
				int x = getWidth() / 2;
				int y = getHeight() / 2;
				g2.fillPolygon(new int[] { x - 4, x + 4, x }, new int[] { y - 2, y - 2, y + 3 }, 3);
				g2.dispose();
			}
		};
		button.setName("ComboBox.arrowButton");
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setOpaque(false);
		return button;
	}

	@Override
	protected ComboPopup createPopup() {
		return new BasicComboPopup(comboBox) {
			private static final long serialVersionUID = 1L;

			@Override
			public void show() {
				JScrollBar bar = scroller.getVerticalScrollBar();
				boolean custom = roundedComboBox.isUseCustomScrollBar();
				if (custom != bar.getUI() instanceof GDScrollBarUI) {
					if (custom) {
						bar.setUI(new GDScrollBarUI());
					} else {
						bar.updateUI();
					}
				}
				super.show();
			}
		};
	}
}
