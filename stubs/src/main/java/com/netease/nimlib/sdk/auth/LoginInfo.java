package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): the account and token used
 * to log in.
 */
public class LoginInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
