/*
 * Holds the platform's four session values and converts them to and from a JSON string. The String
 * constructor reads the keys that toString writes, so a stored session survives a round trip.
 * Missing keys become "", and clearSession resets every value to "".
 */
package com.bravalio.platform.android.login.model;

import org.json.JSONObject;

/**
 * The platform's session cookies (QQWSID, QQWTOKEN, QQWUID, QQWUNAME). toString gives the JSON that
 * is stored in user_info.user_session, and the String constructor reads it back; a null or
 * unreadable value gives an empty session.
 */
public class XinydUserSession {
    private String SID = "";
    private String TOKEN = "";
    private String UID = "";
    private String UNAME = "";

    public XinydUserSession() {
    }

    /**
     * A key missing from the JSON gives "" for that value only; the other values are still read.
     */
    public XinydUserSession(String session) {
        try {
            JSONObject object = new JSONObject(session);
            SID = object.optString("QQWSID", "");
            TOKEN = object.optString("QQWTOKEN", "");
            UID = object.optString("QQWUID", "");
            UNAME = object.optString("QQWUNAME", "");
        } catch (Exception e) {
            // Resets all four values, so a failed read never leaves part of a session filled in.
            clearSession();
        }
    }

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public String getToken() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUNAME() {
        return UNAME;
    }

    public void setUNAME(String UNAME) {
        this.UNAME = UNAME;
    }

    public void clearSession() {
        SID = "";
        TOKEN = "";
        UID = "";
        UNAME = "";
    }

    @Override
    public String toString() {
        // The keys here must match those read in the String constructor, or stored sessions would
        // come back empty.
        JSONObject object = new JSONObject();
        try {
            object.put("QQWSID", SID);
            object.put("QQWTOKEN", TOKEN);
            object.put("QQWUID", UID);
            object.put("QQWUNAME", UNAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
