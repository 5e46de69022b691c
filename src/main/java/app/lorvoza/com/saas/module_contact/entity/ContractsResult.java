/*
 * Holds one page of the address book as the server returns it: the ContractsItem rows, the book
 * version and, for a department page, the Current department. setData lets a caller replace the
 * rows, while version and current stay read-only. This type and its nested Current are
 * Serializable, so a page can be passed between screens.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseItem;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;

import java.io.Serializable;
import java.util.List;

/**
 * Result of the address book requests (whole book or one department): the rows, people and
 * department groups mixed, the address book version they belong to, which the contacts tab keeps
 * to tell when it must reload, and, for one department, that department itself.
 */
public class ContractsResult extends BaseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Version of the address book on the server; it changes whenever the book changes. */
    int version;

    /**
     * People and department groups in one list. It may be null when the reply has none.
     */
    List<ContractsItem> data;

    /** The department whose rows these are; absent for the whole address book. */
    Current current;

    public int getVersion() {
        return version;
    }

    public List<ContractsItem> getData() {
        return data;
    }

    /**
     * The only setter; the rest of the reply is read-only.
     */
    public void setData(List<ContractsItem> data) {
        this.data = data;
    }

    public Current getCurrent() {
        return current;
    }

    /**
     * The department a department listing belongs to: its id, its parent's id (0 at the top of
     * the company) and its name.
     */
    public static class Current implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * With parent_id, a listing can step one level up to the department that contains it.
         */
        private int department_id;
        private int parent_id;
        private String department;

        public int getDepartment_id() {
            return department_id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public String getDepartment() {
            return department;
        }
    }
}
