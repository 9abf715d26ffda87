package com.huawei.mlab;

/**
 * Handset model, SDK level and Android release.
 */
public class PhoneInfo {

	private String model;
	private String sdk;
	private String release;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSdk() {
		return sdk;
	}

	public void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}
}
