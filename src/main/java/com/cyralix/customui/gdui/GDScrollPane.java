/*
 * Sets up a scroll pane with a scroll step of 15 pixels, a GDScrollBarUI on each scroll bar and a
 * white viewport. Each constructor delegates to the three-argument one, so this setup runs exactly
 * once per instance.
 */
package com.cyralix.customui.gdui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollPane;

public class GDScrollPane extends JScrollPane{
	
	private static final long serialVersionUID = 1L;
	
    public GDScrollPane() {
        this(null, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public GDScrollPane(Component view) {
        this(view, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public GDScrollPane(int vsbPolicy, int hsbPolicy) {
        this(null, vsbPolicy, hsbPolicy);
    }

    public GDScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        initScrollPane();
    }

    private void initScrollPane() {
        // 设置默认滚轮速度（单位：像素）
        getVerticalScrollBar().setUnitIncrement(15);
        getHorizontalScrollBar().setUnitIncrement(15);

        // 设置滚动条样式
        getVerticalScrollBar().setUI(new GDScrollBarUI());
        getHorizontalScrollBar().setUI(new GDScrollBarUI());
        
        getViewport().setBackground(Color.white);
        
    }

    @Override
    public void setViewportView(Component view) {
        super.setViewportView(view);
    }
}
