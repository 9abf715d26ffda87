/*
 * Holds a purchase query result and carries it across a Parcel: a success byte, then the product
 * list, then the error strings.
 */
package com.belbera.mobile.bean;

import java.util.List;
import java.util.Map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购买查询结果：products不为空表示需要购买，每个产品是键值对
 */
public class OrderBean implements Parcelable {
	private boolean success;
	private List<Map<String, String>> products;
	private List<String> error;

	public OrderBean() {
	}

	@SuppressWarnings("unchecked")
	protected OrderBean(Parcel in) {
		success = in.readByte() != 0;
		// readArrayList returns a raw ArrayList, hence the suppressed warning; each product map is
		// written by writeList as a generic value and comes back as a HashMap, and a null list
		// stays null.
		products = in.readArrayList(OrderBean.class.getClassLoader());
		// createStringArrayList returns null when writeStringList was given null.
		error = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (success ? 1 : 0));
		dest.writeList(products);
		dest.writeStringList(error);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
		@Override
		public OrderBean createFromParcel(Parcel in) {
			return new OrderBean(in);
		}

		@Override
		public OrderBean[] newArray(int size) {
			return new OrderBean[size];
		}
	};

	public boolean isSuccess() {
		return success;
	}

	public List<Map<String, String>> getProducts() {
		return products;
	}

	public List<String> getError() {
		return error;
	}

	@Override
	public String toString() {
		return "OrderBean[success=" + success + ",products=" + products + ",error=" + error + "]";
	}
}
