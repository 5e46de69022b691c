/*
 * Response model for adding or removing a saved contact: the BaseBean envelope plus a nested
 * result holding an int flag and a message. A caller tells success by data being 1 and can show
 * message in either case.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.BaseItem;

/**
 * Reply to adding a contact to, or removing one from, the user's saved contacts: a message for
 * the user and data 1 when the change was made.
 */
public class AddContractBean extends BaseBean {

    /**
     * Null until set, or when the reply carried no result part.
     */
    AddContractResult result;

    public AddContractResult getResult() {
        return result;
    }

    public void setResult(AddContractResult result) {
        this.result = result;
    }

    /**
     * The result part of the reply.
     */
    public static class AddContractResult extends BaseItem {
        /** 1 when the contact was added or removed, anything else when nothing changed. */
        int data;
        /** Text to show the user, e.g. why nothing changed. */
        String message;

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
