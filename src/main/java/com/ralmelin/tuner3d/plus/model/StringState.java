package com.ralmelin.tuner3d.plus.model;

/**
 * Selection flag for one string, identified by its index.
 */
public class StringState {
    private int index;
    private boolean selected;

    /**
     * Index is kept as given, with no range check.
     */
    public StringState(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return whether string is selected or not
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * @param selected whether string is selected or not
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
