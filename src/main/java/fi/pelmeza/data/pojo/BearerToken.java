/*
 * Holds a bearer token string together with a renew-session id. getJWT wraps the token in the
 * auth0 JWT type so its claims can be read.
 */
package fi.pelmeza.data.pojo;

import com.auth0.android.jwt.JWT;

public class BearerToken {

    public String renewSessionId;

    public String token;

    public JWT getJWT() {
        // Builds a new JWT from the current token on each call, so nothing parsed is kept between
        // calls.
        return new JWT(token);
    }

    public String getRenewSessionId() {
        return renewSessionId;
    }

    public String getToken() {
        return token;
    }

    public void setRenewSessionId(String renewSessionId) {
        this.renewSessionId = renewSessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "BearerToken{" +
                "token='" + token + '\'' +
                ", renewSessionId='" + renewSessionId + '\'' +
                '}';
    }
}
