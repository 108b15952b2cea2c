/*
 * A print job for a queue ticket, typed as normal, sample or reprint by an int code.
 */
package domain;

public class PrintTask {
    private QueueInfo queueInfo;
    /**
     * Instance fields, not static, so they are read through an object.
     */
    public final int TYPE_NORMAL = 0;
    public final int TYPE_SAMPLE = 1;
    public final int TYPE_REPRINT = 2;

    private int type = TYPE_NORMAL;

    public QueueInfo getQueueInfo() {
        return queueInfo;
    }

    public void setQueueInfo(QueueInfo queueInfo) {
        this.queueInfo = queueInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNormalType() {

        return type == TYPE_NORMAL;
    }

    public boolean isSampleType() {

        return TYPE_SAMPLE == type;
    }

    /**
     * False resets to normal even from reprint, and setReprintType(false) likewise clears sample.
     */
    public void setSampleType(boolean value) {
        if (value) {
            type = TYPE_SAMPLE;
        } else {
            type = TYPE_NORMAL;
        }
    }

    public void setReprintType(boolean value) {
        if (value) {
            type = TYPE_REPRINT;
        } else {
            type = TYPE_NORMAL;
        }
    }
}
