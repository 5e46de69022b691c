/*
 * Result bean carrying an EventResumeRes as its res payload; the field stays null until setRes
 * assigns it.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.forjs;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;

public class EventResume extends ResultBean {

    EventResumeRes res;

    public EventResumeRes getRes() {
        return res;
    }

    public void setRes(EventResumeRes res) {
        this.res = res;
    }

}
