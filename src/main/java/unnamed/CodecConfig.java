/*
 * Shared static settings, including the switch CodecLibrary checks before loading its native
 * library.
 */
package unnamed;

public class CodecConfig {
	public static String protocolV2 = "2.0";
	public static String protocolV3 = "3.0";
	
	public static boolean nativeLoadEnabled = true;
	
}
