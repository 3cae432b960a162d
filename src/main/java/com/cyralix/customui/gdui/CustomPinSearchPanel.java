/*
 * Shows a small editable combo box that narrows a list of function names as the user types.
 * updateFunction copies the names into a master list and a de-duplicating model, then replaces any
 * earlier combo box with a new one that uses a filtering editor. On every edit the editor empties
 * the shared model, refills it with the case-insensitive substring matches from the master list in
 * their given order, and reopens the popup.
 */
package com.cyralix.customui.gdui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class CustomPinSearchPanel extends JPanel{

	private static final long serialVersionUID = 1L;
	/**
	 * Each panel owns its combo box, its model and its master list, and its editor filters only
	 * them. updateFunction must run before any text is typed, or filterItems meets null fields.
	 */
	JComboBox<String> comboBox;
	CustomComboBoxModel<String> comboBoxModel;
	List<String> functionList = new ArrayList<>();
	
	public CustomPinSearchPanel() {
		// With no layout manager, the combo box shows only because updateFunction gives it fixed
		// bounds.
		setLayout(null);

	}

	/**
	 * Each element is cast to String, so a non-String element throws ClassCastException after
	 * earlier names were already added, and the old combo box stays in place. Duplicates stay in
	 * functionList but enter the model once; for example ["sin", "sin", "cos"] gives a model of
	 * two items.
	 */
	public void updateFunction(List<Object> functions) {
		functionList.clear();
		comboBoxModel = new CustomComboBoxModel<String>();
		for (Object function : functions) {
			comboBoxModel.addElement((String) function);
			functionList.add((String) function);
		}
		
		if (comboBox != null) {
			// Removing the old box first keeps repeated calls from stacking boxes in the panel.
			remove(comboBox);
		}
		comboBox = new JComboBox<String>(comboBoxModel);
		
		comboBox.setBounds(5, 2, 110, 25);
		comboBox.setEditable(true);
		comboBox.setBackground(Color.white);
		comboBox.setBorder(BorderFactory.createLineBorder(new Color(0, 104, 179)));
		comboBox.setForeground(new Color(0, 104, 179));

		// The editor's listener reads the panel's comboBox and comboBoxModel fields each time it
		// fires, so it always works on whichever box and model are current.
		comboBox.setEditor(new CustomComboBoxEditor());
		setBackground(Color.white);
		
		add(comboBox);
	}
	
	public JComboBox<String> getComboBox(){
		return comboBox;
	}
	// CustomComboBoxModel类
	private static class CustomComboBoxModel<E> extends DefaultComboBoxModel<E> {

		private static final long serialVersionUID = 1L;
		private List<E> items = new ArrayList<>();

		@Override
		public void addElement(E item) {
			if (!items.contains(item)) { // 添加时去重
				items.add(item);
			}
		}

		@Override
		public void removeAllElements() {
			items.clear();
		}

		@Override
		public E getElementAt(int index) {
			return items.get(index);
		}

		@Override
		public int getSize() {
			return items.size();
		}

	}

	// CustomComboBoxEditor类
	class CustomComboBoxEditor extends BasicComboBoxEditor {

		public CustomComboBoxEditor() {
			editor.setForeground(new Color(0, 104, 179));
			editor.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					filterItems(editor.getText()); // 调用filterItems进行过滤
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					filterItems(editor.getText()); // 同上
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					filterItems(editor.getText()); // 同上
				}
			});

		}

		/**
		 * Runs on each document change with the editor's full text. Both sides are lowercased
		 * before matching; for example with ["Sin", "cos", "Sinh"], typing "SIN" leaves "Sin" and
		 * "Sinh".
		 */
		final void filterItems(String text) {
			// The model is emptied for any text, so empty text lists every function in the order
			// given to updateFunction.
			if (!text.equals("")) {
				/*
				 * 如果用户输入的text不为空，则执行以下代码块
				 */

				comboBoxModel.setSelectedItem(text); // 将输入的text设置为下拉框的选定项目
			}
			comboBoxModel.removeAllElements(); // 移除下拉框中所有项，这样做可以确保下拉框仅包含与用户输入相关的选项
			List<String> items = new ArrayList<>();
			// 遍历列表中的所有项，并检查它们是否包含用户输入的文本
			for (int i = 0; i < functionList.size(); i++) {
				String item = functionList.get(i);
				// 如果找到了包含输入文本的项，将其添加到items列表中。
				if (item.toLowerCase().contains(text.toLowerCase())) { 
					items.add(item);
				}
			}

			// 将过滤出的项目添加到下拉框的模型中。
			for (String filteredItem : items) {
				comboBoxModel.addElement(filteredItem);
			}
			
			if (text.equals("")) {
				comboBoxModel.setSelectedItem(text);
			}
			
			// Hiding before showing makes the popup reopen on the refilled model.
			comboBox.hidePopup();
			comboBox.showPopup(); // 显示下拉列表

		}
	}

}
