/*
 * Static store for app data: strings in the private "lanrador" shared preferences, key-value
 * settings in config.properties under LoginActivity's files directory, and in-memory system, meal
 * and queue configuration. setContext must run before getString or putString, and LoginActivity's
 * instance must exist before any properties call. Each properties read loads the whole file again;
 * each save loads it, changes one key and rewrites the whole file.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import domain.MealConfig;
import domain.QueueConfig;
import domain.SystemConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import main.LoginActivity;

/**
 * 本地数据：SharedPreferences、配置属性文件和运行时配置
 */
public class LocalData {
	private static final String PREFERENCES_NAME = "lanrador";
	private static final String CONFIG_PROPERTIES_FILE = "config.properties";

	private static Context context;
	/**
	 * Created eagerly so getSystemConfig never returns null; meal and queue configs stay null
	 * until set.
	 */
	private static SystemConfig systemConfig = new SystemConfig();
	private static MealConfig mealConfig;
	private static QueueConfig queueConfig;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static String getString(String key) {
		// Returns null when the key is missing.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}

	/**
	 * 配置属性文件的路径，登陆页面启动时创建该文件
	 */
	public static String getConfigPropertiesFile() {
		// Requires LoginActivity.getInstance() to return a live activity.
		return new File(LoginActivity.getInstance().getFilesDir(), CONFIG_PROPERTIES_FILE).getAbsolutePath();
	}

	public static String getConfigProperty(String key) {
		return loadConfigProperties().getProperty(key);
	}

	/**
	 * 保存一个属性，文件中的其它属性保留
	 */
	public static synchronized void saveConfigProperty(String key, String value) {
		Properties configProperties = loadConfigProperties();
		if (value == null) {
			configProperties.remove(key);
		} else {
			configProperties.setProperty(key, value);
		}
		try {
			OutputStream out = new FileOutputStream(getConfigPropertiesFile());
			try {
				configProperties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("file", e.getMessage());
		}
	}

	/**
	 * A missing file gives an empty Properties and a read error a possibly partial one, so
	 * getConfigProperty returns null for keys not loaded.
	 */
	private static Properties loadConfigProperties() {
		Properties configProperties = new Properties();
		File configPropertyFile = new File(getConfigPropertiesFile());
		if (configPropertyFile.exists()) {
			try {
				InputStream in = new FileInputStream(configPropertyFile);
				try {
					configProperties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.e("file", e.getMessage());
			}
		}
		return configProperties;
	}

	public static SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public static MealConfig getMealConfig() {
		return mealConfig;
	}

	public static void setMealConfig(MealConfig config) {
		mealConfig = config;
	}

	public static QueueConfig getQueueConfig() {
		return queueConfig;
	}

	public static void setQueueConfig(QueueConfig config) {
		queueConfig = config;
	}
}
