// Stand-in for Umeng push (com.umeng.message), written for this app: the answer to a push
// registration.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
