/*
 * Holds the hall's queue progress in one shared instance whose list is replaced as a whole by
 * setCategoryProgressList. getCategoryProgress scans the list and returns the first entry whose
 * category code equals the argument, or null when none matches.
 */
package domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅的排队进度，按分类编码查找
 */
public class HallInfo {
    private static final HallInfo instance = new HallInfo();
    /**
     * Starts empty, so lookups before the first update return null.
     */
    private List<CategoryProgress> categoryProgressList = new ArrayList<CategoryProgress>();

    public static HallInfo getInstance() {
        return instance;
    }

    public void setCategoryProgressList(List<CategoryProgress> categoryProgressList) {
        this.categoryProgressList = categoryProgressList;
    }

    public CategoryProgress getCategoryProgress(String categoryCode) {
        for (CategoryProgress categoryProgress : categoryProgressList) {
            if (categoryProgress.getCategoryConfig().getCategoryCode().equals(categoryCode)) {
                return categoryProgress;
            }
        }
        return null;
    }
}
