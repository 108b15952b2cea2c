/*
 * One queue category: numeric id, code, ticket prefix, name and QR code count. QueueConfig looks
 * categories up by id, HallInfo by code, and PrintWorker matches printed tickets by id. Name and
 * QR code count can be set but not read back here.
 */
package domain;

/**
 * 排队分类配置
 */
public class CategoryConfig {
    private int categoryId;
    private String categoryCode;
    private String prefix;
    private String categoryName;
    private int qrcodeCount;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setQrcodeCount(int qrcodeCount) {
        this.qrcodeCount = qrcodeCount;
    }
}
