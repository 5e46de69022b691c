/*
 * Defines the common answer shape for JS bridge calls: an int code and a message held here, with
 * subclasses adding a typed res field. Callers set err and msg, then either serialise a subclass
 * with its body or call toJsonNullRes when there is no body.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The envelope every JS bridge answer is sent in: {"err": code, "msg": text, "res": body}.
 * err 0 means success; the codes the handlers use are 2 (bad parameter), 3 (unknown error),
 * 5 (cancelled by the user) and the file-manager codes 1000 and up. Subclasses add the typed
 * "res" body.
 */
public class ResultBean implements Serializable {

    /** Result code; 0 is success. */
    protected int err;

    /** Human-readable message for the page. */
    protected String msg;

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

    /**
     * The envelope as JSON with "res" set to null, for answers that carry no body. The message is
     * escaped, so any text is safe to send.
     */
    public String toJsonNullRes() {
        JSONObject json = new JSONObject();
        try {
            json.put("err", err);
            // A null message becomes an empty string, so the page always gets a string under msg.
            json.put("msg", msg == null ? "" : msg);
            // JSONObject.NULL is needed because put with a plain Java null removes the key. This
            // keeps "res" present with a JSON null.
            json.put("res", JSONObject.NULL);
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which these values never are
        }
        // Example: err 2 with a null msg gives {"err":2,"msg":"","res":null}, though the key order
        // is up to JSONObject.
        return json.toString();
    }
}
