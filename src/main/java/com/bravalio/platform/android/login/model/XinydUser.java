package com.bravalio.platform.android.login.model;

/**
 * A platform account as the SDK keeps it: the uid, the third-party login type, id and data, the
 * last login time and the session. Text fields are never null, so stored and new values can be
 * compared with equals.
 */
public class XinydUser {
    /**
     * The fields default to "" and setters turn null into "", so getters never return null.
     */
    private String userID = "";
    private String userTpType = "";
    private String userTpID = "";
    private String userTpData = "";
    private String userLastLogin = "";
    private XinydUserSession userSession = new XinydUserSession();

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID == null ? "" : userID;
    }

    public String getUserTpType() {
        return userTpType;
    }

    public void setUserTpType(String userTpType) {
        this.userTpType = userTpType == null ? "" : userTpType;
    }

    public String getUserTpID() {
        return userTpID;
    }

    public void setUserTpID(String userTpID) {
        this.userTpID = userTpID == null ? "" : userTpID;
    }

    public String getUserTpData() {
        return userTpData;
    }

    public void setUserTpData(String userTpData) {
        this.userTpData = userTpData == null ? "" : userTpData;
    }

    public String getUserLastLogin() {
        return userLastLogin;
    }

    public void setUserLastLogin(String userLastLogin) {
        this.userLastLogin = userLastLogin == null ? "" : userLastLogin;
    }

    public XinydUserSession getUserSession() {
        return userSession;
    }

    public void setUserSession(XinydUserSession userSession) {
        // A null session is replaced by an empty one, so getUserSession() is always safe to
        // dereference.
        this.userSession = userSession == null ? new XinydUserSession() : userSession;
    }
}
