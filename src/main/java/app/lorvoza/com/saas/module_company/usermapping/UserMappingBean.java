/*
 * Empty serializable BaseBean subclass that types the ApiObserver for mapping responses.
 */
package app.lorvoza.com.saas.module_company.usermapping;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import java.io.Serializable;

public class UserMappingBean extends BaseBean implements Serializable {
}
