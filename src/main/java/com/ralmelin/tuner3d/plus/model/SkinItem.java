package com.ralmelin.tuner3d.plus.model;

/**
 * One skin in the settings' skin picker: its thumbnail's drawable id and whether it is selected.
 */
public class SkinItem {
    /**
     * Fixed at construction; only the selection changes.
     */
    private int imageResId;
    private boolean selected;

    /**
     * The id is kept as given, with no check.
     */
    public SkinItem(int imageResId, boolean selected) {
        this.imageResId = imageResId;
        this.selected = selected;
    }

    /**
     * @return the thumbnail's drawable id
     */
    public int getImageResId() {
        return imageResId;
    }

    /**
     * @return whether the skin is selected or not
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * @param selected whether the skin is selected or not
     */
    public void setSelected(boolean selected) {
        // Only this item changes; other items keep their own flag.
        this.selected = selected;
    }
}
