/*
 * Holds one measurement record as private fields with plain getters and setters: device location,
 * cell and network identifiers, signal and delay readings, playback timings and scores, peak
 * downlink rates and a timestamp string. toJSON builds the server payload by reflecting over the
 * runtime class's declared fields instead of naming them. Each field's name, type and value become
 * one entry in a "data" array, placed next to fixed "table" and "database" keys. Adding, removing
 * or renaming a field therefore changes the payload directly, with no other code to update.
 */
package com.huawei.mlab;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Field;

public class InfoToServer implements Serializable, ToJSON {

    private String latitude;
    private String longitude;
    private String latBaidu;
    private String lonBaidu;
    /**
     * mcc and mnc are primitives, so an unset value goes out as "0" rather than null; only the
     * String fields can produce a JSON null.
     */
    private int mcc;
    private int mnc;
    private String networktype;
    private String model;

    private String localCellID;

    private String eNodebID;
    private int dbm;//信号强度
    private int rtt;//延时
    private String quality;
    private long loadingTime;
    private long playTime;
    /**
     * Doubles are written with String.valueOf, so a bitrate of 2500 goes out as "2500.0".
     */
    private double bitrate;//码率
    private double SR;

    private double vMOS_score;
    private double quality_score;
    private double stalling_score;
    private double loading_score;

    private String datatime;

    private double peak_downlink_rate_buffer_stage;
    private double peak_downlink_rate_whole_stage;

    private String imei;

    @Override
    public String toJSON() throws IllegalAccessException {

        // getDeclaredFields on the runtime class returns only fields declared by that class, not
        // inherited ones, and in no guaranteed order, so consumers must match entries by name
        // rather than by position.
        Field[] fields = this.getClass().getDeclaredFields();

        JsonObject json = new JsonObject();
        JsonArray jsonArray = new JsonArray();

        for (Field field : fields) {

            String name = field.getName();

            // A field with this name is left out of the payload; every other declared field is
            // emitted.
            if(name.equals("firstBufferDetails")){
                continue;
            }

            // Each entry looks like {"name":"dbm","type":"int","value":"-95"}: type is the simple
            // class name, and value is always a string or null.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("name", field.getName());
            jsonObject.addProperty("type", field.getType().getSimpleName());

            // Private fields are readable here without setAccessible because the reading code
            // belongs to the declaring class; any IllegalAccessException is passed up to the
            // caller.
            Object value = field.get(this);
            if(value == null){
                // Gson stores a null element as JsonNull, so unset String fields appear as
                // "value":null instead of being dropped.
                jsonObject.add("value", null);

            }
            else{
                jsonObject.addProperty("value", String.valueOf(field.get(this)));
            }


            jsonArray.add(jsonObject);
        }

        // The server receives {"data":[...],"table":"test_videoinfocollection","database":"vMOS"}.
        json.add("data", jsonArray);
        json.addProperty("table", "test_videoinfocollection");
        json.addProperty("database", "vMOS");

        return json.toString();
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

    public String getLatBaidu() {
        return latBaidu;
    }

    public void setLatBaidu(String latBaidu) {
        this.latBaidu = latBaidu;
    }

    public String getLonBaidu() {
        return lonBaidu;
    }

    public void setLonBaidu(String lonBaidu) {
        this.lonBaidu = lonBaidu;
    }

    public int getMcc() {
        return mcc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public String getNetworktype() {
        return networktype;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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

    public int getDbm() {
        return dbm;
    }

    public void setDbm(int dbm) {
        this.dbm = dbm;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public double getBitrate() {
        return bitrate;
    }

    public void setBitrate(double bitrate) {
        this.bitrate = bitrate;
    }

    public double getSR() {
        return SR;
    }

    /**
     * The parameter is sR, so the bare name SR resolves to the field without this.
     */
    public void setSR(double sR) {
        SR = sR;
    }

    public double getvMOS_score() {
        return vMOS_score;
    }

    public void setvMOS_score(double vMOS_score) {
        this.vMOS_score = vMOS_score;
    }

    public double getQuality_score() {
        return quality_score;
    }

    public void setQuality_score(double quality_score) {
        this.quality_score = quality_score;
    }

    public double getStalling_score() {
        return stalling_score;
    }

    public void setStalling_score(double stalling_score) {
        this.stalling_score = stalling_score;
    }

    public double getLoading_score() {
        return loading_score;
    }

    public void setLoading_score(double loading_score) {
        this.loading_score = loading_score;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public double getPeak_downlink_rate_buffer_stage() {
        return peak_downlink_rate_buffer_stage;
    }

    public void setPeak_downlink_rate_buffer_stage(double peak_downlink_rate_buffer_stage) {
        this.peak_downlink_rate_buffer_stage = peak_downlink_rate_buffer_stage;
    }

    public double getPeak_downlink_rate_whole_stage() {
        return peak_downlink_rate_whole_stage;
    }

    public void setPeak_downlink_rate_whole_stage(double peak_downlink_rate_whole_stage) {
        this.peak_downlink_rate_whole_stage = peak_downlink_rate_whole_stage;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getWifiID() {
        return wifiID;
    }

    public void setWifiID(String wifiID) {
        this.wifiID = wifiID;
    }

    /**
     * Declared after its accessors, which Java allows; reflection still includes it in the toJSON
     * output.
     */
    private String wifiID;


}
