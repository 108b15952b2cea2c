/*
 * Holds the app's runtime switches: sound prompts (default on), sound preloading (default off),
 * product type (default cash) and the login token. The KEY_ constants are the property names under
 * which LoginActivity reads these settings from the local config file.
 */
package domain;

import constant.ProductTypeEnum;

public class SystemConfig {
	public static final String VERSION = "20170731";
	public static final String KEY_SOUND_ENABLED = "soundEnabled";
	public static final String KEY_SOUND_PREPAIRE = "soundPrepair";
	public static final String KEY_PRODUCT_TYPE = "productType";
	public static final String KEY_TOKEN = "token";
	//是否开启声音提示，默认开启
	private boolean soundEnabled = true;
	//是否预加载语音，默认关闭
	private boolean soundPrepair = false;
	//是否支持排队，默认收银
	private ProductTypeEnum productType = ProductTypeEnum.cash;
	/**
	 * Stays null until LoginActivity copies in the saved token at startup or the new one after
	 * login.
	 */
	private String token;
	
	public boolean isSoundEnabled() {
		return soundEnabled;
	}
	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}
	public boolean isSoundPrepair() {
		return soundPrepair;
	}
	public void setSoundPrepair(boolean soundPrepair) {
		this.soundPrepair = soundPrepair;
	}
	public ProductTypeEnum getProductType() {
		return productType;
	}
	public void setProductType(ProductTypeEnum productType) {
		this.productType = productType;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	
}
