/*
 * Serializable payload holding one integer directive, which is zero until setDirective is called.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.forjs;

import java.io.Serializable;

public class EventBackRes implements Serializable {
    int directive;

    public int getDirective() {
        return directive;
    }

    public void setDirective(int directive) {
        this.directive = directive;
    }
}
