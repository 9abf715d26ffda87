/*
 * Item contract for the list adapters: an id, a name, and a selection flag.
 */
package com.belbera.mobile.unitv.adapter;

/**
 * Adapter使用的数据项
 *
 */
public interface Adapterable {
    long getId();
    String getName();

    void setSelected(boolean selected);
    boolean isSelected();
}
