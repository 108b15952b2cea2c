/*
 * Result sent back to a page: a success flag and a message.
 */
package domain.vo;

/**
 * 返回给页面的结果，fastjson序列化为 {"success":..,"message":..}
 */
public class ResponseResult {
    private boolean success;
    private String message;

    /**
     * The no-argument form means success with no message.
     */
    public ResponseResult() {
        this(true, null);
    }

    public ResponseResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
