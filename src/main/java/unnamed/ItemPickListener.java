/*
 * Receives a picked item as an int pick type plus name and value strings.
 */
package unnamed;

public interface ItemPickListener {

	public void onItemPicked(int pickType, String name,
			String value);
}
