/*
 * A JComboBox subclass that sets its UI delegate to GDRoundedComboBoxUI and keeps the arc size,
 * border colour, border thickness and scroll-bar flag as state for that delegate to read. Every
 * constructor runs init first, and the height/colour variants then pin the preferred size and
 * store the colour.
 */
package com.cyralix.customui.gdui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class GDRoundedComboBox<E> extends JComboBox<E> {

	private static final long serialVersionUID = 1L;

	private int arcWidth = 10;
	private int arcHeight = 10;
	private Color borderColor = new Color(120, 120, 120);
	private int borderThickness = 1;
	private boolean useCustomScrollBar = true;

	public GDRoundedComboBox() {
		init();
	}

	public GDRoundedComboBox(E[] items) {
		super(items);
		init();
	}

	public GDRoundedComboBox(ComboBoxModel<E> model) {
		super(model);
		init();
	}

	public GDRoundedComboBox(int height, Color borderColor) {
		init();
		// The width is whatever preferred width Swing reports once the UI is installed, and
		// setting it fixes the preferred size, so later item changes no longer resize the box.
		setPreferredSize(new Dimension(getPreferredSize().width, height));
		// The colour is stored after init has run, so until this line the field still holds the
		// default grey.
		this.borderColor = borderColor;
	}

	public GDRoundedComboBox(E[] items, int height, Color borderColor) {
		super(items);
		init();
		setPreferredSize(new Dimension(getPreferredSize().width, height));
		this.borderColor = borderColor;
	}

	public GDRoundedComboBox(ComboBoxModel<E> model, int height, Color borderColor) {
		super(model);
		init();
		setPreferredSize(new Dimension(getPreferredSize().width, height));
		this.borderColor = borderColor;
	}

	private void init() {
		// A fresh delegate is created per box, and this box is passed into it.
		setUI(new GDRoundedComboBoxUI(this));
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
	}

	public void setArc(int arcWidth, int arcHeight) {
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		repaint();
	}

	public void setBorderColor(Color color) {
		this.borderColor = color;
		repaint();
	}

	public void setBorderThickness(int thickness) {
		this.borderThickness = thickness;
		repaint();
	}

	/**
	 * No repaint is requested, so the new value matters only when the flag is next read.
	 */
	public void setUseCustomScrollBar(boolean use) {
		this.useCustomScrollBar = use;
	}

	public int getArcWidth() {
		return arcWidth;
	}

	public int getArcHeight() {
		return arcHeight;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public int getBorderThickness() {
		return borderThickness;
	}

	public boolean isUseCustomScrollBar() {
		return useCustomScrollBar;
	}
}
