/*
 * Models the reply of the authorization-code exchange made in WeixinLoginHandler and builds the
 * form for that request. Gson fills the outer fields through their SerializedName keys. Input
 * records which setters were called, and buildEntity posts only those parameters, URL-encoded in
 * UTF-8.
 */
package com.zenvivel.hgame.sdk.login;

import com.google.gson.annotations.SerializedName;
import com.zenvivel.hgame.sdk.model.InputBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class WXAuthToken {

    /**
     * Each field starts as an empty string, so a key absent from the reply leaves "" rather than
     * null when Gson builds the object through the no-argument constructor.
     */
    @SerializedName("access_token")
    private String access_token = "";

    /**
     * Kept as a String and passed on unchanged as the expiretime value of the login result.
     */
    @SerializedName("expires_in")
    private String expires_in = "";

    @SerializedName("refresh_token")
    private String refresh_token = "";

    @SerializedName("openid")
    private String openid = "";

    @SerializedName("scope")
    private String scope = "";

    @SerializedName("unionid")
    private String unionid = "";


    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public static class Input implements InputBuilder {

        /**
         * Records which parameters were set; only the presence of a key matters, and the stored 1
         * is never read.
         */
        private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();

        @SerializedName("appid")
        private String appid = "";

        @SerializedName("secret")
        private String secret = "";

        @SerializedName("code")
        private String code = "";

        @SerializedName("grant_type")
        private String grant_type = "";

        public void setAppid(String appid) {
            this.appid = appid;
            inputMap.put("appid", 1);
        }

        public void setSecret(String secret) {
            this.secret = secret;
            inputMap.put("secret", 1);
        }

        public void setCode(String code) {
            this.code = code;
            inputMap.put("code", 1);
        }

        public void setGrant_type(String grant_type) {
            this.grant_type = grant_type;
            inputMap.put("grant_type", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            // Delegates to the overload with null for the extra variables.
            return buildEntity(null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<InputBuilder.NameValueObj> outvars) throws UnsupportedEncodingException {
            // Parameters are added in a fixed order (appid, secret, code, grant_type), and any
            // whose setter was not called is skipped; a setter called with "" still sends its key
            // with an empty value. For example, with only setCode("abc") and
            // setGrant_type("authorization_code") called, the body is
            // code=abc&grant_type=authorization_code.
            List<BasicNameValuePair> paramses = new LinkedList<BasicNameValuePair>();
            if (inputMap.containsKey("appid"))
                paramses.add(new BasicNameValuePair("appid", appid));

            if (inputMap.containsKey("secret"))
                paramses.add(new BasicNameValuePair("secret", secret));

            if (inputMap.containsKey("code"))
                paramses.add(new BasicNameValuePair("code", code));

            if (inputMap.containsKey("grant_type"))
                paramses.add(new BasicNameValuePair("grant_type", grant_type));

            return new UrlEncodedFormEntity(paramses, "utf-8");
        }
    }

}
