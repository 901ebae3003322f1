package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Gson model of the new-game answer: {"data":{"id":..,"name":..,"url":..,"logo":..,"summary":..}}.
 */
public class NewGameRequest {

    public NewGameData data;

    public static class NewGameData {
        public String id;
        public String name;
        public String url;
        public String logo;
        public String summary;
    }

    /**
     * Form input for the request. Only fields whose setter was called are sent.
     */
    public static class Input implements InputBuilder {

        private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();

        @SerializedName("app_key")
        private String app_key = "";

        public void setAppKey(String appKey) {
            this.app_key = appKey;
            inputMap.put("app_key", 1);
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<InputBuilder.NameValueObj> outvars) throws UnsupportedEncodingException {
            List<BasicNameValuePair> paramses = new LinkedList<BasicNameValuePair>();
            if (inputMap.containsKey("app_key"))
                paramses.add(new BasicNameValuePair("app_key", app_key));

            return new UrlEncodedFormEntity(paramses, "utf-8");
        }
    }
}
