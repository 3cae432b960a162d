/*
 * Provides an editable combo box that filters its entries by the typed text and falls back to the
 * last accepted entry when input is abandoned. originalItems is the master list; filtering
 * installs a new model with only the case-insensitive substring matches, and restoreOriginalModel
 * rebuilds the full model from it. Typed keys set userEditing, the document listener then queues
 * filterItems, and Enter, Tab, Escape, popup picks or focus loss end editing by confirming a row
 * or restoring lastValidSelection. The filtering, suppressEvents and navigating flags wrap
 * internal model and text changes so the listeners and the editor ignore what the class does
 * itself.
 */
package com.cyralix.customui.gdui;

import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

public class GDEditComboBox<T> extends JComboBox<T> {
	
    /**
     * Full item list kept apart from the model, which may hold only a filtered subset; null until
     * saveOriginalItems first runs and again after dispose.
     */
    private List<T> originalItems;
	/**
	 * Set while the class rebuilds the model or rewrites the text; it stops the add and remove
	 * overrides from touching originalItems and makes the editor and the action listener ignore
	 * the change.
	 */
	private boolean filtering = false;
	/**
	 * The entry restored on Escape, on Enter or Tab without a selected row, and on focus loss
	 * while filtered.
	 */
	private T lastValidSelection;
	/**
	 * Set while the class writes editor text or selection, so no filter is queued, the action
	 * listener ignores the event and setSelectedItem records no new last valid selection.
	 */
	private boolean suppressEvents = false;
	/**
	 * Set only inside navigateDown and navigateUp, so arrow keys move the highlight without
	 * changing the editor text.
	 */
	private boolean navigating = false;
	/**
	 * Set only by a printable key, Delete or Backspace; filters run only while it is true, so text
	 * set by code never filters.
	 */
	private boolean userEditing = false;
	/**
	 * True while the model holds a filtered subset; confirm and restore paths check it to decide
	 * whether the full model must be rebuilt first.
	 */
	private boolean filtered = false;
    private DocumentListener documentListener;
    private KeyAdapter keyListener;
    private FocusAdapter focusListener;
    private AncestorListener ancestorListener;
	
	public GDEditComboBox() {
        initializeComponent();
	}
	
	public GDEditComboBox(T[] items) {
		super(items);
		initializeComponent();
	}
	
	public GDEditComboBox(Vector<T> items) {
		super(items);
		initializeComponent();
	}
	
	public GDEditComboBox(ComboBoxModel<T> model) {
		super(model);
		initializeComponent();
	}
	
	/**
	 * setEditor must run before the listener setup, because those methods attach to the editor
	 * component present when they run; a later editor swap would leave the listeners on the old
	 * text field.
	 */
	private void initializeComponent() {
        setEditable(true);
		saveOriginalItems();
		lastValidSelection = (T) getSelectedItem();
		setEditor(new FilterComboBoxEditor());
		setupDocumentListener();
		setupKeyListener();
		setupSelectionListener();
	}
	
    /**
     * Copies whatever the model holds now, so it must be called only while the model holds the
     * full list.
     */
    private void saveOriginalItems() {
        originalItems = new ArrayList<T>();

		ComboBoxModel<T> model = getModel();

		for (int i = 0; i < model.getSize(); i++) {
			originalItems.add(model.getElementAt(i));
		}

	}
		
    private void setupDocumentListener() {
        JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
        documentListener = new DocumentListener() {
            // invokeLater lets the document finish the current change, so filterItems reads the
            // final text of the field.
            private void doFilterIfNeeded() {
                if (!filtering && !suppressEvents && userEditing) {
                    SwingUtilities.invokeLater(() -> filterItems());
                }
            }

            @Override
            public void insertUpdate(DocumentEvent e) { doFilterIfNeeded(); }
            @Override
            public void removeUpdate(DocumentEvent e) { doFilterIfNeeded(); }
            @Override
            public void changedUpdate(DocumentEvent e) {}
        };
            
        textComponent.getDocument().addDocumentListener(documentListener);
    }
	
    private void setupKeyListener() {
        JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();

        keyListener = new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // 只有在真正输入字符时才设置 userEditing = true
                if (!e.isControlDown() && isPrintableChar(e.getKeyChar())) {
                    userEditing = true;
                }
            }
            
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_DELETE:
                    case KeyEvent.VK_BACK_SPACE:
                        userEditing = true; // Delete和Backspace表示用户编辑
                        break;
                        
                    case KeyEvent.VK_DOWN:
                        // With the popup closed, Down only opens it, first swapping back the full
                        // list if a filter is still applied from typing that has ended; with the
                        // popup open it moves the highlight one row.
                        if (!isPopupVisible()) {
                            // 如果当前是过滤状态且用户没有编辑，说明需要恢复原始模型
                            if (filtered && !userEditing) {
                                restoreOriginalModel();
                            }
                            showPopup();
                        } else {
                            navigateDown();
                        }
                        // Consuming the key keeps the combo box's own key bindings from also
                        // acting on it.
                        e.consume();
                        break;
                        
                    case KeyEvent.VK_UP:
                        if (isPopupVisible()) {
                            navigateUp();
                        }
                        e.consume();
                        break;
                        
                    case KeyEvent.VK_ENTER:
                        // Enter commits the highlighted row only when the popup is open with a row
                        // selected; otherwise the typed text is replaced by the last valid
                        // selection.
                        if (isPopupVisible() && getSelectedIndex() >= 0) {
                            confirmSelection();
                        } else {
                            // 没有选中项时，恢复最后的有效选择
                            restoreLastValidSelection();
                        }
                        e.consume();
                        break;
                        
                    case KeyEvent.VK_TAB:
                        if (isPopupVisible() && getSelectedIndex() >= 0) {
                            confirmSelection();
                        } else {
                            restoreLastValidSelection();
                        }
                        // The field's focus traversal keys are off so this branch sees Tab; focus
                        // is moved on here after the value is committed or restored.
                        if (e.isShiftDown()) {
                            textComponent.transferFocusBackward();
                        } else {
                            textComponent.transferFocus();
                        }
                        e.consume();
                        break;
                        
                    case KeyEvent.VK_ESCAPE:
                        hidePopup();
                        restoreLastValidSelection();
                        e.consume();
                        break;
                }
            }
        };
        
        textComponent.setFocusTraversalKeysEnabled(false);
        textComponent.addKeyListener(keyListener);
        
        // 添加焦点监听器
        focusListener = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Leaving the field ends editing; a model still filtered means the typing was
                // never confirmed, so the last valid selection is put back.
                userEditing = false;
                
                if (filtered) {
                    restoreLastValidSelection();
                }
            }
            
            @Override
            public void focusGained(FocusEvent e) {
                userEditing = false;
            }
        };
        
        textComponent.addFocusListener(focusListener);
    }
	
	private void setupSelectionListener() {
		
		// A pick is recorded only when it is one of originalItems, so free text committed by the
		// editor is ignored.
		addActionListener(e -> {
			if(!suppressEvents && !filtering && !navigating) {
				T selectedItem = (T)getSelectedItem();
				if(selectedItem != null && originalItems.contains(selectedItem)) {
					lastValidSelection = selectedItem;
					if(isPopupVisible()) {
						// Editing ends here, so a filter queued by the editor's text change does not
						// run before the deferred confirmation and replace the selection.
						userEditing = false;
						SwingUtilities.invokeLater(() -> {
							confirmSelectionFromPopup();
						});
					}
				}
			}
		});
	}
	
	// 导航方法
    private void navigateDown() {
        // With navigating set, setSelectedIndex reaches the override's direct model path and the
        // action listener ignores the resulting event. The highlight stops at the last row; from
        // no selection (index -1) Down moves to row 0.
        navigating = true;
        int currentIndex = getSelectedIndex();
        
        if (currentIndex < getItemCount() - 1) {
            setSelectedIndex(currentIndex + 1);
        }
        navigating = false;
    }
    
    private void navigateUp() {
        navigating = true;
        int currentIndex = getSelectedIndex();
        
        // Up stops at row 0 and does nothing when no row is selected.
        if (currentIndex > 0) {
            setSelectedIndex(currentIndex - 1);
        }
        navigating = false;
    }
    
    private void showFullList() {
        suppressEvents = true;
        filtering = true;
        userEditing = false;  // 不是用户编辑
        
        DefaultComboBoxModel<T> model = new DefaultComboBoxModel<T>();
        for (T item : originalItems) {
            model.addElement(item);
        }
        setModel(model);
        
        if (lastValidSelection != null) {
            setSelectedItem(lastValidSelection);
        }
        
        filtering = false;
        suppressEvents = false;
        
        // 显示列表
        showPopup();
    }
	
    /**
     * The text is written under suppressEvents so it queues no filter; when filtered, the full
     * model is rebuilt before the item is selected in it. fireActionEvent then tells listeners of
     * the commit, and the class's own listener finds the popup hidden and schedules nothing more.
     */
    private void confirmSelection() {
        if (getSelectedIndex() >= 0) {
            T selectedItem = getItemAt(getSelectedIndex());
            lastValidSelection = selectedItem;
            userEditing = false;  // 重置编辑标记
            
            // 设置编辑器文本
            suppressEvents = true;
            JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
            textComponent.setText(selectedItem.toString());
            suppressEvents = false;
            
            hidePopup();
            
            if (filtered) {
                restoreOriginalModel();
                setSelectedItem(selectedItem);
            }
            
            // 手动触发 ActionEvent
            fireActionEvent();
        }
    }
	
	// 确保从popup选择后显示正确的值
	private void confirmSelectionFromPopup() {
		// Runs later, queued by the action listener, and uses the selection current at that time
		// rather than at the click.
		T selectedItem = (T) getSelectedItem();
		if(selectedItem != null) {
			// 从 popup 选择也是有效选择，应该更新 lastValidSelection
			lastValidSelection = selectedItem;
			userEditing = false;
			
			suppressEvents = true;
			filtering = true;
			
			JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
			textComponent.setText(selectedItem.toString());
			
			filtering = false;
			suppressEvents = false;
			
			hidePopup();
			
			if(filtered) {
				restoreOriginalModel();
				setSelectedItem(selectedItem);
			}
		}
	}
	
	// 恢复到最后一个有效选择
	private void restoreLastValidSelection() {
		// With no last valid selection nothing happens, so the typed text, the filtered model and
		// the popup all stay as they are. The full model is rebuilt before selecting, since the
		// entry may be missing from the filtered one.
		if(lastValidSelection != null) {
			userEditing = false;
			
			if(filtered) {
				restoreOriginalModel();
			}
			
			suppressEvents = true;
			setSelectedItem(lastValidSelection);
			JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
			textComponent.setText(lastValidSelection.toString());
			suppressEvents = false;
			hidePopup();
		}
	}
	
	private void filterItems() {
		// Checked again because a confirm, a focus change or setInputText can clear the flag
		// between queueing this call and its run.
		if (!userEditing) {
			return;
		}
		
		filtering = true;
		DefaultComboBoxModel<T> model = new DefaultComboBoxModel<T>();
		
		// 获取当前编辑器的文本
		JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
		String filterText = textComponent.getText();
		// Items are matched by their lowercased toString; for example with Alpha, beta and Gamma,
		// typing " PH " keeps only Alpha, while typing only spaces gives an empty key and the full
		// list.
		String key = filterText == null ? "" : filterText.trim().toLowerCase(); // 转小写实现忽略大小写
		
		if (key.isEmpty()) {
			// 空内容时显示完整列表
			for (T item : originalItems) {
				model.addElement(item);
			}
			setModel(model);
			// 标记为未过滤
			filtered = false;
		} else {
			// 执行过滤匹配（包含即可）
			for (T item : originalItems) {
				// Null entries have no text to match and are skipped here, though the empty-key
				// branch keeps them.
				if (item == null) continue;
				String itemStr = item.toString().toLowerCase();
				if (itemStr.contains(key)) {
					model.addElement(item);
				}
			}
			setModel(model);
			// 标记为已过滤
			filtered = true;
		}
		
		// 有匹配项时显示下拉列表，否则隐藏
		if (getItemCount() > 0) {
			showPopup();
		} else {
			hidePopup();
		}
		
		// filtering stays set across setModel and the popup calls so the editor override ignores
		// setItem and the typed text is not overwritten.
		filtering = false;
	}
	
	// 替换全部项目
	public void setItems(T[] items) {
		// With filtering set, the remove and add overrides leave originalItems alone, and
		// saveOriginalItems then copies the new model in one pass, replacing rather than extending
		// the master list.
		filtering = true;
		removeAllItems();
		for (T item : items) {
			addItem(item);
		}
		saveOriginalItems();
		filtering = false;
	}
	
	public void setItems(List<T> items) {
		filtering = true;
		removeAllItems();
		for (T item : items) {
			addItem(item);
		}
		saveOriginalItems();
		filtering = false;
	}
	
	@Override
	public void addItem(T item) {
        // 在过滤期间不更新原始项目
		super.addItem(item);
		// originalItems follows the model only outside internal rebuilds, and not at all while it
		// is null.
		if (originalItems != null && !filtering) {
			originalItems.add(item);
		}
	}
	
	@Override
	public void removeItem(Object item) {
        // 在过滤期间不更新原始项目
		super.removeItem(item);
		if (originalItems != null && !filtering) {
			// List.remove(Object) drops only the first equal entry from the master list.
			originalItems.remove(item);
		}
	}
	
	@Override 
	public void removeAllItems() {
        // 在过滤期间不更新原始项目
		super.removeAllItems();
		if (originalItems != null && !filtering) {
			originalItems.clear();
		}
	}
	
	@Override
	public void setSelectedItem(Object anObject) {
		// During arrow navigation the selection changes on the model alone, bypassing
		// JComboBox.setSelectedItem and the recording below.
		if(navigating) {
			getModel().setSelectedItem(anObject);
			return;
		}
		super.setSelectedItem(anObject);
		// Only entries in originalItems, set outside the class's internal updates, become the last
		// valid selection; free text not in the list is not recorded.
		if(!suppressEvents && !filtering && anObject != null && originalItems != null && originalItems.contains(anObject)) {
			lastValidSelection = (T)anObject;
		}
	}
	
	public T getLastValidSelection() {
		return lastValidSelection;
	}
	
	public void setLastValidSelection(T item) {
		// Values outside originalItems are ignored without any change; null is accepted only if
		// the list itself holds null, and then the text is cleared.
		if(originalItems != null && originalItems.contains(item)) {
			lastValidSelection = item;
			suppressEvents = true;
			setSelectedItem(item);
			JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
			textComponent.setText(item != null ? item.toString() : "");
			suppressEvents = false;
		}
	}
	
    /**
     * 清理资源，移除所有监听器
     */
    public void dispose() {
        // 移除文档监听器
        if (getEditor() != null) {
            // Detaches the listeners this class put on the editor text, then removes every
            // ancestor, action and item listener on the box, including ones added by other code,
            // and installs an empty model. Afterwards originalItems is null, so add and remove
            // calls stop updating it and restoreOriginalModel does nothing.
            JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
            if (textComponent != null) {
                if (documentListener != null) {
                    textComponent.getDocument().removeDocumentListener(documentListener);
                    documentListener = null;
                }
                if (keyListener != null) {
                    textComponent.removeKeyListener(keyListener);
                    keyListener = null;
                }
                if (focusListener != null) {
                    textComponent.removeFocusListener(focusListener);
                    focusListener = null;
                }
            }
        }
        
        // 移除祖先监听器
        for (AncestorListener listener : getAncestorListeners()) {
            removeAncestorListener(listener);
        }
        
        // 移除所有动作监听器
        for (ActionListener listener : getActionListeners()) {
            removeActionListener(listener);
        }
        
        // 移除所有项目监听器  
        for (ItemListener listener : getItemListeners()) {
            removeItemListener(listener);
        }
        
        // 清理数据
        if(originalItems != null) {
        	originalItems.clear();
        	originalItems = null;
        }
        
        // 清理引用
        lastValidSelection = null;
        
        // 清理模型
        setModel(new DefaultComboBoxModel<T>());
    }
	
    /**
     * Skipping setItem while any of the three flags is set keeps the typed text in the field while
     * the class swaps models, moves the highlight or writes text itself.
     */
    private class FilterComboBoxEditor extends BasicComboBoxEditor {
        @Override
        public void setItem(Object anObject) {
            // 在过滤、导航或抑制事件期间不更新编辑器
            if (!filtering && !navigating && !suppressEvents) {
                super.setItem(anObject);
            }
        }
    }
    
    public String getInputText() {
        JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
        return textComponent.getText();
    }
    
    public void setInputText(String text) {
        // suppressEvents and a cleared userEditing keep this text change from starting a filter.
        suppressEvents = true;
        userEditing = false;
        JTextComponent textComponent = (JTextComponent) getEditor().getEditorComponent();
        textComponent.setText(text);
        suppressEvents = false;
    }
    
    private boolean isPrintableChar(char c) {
        // Space (32) and every higher code except Delete (127) count as printable; control
        // characters such as Backspace (8) do not, and Backspace is handled in keyPressed instead.
        return (c >= KeyEvent.VK_SPACE && c != KeyEvent.VK_DELETE);
    }
    
    private void restoreOriginalModel() {
        if (originalItems == null) return;
        
        // Both flags stay set while the new model is installed and the selection restored, so the
        // editor keeps its text and the action listener ignores the change; super.setSelectedItem
        // skips this class's override.
        suppressEvents = true;
        filtering = true;
        
        DefaultComboBoxModel<T> model = new DefaultComboBoxModel<T>();
        for (T item : originalItems) {
            model.addElement(item);
        }
        setModel(model);
        
        // 只有当 lastValidSelection 不为 null 且在原始列表中时才设置
        if (lastValidSelection != null && originalItems.contains(lastValidSelection)) {
            super.setSelectedItem(lastValidSelection);
        }
        
        filtering = false;
        suppressEvents = false;
        filtered = false;
    }
	
}
