/*
 * A fresh instance has err 0 and so reads as success until setErr is called; msg and res start
 * null.
 */
package app.lorvoza.com.saas.lib_base.entity;

import java.io.Serializable;

/**
 * The reply handed back to a light app's JS callback: err (0 success, otherwise the failure
 * kind), a message and the result of type T.
 */
public class JsCallbackBean<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int err;
    private String msg;
    private T res;

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getRes() {
        return res;
    }

    public void setRes(T res) {
        this.res = res;
    }
}
