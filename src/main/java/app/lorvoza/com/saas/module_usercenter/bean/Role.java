/*
 * Declares a type with no fields or methods.
 */
package app.lorvoza.com.saas.module_usercenter.bean;

public class Role {
}
