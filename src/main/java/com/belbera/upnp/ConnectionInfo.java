/*
 * Holds one connection's identifiers, protocol info, peer details, direction and status as mutable
 * fields, with a getter and setter for each. An instance is filled either all at once through the
 * full constructor or field by field through the setters after the no-argument constructor.
 * Nothing is checked or validated, and toString only reads the fields.
 */
package com.belbera.upnp;

public class ConnectionInfo {

    private int rcsId;
    private int avTransportId;
    private int connectionId;
    private String protocolInfo;
    private String peerConnectionManager;
    private int peerConnectionId;
    private String direction;
    private String status;

    /**
     * Leaves every int field at 0 and every String field null until the setters run, so toString
     * prints "null" for any String that was never set.
     */
    public ConnectionInfo() {
    }

    /**
     * The parameter order differs from the field order: status and direction come first, then the
     * four ints, then the peer fields. Swapping two Strings or two ints still compiles and
     * silently stores values in the wrong fields.
     */
    public ConnectionInfo(String status, String direction, int rcsId, int avTransportId, int connectionId, String protocolInfo, String peerConnectionManager, int peerConnectionId) {
        this.status = status;
        this.direction = direction;
        this.rcsId = rcsId;
        this.avTransportId = avTransportId;
        this.connectionId = connectionId;
        this.protocolInfo = protocolInfo;
        this.peerConnectionManager = peerConnectionManager;
        this.peerConnectionId = peerConnectionId;
    }

    public int getRcsId() {
        return this.rcsId;
    }

    public void setRcsId(int rcsId) {
        this.rcsId = rcsId;
    }

    public int getAvTransportId() {
        return this.avTransportId;
    }

    public void setAvTransportId(int avTransportId) {
        this.avTransportId = avTransportId;
    }

    public int getConnectionId() {
        return this.connectionId;
    }

    public void setConnectionId(int connectionId) {
        this.connectionId = connectionId;
    }

    public String getProtocolInfo() {
        return this.protocolInfo;
    }

    public void setProtocolInfo(String protocolInfo) {
        this.protocolInfo = protocolInfo;
    }

    public String getPeerConnectionManager() {
        return this.peerConnectionManager;
    }

    public void setPeerConnectionManager(String peerConnectionManager) {
        this.peerConnectionManager = peerConnectionManager;
    }

    public int getPeerConnectionId() {
        return this.peerConnectionId;
    }

    public void setPeerConnectionId(int peerConnectionId) {
        this.peerConnectionId = peerConnectionId;
    }

    public String getDirection() {
        return this.direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Writes "ConnectionInfo=(" and then one name=value line per field, each ending in CRLF,
        // and closes with ")" with no line break after it. avTransportId is printed before rcsId,
        // so new ConnectionInfo("OK", "Output", 0, 1, 2, ...) yields "avTransportId=1" and then
        // "rcsId=0".
        StringBuilder sb = new StringBuilder();
        sb.append("ConnectionInfo=(" + "\r\n");
        sb.append("avTransportId=" + avTransportId + "\r\n");
        sb.append("rcsId=" + rcsId + "\r\n");
        sb.append("connectionId=" + connectionId + "\r\n");
        sb.append("protocolInfo=" + protocolInfo + "\r\n");
        sb.append("peerConnectionManager=" + peerConnectionManager + "\r\n");
        sb.append("peerConnectionId=" + peerConnectionId + "\r\n");
        sb.append("direction=" + direction + "\r\n");
        sb.append("status=" + status + "\r\n");
        sb.append(")");
        return sb.toString();
    }
}
