/*
 * Holds URL lists for the two transport types and a pointer to the one in use. setPosterType
 * points activeUrls at the list for the chosen type, and any other type leaves it unchanged.
 */
package unnamed;

import com.alibaba.idst.nls.internal.connector.FrameDataPosterFactory;

import java.util.ArrayList;

public class PosterConfig {
	
	private static String httpHost = "";

	private static String extraPath = "";
	private static String wsHost = "";
	private static String servletPath = "/speechtrans/servlet?";
	
	private static ArrayList<String> websocketUrls = new ArrayList<String>();
	private static ArrayList<String> httpUrls = new ArrayList<String>();
	public static ArrayList<String> activeUrls;
	
	static {
		httpUrls.add("");
		httpUrls.add("");
		// The WebSocket list is in use until setPosterType is first called.
		activeUrls = websocketUrls;
	}
	
	public static void setPosterType(FrameDataPosterFactory.PosterType type)
	{
		switch(type)
		{
		case WEBSOCKET_POSTER:
			activeUrls = websocketUrls;
			break;
		case HTTP_POSTER:
			activeUrls = httpUrls;
			break;
		default:
			break;
		}
	}
}
