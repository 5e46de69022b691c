/*
 * Serializable payload type that declares no fields, so instances carry no data.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.forjs;

import java.io.Serializable;

public class EventResumeRes implements Serializable {
}
