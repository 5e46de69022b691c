/*
 * Wraps a response whose result is a list of ContractsItem entries. Because the class implements
 * Serializable, the listed items must also be serializable for serialization to succeed.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;

import java.io.Serializable;
import java.util.List;

public class ContractsBean extends BaseBean implements Serializable{
    List<ContractsItem> result;

    public List<ContractsItem> getResult() {
        return result;
    }

    public void setResult(List<ContractsItem> result) {
        this.result = result;
    }

}
