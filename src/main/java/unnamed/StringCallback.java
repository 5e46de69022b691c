/*
 * Callback that receives a single changed string value.
 */
package unnamed;

public interface StringCallback { void onValueChanged(String value); }
