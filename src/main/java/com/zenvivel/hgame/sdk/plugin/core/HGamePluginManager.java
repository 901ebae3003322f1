/*
 * Keeps a table of plugin entries by service name and a cache of live plugin instances. getPlugin
 * builds each instance on first use, from a ready instance held on the entry or else by reflection
 * on its class name. It hands the instance the web view and activity interface, then caches it.
 * exec and execSync send web-view calls to these plugins, and each lifecycle and message method
 * reaches only plugins already in the cache. The constructor stores the web view and interface
 * before reading the entries, because ready plugins are set up while they are added.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.util.LOG;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 插件管理器
 */
public class HGamePluginManager {
	
	private static String TAG = "HGamePluginManager";
	
	// 插件入口表
	private final HashMap<String, HGamePluginEntry> entryMap = new HashMap<String, HGamePluginEntry>();
	
	// 已实例化插件表
	private final HashMap<String, HGamePlugin> pluginMap = new HashMap<String, HGamePlugin>();
	
	/**
	 * Given to each plugin when it is set up, and bound to every callback context that exec
	 * creates.
	 */
	private HGameWebView mWebView;
	/**
	 * Given to each plugin when it is set up; postMessage also asks it before any plugin.
	 */
	private HGameInterface mActivityInterface;

	/**
	 * 插件管理器构造函数
	 * 
	 * @param webView
	 * @param activityInterface
	 * @param pluginEntries
	 */
	public HGamePluginManager(HGameWebView webView, HGameInterface activityInterface, List<HGamePluginEntry> pluginEntries) {
		this.mWebView = webView;
		this.mActivityInterface = activityInterface;
		// At this point the plugin cache is still empty, so the pause and destroy calls inside
		// setPluginEntries reach no plugin.
		setPluginEntries(pluginEntries);
	}
	
	/**
	 * Pauses and destroys every cached plugin and empties the cache, then builds the load-on-start
	 * plugins again. A ready instance held on an entry is set up a second time.
	 */
	public void init() {
		onPause(false);
		onDestroy();
		this.pluginMap.clear();
		this.startupPlugins();
	}
	
	
	/**
	 * @param pluginEntries
	 */
	public void setPluginEntries(List<HGamePluginEntry> pluginEntries) {
		this.onPause(false);
		this.onDestroy();
		this.pluginMap.clear();
		
		// Entries are added to the entry table; an entry with the same service name replaces the
		// old one, and other entries stay.
		for(HGamePluginEntry entry : pluginEntries) {
			this.addService(entry);
		}
	}
	
	public void addService(String service, String className) {
		HGamePluginEntry entry = new HGamePluginEntry(service, className, true);
		this.addService(entry);
	}
	
	/**
	 * A ready instance is set up and cached at once. An entry with only a class name waits for
	 * getPlugin, and until then the cache keeps any instance already stored for that service.
	 */
	public void addService(HGamePluginEntry entry) {
		this.entryMap.put(entry.service, entry);
		if(entry.plugin != null) {
			entry.plugin.privateInitialize(mWebView, mActivityInterface);
			this.pluginMap.put(entry.service, entry.plugin);
		}
	}

	/**
	 * Creates and caches a plugin on first use. Returns null when no entry is registered for the
	 * service, or when its class cannot be made into a plugin.
	 */
	public HGamePlugin getPlugin(String service) {
		HGamePlugin plugin = this.pluginMap.get(service);
		if(plugin == null) {
			HGamePluginEntry entry = this.entryMap.get(service);
			if(entry == null) {
				return null;
			} 
			plugin = entry.plugin != null ? entry.plugin : this.instantiatePlugin(entry.pluginClass);
			if(plugin == null) {
				return null;
			}
			// Setup runs before the instance is cached, so a later lookup returns a set-up plugin
			// and does not set it up again.
			plugin.privateInitialize(mWebView, mActivityInterface);
			pluginMap.put(service, plugin);
		}
		
		return plugin;
	}

	public void startupPlugins() {
		// Only entries marked onLoad are built here; the rest are built when exec or execSync
		// first names their service.
		for (HGamePluginEntry entry : this.entryMap.values()) {
			if (entry.onLoad) {
				this.getPlugin(entry.service);
			}
		}
	}

	/**
	 * Unknown services are only logged; nothing is sent back to the callbackId. A false return
	 * from execute sends INVALID_ACTION, a JSON error in the arguments sends JSON_EXCEPTION, and any
	 * other exception is logged and sends ERROR.
	 */
	public void exec(String service, String action, String callbackId, String rawArgs) {
		HGamePlugin plugin = this.getPlugin(service);
		if (plugin == null) {
			LOG.d(TAG, "exec() call to unknown plugin:" + service);
			return;
		}
		// Each call gets its own context, tied to its callbackId, so the plugin can answer later,
		// even after execute returns true.
		HGamePluginCallbackContext callbackContext = new HGamePluginCallbackContext(callbackId, this.mWebView);
		try{
			boolean wasValidAction = plugin.execute(action, rawArgs, callbackContext);
			if (!wasValidAction) {
				HGamePluginResult cr = new HGamePluginResult(HGamePluginResult.Status.INVALID_ACTION);
				callbackContext.sendPluginResult(cr);
			}
		}catch(JSONException | JsonParseException e) {
			// The plugins read their arguments with Gson, whose errors are JsonParseExceptions.
			HGamePluginResult cr = new HGamePluginResult(HGamePluginResult.Status.JSON_EXCEPTION);
			callbackContext.sendPluginResult(cr);
		}catch(Exception e) {
			LOG.e(TAG, "exec() " + service + "." + action + " failed: " + e);
			HGamePluginResult cr = new HGamePluginResult(HGamePluginResult.Status.ERROR);
			callbackContext.sendPluginResult(cr);
		}
	}
	
	/**
	 * Returns "" for an unknown service and null when the plugin throws a JSONException; otherwise
	 * returns the plugin's result as a String. There is no callback context, so the plugin must
	 * return its answer directly, and only JSONException is caught here.
	 */
	public String execSync(String service, String action, String callbackId, String rawArgs) {
		String ret = "";
		HGamePlugin plugin = this.getPlugin(service);
		if (plugin == null) {
			LOG.d(TAG, "exec() call to unknown plugin:" + service);
		} else {
			try{
				long pluginStartTime = System.currentTimeMillis();
				ret = (String) plugin.syncExecute(action, rawArgs, null);
				long duration = System.currentTimeMillis() - pluginStartTime;
				
				LOG.d(TAG, "exec sync duration:"+duration);
			}catch(JSONException e) {
				e.printStackTrace();
				ret = null;
			}
		}
		
		return ret;
	}


	public void onResume(boolean multitasking) {
		// Plugins that were never built receive no lifecycle calls; the same holds for every
		// fan-out below.
		for (HGamePlugin plugin : this.pluginMap.values()) {
			plugin.onResume(multitasking);
		}
	}


	public void onPause(boolean multitasking) {
		for (HGamePlugin plugin : this.pluginMap.values()) {
			plugin.onPause(multitasking);
		}
	}


	public void onDestroy() {
		for (HGamePlugin plugin : this.pluginMap.values()) {
			plugin.onDestroy();
		}
	}

	/**
	 * The activity interface answers first. After it, the first plugin that returns a non-null
	 * value wins, and because the cache is a HashMap the order in which plugins are asked is not
	 * defined.
	 */
	public Object postMessage(String id, Object data) {
		Object obj = this.mActivityInterface.onMessage(id, data);
		if (obj != null) {
			return obj;
		}
		for (HGamePlugin plugin : this.pluginMap.values()) {
			obj = plugin.onMessage(id, data);
			if (obj != null) {
				return obj;
			}
		}
		return null;
	}
	
	public Object onPostResult(String apiName, HGamePluginResult result) {
		for (HGamePlugin plugin : this.pluginMap.values()) {
			Object ret = plugin.onPostResult(apiName, result);
			if(ret != null) return ret;
		}
		return null;
	}

	public void onNewIntent(Intent intent)
	{
		for (HGamePlugin plugin : this.pluginMap.values()) {
			plugin.onNewIntent(intent);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		for (HGamePlugin plugin : this.pluginMap.values()) {
			plugin.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	public HGameWebView getWebView() {
		return mWebView;
	}

	public void onReset() {
		for (HGamePlugin plugin : this.pluginMap.values()) {
			plugin.onReset();
		}
	}

	/**
	 * Returns null for an empty name, for a class that is not an HGamePlugin, or when the lookup
	 * or construction fails with one of the three caught exceptions. newInstance needs a
	 * no-argument constructor it can reach.
	 */
	private HGamePlugin instantiatePlugin(String className) {
		HGamePlugin ret = null;
		Class c = null;
		try {
			if(!TextUtils.isEmpty(className)) c = Class.forName(className);
			if (c != null && HGamePlugin.class.isAssignableFrom(c)) {
				ret = (HGamePlugin) c.newInstance();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return ret;
	}

	
}
