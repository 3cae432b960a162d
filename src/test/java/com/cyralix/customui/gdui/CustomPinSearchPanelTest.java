/*
 * Checks that CustomPinSearchPanel filters its own editable combo box by the typed text, ignoring
 * case, and brings back the full list when the text is cleared. It also checks that a repeated
 * updateFunction call replaces the functions instead of adding a second box.
 */
package com.cyralix.customui.gdui;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class CustomPinSearchPanelTest extends SwingTestSupport {

	private static final List<Object> PINS = asList("GPIO1", "UART_TX", "GPIO2", "SPI_CLK", "uart_rx");

	/**
	 * Built and fed on the event dispatch thread; the fixed 120 by 30 size matches the example
	 * window.
	 */
	private static CustomPinSearchPanel panel(List<Object> functions) throws Exception {
		return onEdt(() -> {
			CustomPinSearchPanel panel = new CustomPinSearchPanel();
			panel.setPreferredSize(new Dimension(120, 30));
			panel.updateFunction(functions);
			return panel;
		});
	}

	private static JTextField field(CustomPinSearchPanel panel) {
		return (JTextField) panel.getComboBox().getEditor().getEditorComponent();
	}

	@Test
	void typingFiltersAndClearingBringsBackTheGivenOrder() throws Exception {
		// "GPIO1" is given twice, yet the cleared list at the end must equal the five-name PINS,
		// so duplicates are dropped and the first-seen order is kept.
		CustomPinSearchPanel panel = panel(asList("GPIO1", "UART_TX", "GPIO2", "SPI_CLK", "uart_rx", "GPIO1"));
		show(panel);
		JTextField field = field(panel);
		focus(field);

		type(field, "uart");
		assertEquals(asList("UART_TX", "uart_rx"), items(panel.getComboBox().getModel()));
		// Typing appends, so the filter text is now "uart_t", which only UART_TX contains.
		type(field, "_t");
		assertEquals(asList("UART_TX"), items(panel.getComboBox().getModel()));

		act(() -> field.selectAll());
		press(field, KeyEvent.VK_BACK_SPACE, 0);
		assertEquals(PINS, items(panel.getComboBox().getModel()));
	}

	@Test
	void eachPanelFiltersOnlyItsOwnBox() throws Exception {
		CustomPinSearchPanel first = panel(PINS);
		CustomPinSearchPanel second = panel(asList("ADC0", "ADC1", "PWM0"));
		// Both panels sit in one frame, so a filter leaking into the other box would show up in
		// its model or popup.
		show(first, second);
		assertNotSame(first.getComboBox(), second.getComboBox());

		focus(field(first));
		type(field(first), "uart");
		assertEquals(asList("UART_TX", "uart_rx"), items(first.getComboBox().getModel()));
		assertEquals(asList("ADC0", "ADC1", "PWM0"), items(second.getComboBox().getModel()));
		assertFalse(second.getComboBox().isPopupVisible());
	}

	@Test
	void aSecondUpdateLeavesOneBoxWithTheNewFunctions() throws Exception {
		CustomPinSearchPanel panel = panel(PINS);
		act(() -> panel.updateFunction(asList("ADC0", "ADC1", "PWM0")));
		show(panel);
		// One child after two updates means the first box was removed rather than left beside the
		// new one.
		assertEquals(1, panel.getComponentCount());
		JComboBox<String> box = panel.getComboBox();
		assertEquals(box, panel.getComponent(0));

		focus(field(panel));
		type(field(panel), "adc");
		assertEquals(asList("ADC0", "ADC1"), items(box.getModel()));
	}
}
