/*
 * Gson target for the page's gameInfo JSON; only name is read, and it becomes the activity title.
 */
package com.zenvivel.hgame.sdk.model;

public class GameInfo {
    public String name;
}
