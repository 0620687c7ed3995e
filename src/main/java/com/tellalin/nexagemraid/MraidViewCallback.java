/*
 * Five callbacks for a view's load, finish, error and dismiss events, plus a string message.
 */
package com.tellalin.nexagemraid;

public interface MraidViewCallback {
    public void onLoad();
    public void onFinish();
    public void onError();
    public void onDismiss();
    public void onMessage(String message);

}
