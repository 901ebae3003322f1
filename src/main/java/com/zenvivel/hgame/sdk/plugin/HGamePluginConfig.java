/*
 * Lists the three built-in services (Pay, SSOLogin and Share), each with the plugin class name
 * that serves it, and marks all three for creation at start-up. A static map also keeps an action
 * list per service name. Both the entry list's contents and the map are static, so every caller in
 * the process sees the same registrations.
 */
package com.zenvivel.hgame.sdk.plugin;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The built-in plugins, and the actions each plugin registers when it starts.
 */
public class HGamePluginConfig {

    /**
     * service -> its actions; a later registration for a service replaces the earlier one.
     */
    private static final Map<String, List<String>> sActions = new HashMap<String, List<String>>();

    /**
     * A new list on every call, so a manager may keep or change it.
     */
    public static List<HGamePluginEntry> getPluginEntries() {
        // Class names are plain strings that the manager resolves, so renaming or moving a plugin
        // class means editing the matching string here as well.
        List<HGamePluginEntry> entries = new ArrayList<HGamePluginEntry>();
        entries.add(new HGamePluginEntry("Pay", "com.zenvivel.hgame.sdk.plugin.HGamePayPlugin", true));
        entries.add(new HGamePluginEntry("SSOLogin", "com.zenvivel.hgame.sdk.plugin.HGameSSOLoginPlugin", true));
        entries.add(new HGamePluginEntry("Share", "com.zenvivel.hgame.sdk.plugin.HGameSharePlugin", true));
        return entries;
    }

    public static void registerAction(String service, List<String> actions) {
        // HashMap.put stores the caller's list itself, not a copy, so later changes the caller
        // makes to that list show through here; a null service or null list is stored as given.
        sActions.put(service, actions);
    }
}
