/*
 * Holds both sides of the new-game request: the Gson model of the answer, and in Input the form
 * body that is sent. Input posts only app_key, URL-encoded as UTF-8.
 */
package com.zenvivel.hgame.sdk.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Gson model of the new-game answer: {"data":{"id":..,"name":..,"url":..,"logo":..,"summary":..}}.
 */
public class NewGameRequest {

    /**
     * Null when the answer has no data object.
     */
    public NewGameData data;

    public static class NewGameData {
        public String id;
        public String name;
        public String url;
        public String logo;
        public String summary;
    }

    /**
     * Form input for the request: the app key as "app_key".
     */
    public static class Input implements InputBuilder {

        private String app_key;

        public void setAppKey(String appKey) {
            this.app_key = appKey;
        }

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            // The no-argument form is the same as passing null.
            return buildEntity(null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<InputBuilder.NameValueObj> outvars) throws UnsupportedEncodingException {
            List<BasicNameValuePair> paramses = new LinkedList<BasicNameValuePair>();
            // Only app_key goes into the body, whatever outvars holds; if setAppKey was never
            // called, the value is null.
            paramses.add(new BasicNameValuePair("app_key", app_key));
            // Naming UTF-8 keeps the encoding independent of the platform default;
            // UnsupportedEncodingException arises only for an unknown charset name.
            return new UrlEncodedFormEntity(paramses, "utf-8");
        }
    }
}
