/*
 * Process-wide holder for one measurement record: cellular codes, Wi-Fi link details, device build
 * strings, LTE signal values, cell identifiers and several coordinate pairs. getInstance lazily
 * creates one shared object, which callers fill and read through its accessors. The first block of
 * accessors is synchronized on the instance, and those after equals are not. equals and hashCode
 * rest on id alone.
 */
package com.huawei.mlab;

public class vMOSSubsidiaryInformation {
	/**
	 * Created on the first getInstance call and never replaced, so every caller of getInstance
	 * shares the same fields.
	 */
	private static vMOSSubsidiaryInformation instance;

	public static vMOSSubsidiaryInformation getInstance() {
		if (instance == null) {
			instance = new vMOSSubsidiaryInformation();
		}
		return instance;

	}
	private Integer id;

	/**
	 * The two provider-specific coordinate pairs are kept as Strings; latitude and longitude
	 * further down form a separate pair, and nothing here relates the three.
	 */
	private String latBaidu;// 百度latitude

	private String lonBaidu;// 百度 longtitude

	private String latGaode;// 高德latitude

	private String lonGaode;// 高德 longtitude

	private int mcc;

	private int mnc;

	private String mac;

	private String networktype;

	private String ueIp;

	private String wifissid;

	private int link_speed;// 无线网链接速度

	private int wifi_dbm;// 无线网络连接强度

	private String model;

	private String sdk;

	private String release_num;

	private String apn;

	/**
	 * rssi and dbm are primitive ints, yet their accessors use Integer, which boxes on read and
	 * unboxes on write.
	 */
	private int rssi;

	private int dbm;

	/**
	 * The explicit zeros match the int default; none of the three LTE fields appears in toString.
	 */
	private int rsrp = 0;// 长期演进参考信号接收功率

	private int rssnr = 0;// 长期演进信号的接收质量

	private int rsrq = 0;// 长期演进参考信号接收质量

	private String localCellID; //小区ID

	private String eNodebID;//eNodeB ID
	private String imsi;//SIM IMSI 号码
	private String imei;//终端设备的IMEI号

	private String longitude;		//ANDROID设备经度
	private String latitude;		//ANDROID设备纬度
	

	/**
	 * Omits rsrp, rssnr, rsrq, imsi, imei, latitude and longitude, and labels localCellID as
	 * locellID.
	 */
	@Override
	public String toString() {
		return "vMOSSubsidiaryInformation [id=" + id + ", latBaidu=" + latBaidu
				+ ", lonBaidu=" + lonBaidu + ", latGaode=" + latGaode
				+ ", lonGaode=" + lonGaode + ", mcc=" + mcc + ", mnc=" + mnc
				+ ", mac=" + mac + ", networktype=" + networktype + ", ueIp="
				+ ueIp + ", wifissid=" + wifissid + ", link_speed="
				+ link_speed + ", wifi_dbm=" + wifi_dbm + ", model=" + model
				+ ", sdk=" + sdk + ", release_num=" + release_num + ", apn="
				+ apn + ", rssi=" + rssi + ", locellID=" + localCellID
				+ ", eNodeBID=" + eNodebID 
				+ ", dbm=" + dbm + "]";
	}

	/**
	 * Each synchronized accessor locks on this instance, so a single read or write is atomic with
	 * respect to the other synchronized accessors, but a sequence of calls is not.
	 */
	public synchronized Integer getId() {
		return id;
	}

	public synchronized void setId(Integer id) {
		this.id = id;
	}

	public synchronized String getLatBaidu() {
		return latBaidu;
	}

	public synchronized void setLatBaidu(String latBaidu) {
		this.latBaidu = latBaidu;
	}

	public synchronized String getLonBaidu() {
		return lonBaidu;
	}

	public synchronized void setLonBaidu(String lonBaidu) {
		this.lonBaidu = lonBaidu;
	}

	public synchronized String getLatGaode() {
		return latGaode;
	}

	public synchronized void setLatGaode(String latGaode) {
		this.latGaode = latGaode;
	}

	public synchronized String getLonGaode() {
		return lonGaode;
	}

	public synchronized void setLonGaode(String lonGaode) {
		this.lonGaode = lonGaode;
	}

	public synchronized int getMcc() {
		return mcc;
	}

	public synchronized void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public synchronized int getMnc() {
		return mnc;
	}

	public synchronized void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public synchronized String getMac() {
		return mac;
	}

	public synchronized void setMac(String mac) {
		this.mac = mac;
	}

	public synchronized String getNetworktype() {
		return networktype;
	}

	public synchronized void setNetworktype(String networktype) {
		this.networktype = networktype;
	}

	public synchronized String getUeIp() {
		return ueIp;
	}

	public synchronized void setUeIp(String ueIp) {
		this.ueIp = ueIp;
	}

	public synchronized String getWifissid() {
		return wifissid;
	}

	public synchronized void setWifissid(String wifissid) {
		this.wifissid = wifissid;
	}

	public synchronized int getLink_speed() {
		return link_speed;
	}

	public synchronized void setLink_speed(int link_speed) {
		this.link_speed = link_speed;
	}

	public synchronized int getWifi_dbm() {
		return wifi_dbm;
	}

	public synchronized void setWifi_dbm(int wifi_dbm) {
		this.wifi_dbm = wifi_dbm;
	}

	public synchronized String getModel() {
		return model;
	}

	public synchronized void setModel(String model) {
		this.model = model;
	}

	public synchronized String getSdk() {
		return sdk;
	}

	public synchronized void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public synchronized String getRelease_num() {
		return release_num;
	}

	public synchronized void setRelease_num(String release_num) {
		this.release_num = release_num;
	}

	public synchronized String getApn() {
		return apn;
	}

	public synchronized void setApn(String apn) {
		this.apn = apn;
	}

	public synchronized Integer getRssi() {
		return rssi;
	}

	/**
	 * A null argument throws NullPointerException when it is unboxed into the int field; setDbm
	 * behaves the same way.
	 */
	public synchronized void setRssi(Integer rssi) {
		this.rssi = rssi;
	}

	public synchronized Integer getDbm() {
		return dbm;
	}

	public synchronized void setDbm(Integer dbm) {
		this.dbm = dbm;
	}

	/**
	 * Mixes in only id: with id 5 the result is 31 * 1 + 5 = 36, and with a null id it is 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Two records with equal ids, or with both ids null, are equal whatever their other fields
	 * hold; the getClass check means a subclass instance never equals one of this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		vMOSSubsidiaryInformation other = (vMOSSubsidiaryInformation) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Accessors from here on are not synchronized, so they do not take the lock that the accessors
	 * above use.
	 */
	public int getRsrp() {
		return rsrp;
	}

	public void setRsrp(int rsrp) {
		this.rsrp = rsrp;
	}

	public int getRssnr() {
		return rssnr;
	}

	public void setRssnr(int rssnr) {
		this.rssnr = rssnr;
	}

	public int getRsrq() {
		return rsrq;
	}

	public void setRsrq(int rsrq) {
		this.rsrq = rsrq;
	}

	public String getLocalCellID() {
		return localCellID;
	}

	public void setLocalCellID(String localCellID) {
		this.localCellID = localCellID;
	}

	public String geteNodebID() {
		return eNodebID;
	}

	public void seteNodebID(String eNodebID) {
		this.eNodebID = eNodebID;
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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

}
