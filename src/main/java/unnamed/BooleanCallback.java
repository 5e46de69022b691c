/*
 * Callback told the new expanded state on a toggle; it returns a boolean.
 */
package unnamed;

public interface BooleanCallback { boolean onToggled(boolean isExpanded); }
