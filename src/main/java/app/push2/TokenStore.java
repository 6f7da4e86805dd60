/*
 * Storage contract for a push token and its last refresh time.
 */
package app.push2;

public interface TokenStore {

    String getToken();

    void setToken(String token);

    void setLastRefresh(long tokenTimeStamp);

    String getStoredToken();
}
