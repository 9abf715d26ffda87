/*
 * Holds one filter option with its id, display name and filter code, all fixed at construction;
 * only selected can change, and being transient it is skipped by Java serialization.
 */
package com.belbera.mobile.bean;

import com.belbera.mobile.unitv.adapter.Adapterable;

/**
 * 点播筛选项，code为筛选值
 */
public class PropertySelect implements Adapterable {
	private long id;
	private String name;
	private String code;

	private transient boolean selected;

	public PropertySelect(long id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
