/*
 * Holds one registration that cannot change after construction: the service name the page uses,
 * the plugin class to build, and whether to build it at start-up.
 */
package com.zenvivel.hgame.sdk.plugin.core;

/**
 * One service the page may call: its name, the plugin class that serves it, and whether the
 * manager creates it at start-up.
 */
public class HGamePluginEntry {

	public final String service;

	public final String pluginClass;

	/**
	 * A ready plugin object; when null the manager builds one from pluginClass.
	 */
	public final HGamePlugin plugin;

	public final boolean onLoad;

	public HGamePluginEntry(String service, String className, boolean onLoad) {
		this.service = service;
		this.pluginClass = className;
		// This constructor never supplies an instance, so for every entry made through it the
		// manager builds the plugin from pluginClass.
		this.plugin = null;
		this.onLoad = onLoad;
	}
}
