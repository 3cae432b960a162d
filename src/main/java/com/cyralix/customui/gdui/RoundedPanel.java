/*
 * A transparent JPanel that paints its background colour as a rounded rectangle and, if a border
 * colour is given, a solid or dashed rounded outline on top. The preferred size grows with the
 * border width so the outline has room.
 */
package com.cyralix.customui.gdui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

public class RoundedPanel extends JPanel {
	
	private final int cornerRadius; // 圆角半径
	private final Color borderColor; // 边框颜色
	private final float borderWidth; // 边框宽度
	private final boolean isDashed;

	public RoundedPanel(int radius) {
		this(radius, null, 0, false);
	}

	public RoundedPanel(int radius, Color borderColor, float borderWidth, boolean isDashed) {
		this.cornerRadius = radius;
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
		this.isDashed = isDashed;
		setOpaque(false); // 关闭默认绘制，手动实现背景
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Works on a copy of the graphics so the hint and stroke set here do not reach other
		// painting; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// 绘制背景
		int width = getWidth();
		int height = getHeight();
		g2.setColor(getBackground());
		RoundRectangle2D backgroundRect = new RoundRectangle2D.Float(0, 0, width, height, cornerRadius, cornerRadius);
		g2.fill(backgroundRect);

		// 绘制边框
		if (borderColor != null) {
			g2.setColor(borderColor);
			Stroke stroke;
			if (isDashed) {
				// 虚线模式
				float[] dashPattern = {5}; // 虚线样式，可调整间隔
				stroke = new BasicStroke(borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, dashPattern, 0f);
			} else {
				// 实线模式
				stroke = new BasicStroke(borderWidth);
			}
			g2.setStroke(stroke);
			// A stroke is centred on its path, so insetting by half the width keeps it inside the
			// panel: width 2 on 100x50 draws at (1,1) size 98x48, covering 0 to 100.
			RoundRectangle2D borderRect = new RoundRectangle2D.Float(borderWidth / 2, borderWidth / 2,
					width - borderWidth, height - borderWidth, cornerRadius, cornerRadius);
			g2.draw(borderRect);
		}

		g2.dispose();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// A width of 1.5 rounds up to 2, adding 4 to each dimension; the default width 0 adds
		// nothing.
		int extra = (int) Math.ceil(borderWidth) * 2; // 增大首选大小，适应边框宽度
		return new Dimension(size.width + extra, size.height + extra);
	}
}
