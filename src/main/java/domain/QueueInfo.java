/*
 * One queue ticket: its category, ticket number and how many are waiting ahead. PrintWorker keeps
 * printed tickets and finds them again by category id and ticket number.
 */
package domain;

/**
 * 一张排队小票：分类、票号和前面等待的人数
 */
public class QueueInfo {
    private CategoryConfig categoryConfig;
    private String queueNum;
    private int remainCount;

    public CategoryConfig getCategoryConfig() {
        return categoryConfig;
    }

    public void setCategoryConfig(CategoryConfig categoryConfig) {
        this.categoryConfig = categoryConfig;
    }

    public String getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }
}
