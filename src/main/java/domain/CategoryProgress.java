/*
 * Pairs a category's configuration with its current called number; curNum has only a getter here.
 */
package domain;

/**
 * 一个排队分类的叫号进度
 */
public class CategoryProgress {
    private CategoryConfig categoryConfig;
    private int curNum;

    public CategoryConfig getCategoryConfig() {
        return categoryConfig;
    }

    public void setCategoryConfig(CategoryConfig categoryConfig) {
        this.categoryConfig = categoryConfig;
    }

    public int getCurNum() {
        return curNum;
    }
}
