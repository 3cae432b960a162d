/*
 * Shows components in real frames and runs every read and change on the event dispatch thread.
 * After each step it waits until the event queue drains, so that work a component queues has
 * finished before the test asserts. Keys are dispatched as synthetic events, while click moves the
 * real mouse and so needs a real display. Every frame is disposed after each test.
 */
package com.cyralix.customui.gdui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

/** Shows real components in a JFrame and drives them with events on the event dispatch thread. */
abstract class SwingTestSupport {

	/**
	 * Disposing every frame keeps windows and focus from one test out of the next.
	 */
	@AfterEach
	void closeFrames() throws Exception {
		act(() -> {
			for (Frame frame : Frame.getFrames()) {
				frame.dispose();
			}
		});
	}

	static <T> T onEdt(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<T>(work);
		// invokeAndWait cannot be called from the event dispatch thread, so these helpers are
		// meant for the test thread; an exception thrown by work comes back from get wrapped in an
		// ExecutionException.
		SwingUtilities.invokeAndWait(task);
		T result = task.get();
		settle();
		return result;
	}

	static void act(Runnable work) throws Exception {
		onEdt(Executors.callable(work));
	}

	/** Clicks with the real mouse at (x, y) inside the shown component. */
	static void click(Component component, int x, int y) throws Exception {
		Point point = onEdt(() -> {
			Point onScreen = component.getLocationOnScreen();
			onScreen.translate(x, y);
			return onScreen;
		});
		// The Robot moves the real pointer, so the point must be on screen and not covered by
		// another window.
		Robot robot = new Robot();
		robot.mouseMove(point.x, point.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Native mouse events reach the Java event queue asynchronously, so the pause gives them
		// time to arrive before settle checks for an empty queue.
		Thread.sleep(200);
		settle();
	}

	/** Waits until the event queue is empty, so work queued with invokeLater has finished. */
	static void settle() throws Exception {
		boolean[] empty = { false };
		// The counter resets whenever the queue is not empty, so three checks in a row, 10 ms
		// apart, must find it empty before settle returns.
		for (int quiet = 0; quiet < 3; quiet = empty[0] ? quiet + 1 : 0) {
			SwingUtilities.invokeAndWait(
					() -> empty[0] = Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null);
			Thread.sleep(10);
		}
	}

	static void show(Component... components) throws Exception {
		act(() -> {
			JFrame frame = new JFrame();
			// FlowLayout gives each component its preferred size, which the size and pixel
			// assertions rely on.
			frame.setLayout(new FlowLayout());
			for (Component component : components) {
				frame.add(component);
			}
			frame.setSize(400, 300);
			frame.setVisible(true);
		});
	}

	static void focus(Component component) throws Exception {
		onEdt(() -> component.requestFocusInWindow());
		// Waits up to 50 rounds of 20 ms; if focus never arrives it returns quietly, and the
		// test's later assertions fail instead.
		for (int i = 0; i < 50 && !component.isFocusOwner(); i++) {
			Thread.sleep(20);
			settle();
		}
	}

	static void press(Component target, int keyCode, int modifiers) throws Exception {
		act(() -> {
			long when = System.currentTimeMillis();
			// Only pressed and released events are sent, carrying no character; text is entered
			// with type instead.
			target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, when, modifiers, keyCode,
					KeyEvent.CHAR_UNDEFINED));
			target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_RELEASED, when, modifiers, keyCode,
					KeyEvent.CHAR_UNDEFINED));
		});
	}

	static void type(Component target, String text) throws Exception {
		for (char c : text.toCharArray()) {
			// Each character goes in its own act, so the filtering it triggers settles before the
			// next character is sent.
			act(() -> {
				target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
						KeyEvent.VK_UNDEFINED, c));
			});
		}
	}

	static List<Object> items(ComboBoxModel<?> model) throws Exception {
		return onEdt(() -> {
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < model.getSize(); i++) {
				items.add(model.getElementAt(i));
			}
			return items;
		});
	}

	static BufferedImage paint(JComponent component) throws Exception {
		return onEdt(() -> {
			// BufferedImage rejects a zero width or height, so the component must already be shown
			// and laid out; the ARGB image starts transparent, so untouched pixels read with alpha
			// 0.
			BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			component.paint(g);
			g.dispose();
			return image;
		});
	}
}
