/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/** A list of items and a selection, which only setSelectedItem changes. */
public class MutableCollectionComboBoxModel<T> extends AbstractListModel<T> implements MutableComboBoxModel<T> {
    private final List<T> items = new ArrayList<>();
    private Object selected;

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public T getElementAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getSelectedItem() {
        return selected;
    }

    @Override
    public void setSelectedItem(Object item) {
        selected = item;
        fireContentsChanged(this, -1, -1);
    }

    public void addItem(T item) {
        addElement(item);
    }

    @Override
    public void addElement(T item) {
        insertElementAt(item, items.size());
    }

    @Override
    public void insertElementAt(T item, int index) {
        items.add(index, item);
        fireIntervalAdded(this, index, index);
    }

    @Override
    public void removeElement(Object item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            removeElementAt(index);
        }
    }

    @Override
    public void removeElementAt(int index) {
        items.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    public void removeAll() {
        int size = items.size();
        items.clear();
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
    }
}
