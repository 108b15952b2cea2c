/*
 * Call task for a run of numbers from startNum to endNum, adding these two fields to CallTask;
 * both have only getters here.
 */
package domain;

/**
 * 连续号码的叫号任务，从startNum到endNum
 */
public class BatchCallTask extends CallTask {
    private String startNum;
    private String endNum;

    public String getStartNum() {
        return startNum;
    }

    public String getEndNum() {
        return endNum;
    }
}
