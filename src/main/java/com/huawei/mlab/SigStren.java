package com.huawei.mlab;

/**
 * Signal strength snapshot filled by PhoneSignalService. rssi is never set and reads 0.
 */
public class SigStren {

	private String networkType;
	private int rssi;
	private int dbm;
	private int rsrp;
	private int rsrq;
	private int rssnr;

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public int getRssi() {
		return rssi;
	}

	public int getDbm() {
		return dbm;
	}

	public void setDbm(int dbm) {
		this.dbm = dbm;
	}

	public int getRsrp() {
		return rsrp;
	}

	public void setRsrp(int rsrp) {
		this.rsrp = rsrp;
	}

	public int getRsrq() {
		return rsrq;
	}

	public void setRsrq(int rsrq) {
		this.rsrq = rsrq;
	}

	public int getRssnr() {
		return rssnr;
	}

	public void setRssnr(int rssnr) {
		this.rssnr = rssnr;
	}
}
