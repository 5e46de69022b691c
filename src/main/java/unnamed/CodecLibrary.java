/*
 * Loads the native codec library once, when the class is initialized and if CodecConfig allows it,
 * and keeps one shared instance. getInstance creates that instance on first use, and each later
 * constructor call replaces it.
 */
package unnamed;

public class CodecLibrary {
		
	private static boolean available = true;
	static {
		if (CodecConfig.nativeLoadEnabled) {
			try {
				System.loadLibrary("ztcodec2");
			}
			catch (Throwable t) {
				// a failed native load is ignored
			}
		}
	}

	private static CodecLibrary instance = null;
	public CodecLibrary()
	{
		instance = this;
	}
	
	public boolean isAvailable()
	{
		return available;
	}
	
	public static CodecLibrary getInstance()
	{
		if(instance==null){
			return new CodecLibrary();
		}
			
		return instance;
	}
	
	
	
}
