/*
 * Login callback: onSuccess gets the token, onFailed a message.
 */
package domain;

public interface RequestCallback {
    public void onSuccess(String token);
    public void onFailed(String error);
}
