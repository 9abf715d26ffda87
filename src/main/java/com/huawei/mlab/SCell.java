package com.huawei.mlab;

/**
 * Serving cell: country and network codes, location area code and cell id.
 */
public class SCell {

	private int MCC;
	private int MNC;
	private String LAC;
	private int CID;

	public int getMCC() {
		return MCC;
	}

	public void setMCC(int mCC) {
		MCC = mCC;
	}

	public int getMNC() {
		return MNC;
	}

	public void setMNC(int mNC) {
		MNC = mNC;
	}

	public String getLAC() {
		return LAC;
	}

	public void setLAC(String lAC) {
		LAC = lAC;
	}

	public int getCID() {
		return CID;
	}

	public void setCID(int cID) {
		CID = cID;
	}
}
