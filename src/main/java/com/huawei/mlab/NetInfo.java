/*
 * Mutable bean holding one snapshot of cellular identifiers, Wi-Fi link details and handset build
 * strings. Each field is private and is read or written only through its getter and setter. There
 * is no validation, so String fields start as null and int fields start as 0 until they are set.
 */
package com.huawei.mlab;

public class NetInfo {


	/**
	 * Held as an int, so a code written with leading zeros loses them; MNC below behaves the same,
	 * e.g. a network code 01 is stored and printed as 1.
	 */
	private int MCC; 						//移动国家码，由3位数字组成，唯一地识别移动客户所属的国家。
	private int MNC;					    //移动网络号，由2位数字组成，用于识别移动客户所归属的移动网络
	/**
	 * LAC is a String while CID is an int; cellId and eNodeBID are also Strings, and nothing in
	 * this class keeps CID and cellId in step.
	 */
	private String LAC;						//位置区域码
	private int CID;						//基站编号
	private String imsi;					//国际移动用户识别码IMSI 
	private String imei;
	private String cellId;					//小区ID
	private String PLMN;						//公共陆地移动网络
	private String phoneType;				//手机卡运营商
	private String phoneNum;				//手机号码
	/**
	 * An int rather than a boolean; this class gives its values no meaning, and toString prints it
	 * under the label isCurrentWifi.
	 */
	private int currentWifi;				//当前是否为wifi
	private int wifiSignal;					//wifi信号强度
	
	private String wifiSSID;					/*SSID是唯一可用于识别Wifi网络的字符串*/
	private int wifiLinkSpeed;				//WLAN链接速度
	
	private String wifiMacAddr;				//WLAN的MAC地址。
	private String ueIp;
	private String apn;
	private String networktype;
	private String eNodeBID;						//e-NodeB ID
	
	private String phoneModel;				//手机型号
	private String phoneSdk;				//手机SDK版本
	private String phoneRelease;			//手机android版本
	
	
	public int getMCC() {
		return MCC;
	}
	/**
	 * Setters assign the value exactly as passed, nulls included, with no range or format checks.
	 */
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
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getCellId() {
		return cellId;
	}
	public void setCellId(String cellId) {
		this.cellId = cellId;
	}
	public String getPLMN() {
		return PLMN;
	}
	public void setPLMN(String pLMN) {
		PLMN = pLMN;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public int getCurrentWifi() {
		return currentWifi;
	}
	public void setCurrentWifi(int currentWifi) {
		this.currentWifi = currentWifi;
	}
	public int getWifiSignal() {
		return wifiSignal;
	}
	public void setWifiSignal(int wifiSignal) {
		this.wifiSignal = wifiSignal;
	}
	public String getWifiSSID() {
		return wifiSSID;
	}
	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}
	public int getWifiLinkSpeed() {
		return wifiLinkSpeed;
	}
	public void setWifiLinkSpeed(int wifiLinkSpeed) {
		this.wifiLinkSpeed = wifiLinkSpeed;
	}
	public String getWifiMacAddr() {
		return wifiMacAddr;
	}
	public void setWifiMacAddr(String wifiMacAddr) {
		this.wifiMacAddr = wifiMacAddr;
	}
	public String getUeIp() {
		return ueIp;
	}
	public void setUeIp(String ueIp) {
		this.ueIp = ueIp;
	}
	public String getApn() {
		return apn;
	}
	public void setApn(String apn) {
		this.apn = apn;
	}
	public String getNetworktype() {
		return networktype;
	}
	public void setNetworktype(String networktype) {
		this.networktype = networktype;
	}

	public String getPhoneModel() {
		return phoneModel;
	}
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	public String getPhoneSdk() {
		return phoneSdk;
	}
	public void setPhoneSdk(String phoneSdk) {
		this.phoneSdk = phoneSdk;
	}
	public String getPhoneRelease() {
		return phoneRelease;
	}
	public void setPhoneRelease(String phoneRelease) {
		this.phoneRelease = phoneRelease;
	}
	/**
	 * Builds the text by concatenation in field order, and null Strings print as null; eNodeBID is
	 * the one field not included.
	 */
	@Override
	public String toString() {
		return "NetInfo [MCC=" + MCC + ", MNC=" + MNC + ", LAC=" + LAC
				+ ", CID=" + CID + ", imsi=" + imsi + ", imei=" + imei
				+ ", cellId=" + cellId + ", PLMN=" + PLMN + ", phoneType="
				+ phoneType + ", phoneNum=" + phoneNum + ", isCurrentWifi="
				+ currentWifi + ", wifiSignal=" + wifiSignal + ", wifiSSID="
				+ wifiSSID + ", wifiLinkSpeed=" + wifiLinkSpeed
				+ ", wifiMacAddr=" + wifiMacAddr + ", ueIp=" + ueIp + ", apn="
				+ apn + ", networktype=" + networktype + ", phoneModel="
				+ phoneModel + ", phoneSdk=" + phoneSdk + ", phoneRelease="
				+ phoneRelease + "]";
	}
	/**
	 * Callers must use the exact lowercase-e spelling geteNodeBID and seteNodeBID.
	 */
	public String geteNodeBID() {
		return eNodeBID;
	}
	public void seteNodeBID(String eNodeBID) {
		this.eNodeBID = eNodeBID;
	}
	
}
