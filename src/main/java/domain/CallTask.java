/*
 * One call request: the category prefix, the queue number and the window name. Prefix and number
 * have setters, while the window name can only be read here.
 */
package domain;

/**
 * 叫号任务
 */
public class CallTask {
    private String catePrefix;
    private String queueNum;
    private String windowName;

    public String getCatePrefix() {
        return catePrefix;
    }

    public void setCatePrefix(String catePrefix) {
        this.catePrefix = catePrefix;
    }

    public String getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public String getWindowName() {
        return windowName;
    }
}
