/*
 * A request's form input. buildEntity turns its fields into an HTTP body, and the overload also
 * takes a list of extra NameValueObj pairs, which NewGameRequest.Input leaves out.
 */
package com.zenvivel.hgame.sdk.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

/**
 * Builds the request body that ApiRequest posts.
 */
public interface InputBuilder {

    HttpEntity buildEntity() throws UnsupportedEncodingException;

    HttpEntity buildEntity(ArrayList<NameValueObj> outvars) throws UnsupportedEncodingException;

    public static class NameValueObj {
        public String name;
        public String value;
    }
}
