/*
 * Stand-in for the maker's game SDK (the signed-in account), which no registry serves. Not the real SDK.
 */
package cn.tellevel.qysdk.bean;

public class UserBean {
    private final String uID;
    private final String token;

    public UserBean(String uID, String token) {
        this.uID = uID;
        this.token = token;
    }

    public String getuID() {
        return uID;
    }

    public String getToken() {
        return token;
    }
}
