/*
 * Opens one window that lays the gdui controls out left to right on a rounded panel: a rounded
 * month picker, an editable combo box that filters as you type, a pin search box and a scroll pane
 * around a hundred-line list.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import com.cyralix.customui.gdui.CustomPinSearchPanel;
import com.cyralix.customui.gdui.GDEditComboBox;
import com.cyralix.customui.gdui.GDRoundedComboBox;
import com.cyralix.customui.gdui.GDScrollPane;
import com.cyralix.customui.gdui.RoundedPanel;

/** Builds one window holding every gdui control. */
public class GDUIExample {

	public static void main(String[] args) {
		// Swing components are created and shown on the event dispatch thread, so all building
		// happens inside this task.
		SwingUtilities.invokeLater(() -> {
			// Same argument order as RoundedPanelTest: 20, then the border colour, a border width
			// of 2 and true for a dashed border.
			RoundedPanel content = new RoundedPanel(20, new Color(0, 104, 179), 2, true);
			content.setLayout(new FlowLayout(FlowLayout.LEFT, 12, 12));
			content.setBackground(Color.white);

			String[] months = { "January", "February", "March", "April", "May", "June", "July", "August",
					"September", "October", "November", "December" };
			// The 30 becomes the box's preferred height, as GDRoundedComboBoxTest checks.
			content.add(new GDRoundedComboBox<String>(months, 30, new Color(0, 104, 179)));

			content.add(new GDEditComboBox<String>(new String[] { "Apple", "Banana", "apricot", "Cherry" }));

			CustomPinSearchPanel pinSearch = new CustomPinSearchPanel();
			// The explicit Object type argument makes asList return the List<Object> that the
			// tests also pass to updateFunction.
			pinSearch.updateFunction(Arrays.<Object>asList("GPIO1", "UART_TX", "GPIO2", "SPI_CLK", "uart_rx"));
			pinSearch.setPreferredSize(new Dimension(120, 30));
			content.add(pinSearch);

			DefaultListModel<String> lines = new DefaultListModel<String>();
			// A hundred rows are far taller than the 150-pixel pane, so the flat vertical bar
			// appears.
			for (int i = 1; i <= 100; i++) {
				lines.addElement("Line " + i);
			}
			GDScrollPane scrollPane = new GDScrollPane(new JList<String>(lines));
			scrollPane.setPreferredSize(new Dimension(160, 150));
			content.add(scrollPane);

			JFrame frame = new JFrame("gdui example");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setContentPane(content);
			frame.setSize(720, 240);
			frame.setVisible(true);
		});
	}
}
