/*
 * Queue settings: token, name, ad text, video URL, TV style, whether WeChat queue tickets print,
 * number length, sound settings and the category list. Most fields have only setters here; sound
 * settings and categories can be read back.
 */
package domain;

import java.util.List;

/**
 * 排队配置
 */
public class QueueConfig {
    private String token;
    private String name;
    private String adText;
    private String vedioUrl;
    private String tvStyle;
    private boolean wxQueuePrint;
    private int numLength;
    private SoundConfig soundConfig;
    private List<CategoryConfig> categoryConfigList;

    /**
     * Linear scan returning the first category with this id, or null if none matches.
     * setCategoryConfigList must have been called first, since the loop reads the list directly.
     */
    public CategoryConfig getCategoryConfigById(int categoryId) {
        for (CategoryConfig categoryConfig : categoryConfigList) {
            if (categoryConfig.getCategoryId() == categoryId) {
                return categoryConfig;
            }
        }
        return null;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public void setTvStyle(String tvStyle) {
        this.tvStyle = tvStyle;
    }

    public void setWxQueuePrint(boolean wxQueuePrint) {
        this.wxQueuePrint = wxQueuePrint;
    }

    public void setNumLength(int numLength) {
        this.numLength = numLength;
    }

    public SoundConfig getSoundConfig() {
        return soundConfig;
    }

    public void setSoundConfig(SoundConfig soundConfig) {
        this.soundConfig = soundConfig;
    }

    public List<CategoryConfig> getCategoryConfigList() {
        return categoryConfigList;
    }

    /**
     * Stored as given, so the caller and this object share the same list.
     */
    public void setCategoryConfigList(List<CategoryConfig> categoryConfigList) {
        this.categoryConfigList = categoryConfigList;
    }
}
