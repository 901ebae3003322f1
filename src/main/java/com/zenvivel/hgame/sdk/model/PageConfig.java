/*
 * Gson target for pageConfig JSON; a missing showTitleBar reads as false, which hides the bar's
 * navigation part.
 */
package com.zenvivel.hgame.sdk.model;

public class PageConfig {
    public boolean showTitleBar;
}
