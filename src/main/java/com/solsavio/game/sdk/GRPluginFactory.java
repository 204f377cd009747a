/*
 * Keeps a registry from integer plugin type to class name, filled by loadPluginInfo from the
 * solsavio_plugin_config.xml asset, and creates plugin instances from it by reflection.
 * loadPluginInfo must run before any of the three init methods; until then every type counts as
 * unsupported and they return null. The init variants differ only in the constructor they call:
 * one taking the SDK's stored context as an Activity, one taking a caller-supplied Activity, or
 * one with no argument. Further helpers read app meta-data and build the domain and developer
 * parameter objects from properties assets. One shared instance is reached through getInstance.
 */
package com.solsavio.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.solsavio.mobile.log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SDK插件工厂<br>
 * 管理sdk中旗下所有插件信息
 *
 */
@SuppressLint("UseSparseArrays") public class GRPluginFactory {

	/**
	 * Created lazily on the first getInstance call and reused afterwards, so every caller shares
	 * one registry.
	 */
	private static GRPluginFactory instance;
	/**
	 * Maps plugin type to fully qualified class name; a type appearing twice in the XML keeps the
	 * last name read.
	 */
	private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();
	
	private GRPluginFactory() {

	}

	public static GRPluginFactory getInstance() {

		if (instance == null) {
			instance = new GRPluginFactory();
		}
		return instance;
	}

	/**
	 * 获取插件的名字
	 */
	private String getPluginName(int type) {
		// Yields null for an unregistered type; the init methods only call this after
		// isSupportPlugin has confirmed the key.
		String pluginName = null;
		if (supportedPlugins.containsKey(type)) {
			pluginName = supportedPlugins.get(type);
		}
		return pluginName;
	}

	/**
	 * 是否支持该类型的插件
	 */
	private boolean isSupportPlugin(int typ) {
		return supportedPlugins.containsKey(typ);
	}

	/**
	 * 获取MATA信息
	 */
	public Bundle getMetaData(final Context context) {
		try {
			final ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				return ai.metaData;
			}
		} catch (final PackageManager.NameNotFoundException e) {
		}
		// Reached when the package lookup fails or no meta-data is declared, so callers always get
		// a Bundle and can read keys without a null check.
		return new Bundle();
	}

	/**
	 * get SDKDomain
	 */
	public GRSDKDomain getSDKDomain(Context context) {
		// The asset's key/value pairs go straight into the GRSDKDomain constructor; getSDKParams
		// does the same with the developer config file.
		Map<String, String> data = GRSDKTools.getAssetPropConfig(context,
				"solsavio_domain_config.properties");
		return new GRSDKDomain(data);
	}

	/**
	 * get SDKParams
	 */
	public GRSDKParams getSDKParams(Context context) {
		Map<String, String> data = GRSDKTools.getAssetPropConfig(context,
				"solsavio_developer_config.properties");
		return new GRSDKParams(data);
	}

	/**
	 * 初始化相应插件
	 *
	 * @param type
	 *            plugin type
	 * @return 返回已初始化的插件
	 */
	public Object initPlugin(int type) {
		Object pluginObject = null;
		try {
			if (!isSupportPlugin(type)) {
				// Types 1, 2 and 7 are logged at warning level when unconfigured, every other
				// missing type only at info; both paths leave pluginObject null.
				if (type == 1
						|| type == 2
						|| type == 7) {
					Log.w("solsavio",
							"The config of the SolsavioSDK is not support plugin type:"
									+ type);
				} else {
					Log.i("solsavio",
							"The config of the SolsavioSDK is not support plugin type:"
									+ type);
				}

			} else {
				String pluginName = getPluginName(type);
				// The registered name must be loadable and declare a constructor taking exactly
				// one Activity; any reflective failure is printed and the method returns null.
				Class<?> pluginClass = Class.forName(pluginName);
				Constructor<?> pluginConstructor = pluginClass
						.getDeclaredConstructor(Activity.class);
				pluginObject = pluginConstructor.newInstance(GRSDK.getInstance()
						.getContext());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pluginObject;
	}

	/**
	 * 初始化相应插件
	 *
	 * @param type
	 *            plugin type
	 * @return 返回已初始化的插件
	 */
	public Object initPluginActivity(int type,Activity activity) {
		Object pluginObject = null;
		try {
			Log.e("solsavio",
					"initPlugin type == " + type);
			if (!isSupportPlugin(type)) {
				if (type == 1
						|| type == 2
						|| type == 7) {
					Log.w("solsavio",
							"The config of the SolsavioSDK is not support plugin type:"
									+ type);
				} else {
					Log.i("solsavio",
							"The config of the SolsavioSDK is not support plugin type:"
									+ type);
				}

			} else {
				String pluginName = getPluginName(type);
				Log.e("solsavio",
						"pluginName == " + pluginName);
				Class<?> pluginClass = Class.forName(pluginName);
				Constructor<?> pluginConstructor = pluginClass
						.getDeclaredConstructor(Activity.class);
				// Uses the caller's activity instead of the SDK's context; reflective failures
				// other than a missing class are logged without a stack trace and also leave null.
				pluginObject = pluginConstructor.newInstance(activity);
			}
		}catch (ClassNotFoundException e) {
			Log.e("solsavio",
					"ClassNotFoundException e == " + e.toString());
			e.printStackTrace();
		} catch (NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			Log.e("solsavio",
					"pluginName  == " + null);
		}
		return pluginObject;
	}
	/**
	 * 初始化相应插件
	 *
	 * @param type
	 *            plugin type
	 * @return 返回已初始化的插件
	 */
	public Object initPluginWithoutActivity(int type) {
		Object pluginObject = null;
		try {
			Log.e("solsavio",
					"initPlugin type == " + type);
			if (!isSupportPlugin(type)) {
				if (type == 1
						|| type == 2
						|| type == 7) {
					Log.w("solsavio",
							"The config of the SolsavioSDK is not support plugin type:"
									+ type);
				} else {
					Log.i("solsavio",
							"The config of the SolsavioSDK is not support plugin type:"
									+ type);
				}

			} else {
				String pluginName = getPluginName(type);
				Log.e("solsavio",
						"pluginName == " + pluginName);
				Class<?> pluginClass = Class.forName(pluginName);
				// Requires a no-argument constructor, for plugins built without any activity.
				Constructor<?> pluginConstructor = pluginClass.getDeclaredConstructor();
				pluginObject = pluginConstructor.newInstance();
			}
		}catch (ClassNotFoundException e) {
			Log.e("solsavio",
					"ClassNotFoundException e == " + e.toString());
			e.printStackTrace();
		} catch (NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			Log.e("solsavio",
					"pluginName  == " + null);
		}
		return pluginObject;
	}

	/**
	 * Load All of Plugins <br>
	 * 加载所有插件
	 *
	 * @param context
	 */
	public void loadPluginInfo(Context context) throws FileNotFoundException {

		String configXML = GRSDKTools.getAssetConfigs(context,
                "solsavio_plugin_config.xml");
		// A missing asset returns early and leaves the registry as it was.
		if (configXML == null) {
			return;
		}

		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(configXML));
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("plugin".equals(xmlPullParser.getName())) {
						// Attributes are read by position, not by name: the first must be the
						// class name and the second the integer type, so <plugin name="a.B"
						// type="3"/> registers 3 to a.B; a non-numeric type throws
						// NumberFormatException, which propagates out of this method.
						String name = xmlPullParser.getAttributeValue(0);
						int type = Integer.parseInt(xmlPullParser
								.getAttributeValue(1));
						supportedPlugins.put(type, name);
						Log.d("solsavio",
								"Curr Supported Plugin: " + type + "; name:"
										+ name);
					}
				// START_TAG has no break and falls through to here, which only reaches the break.
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}

				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
