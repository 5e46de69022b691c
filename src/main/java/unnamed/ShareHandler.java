/*
 * Contract for sending an ExtendedMediaObject; ListenerAdapter's default callbacks return 0, so
 * subclasses override only the events they need.
 */
package unnamed;

import android.content.Context;

public interface ShareHandler {

    public boolean isReady();

    public boolean send(Context context, ExtendedMediaObject object, int version);

    public void setListener(ListenerAdapter adapter);

    public static abstract class ListenerAdapter {
        public int onResponceAnswer(int answer) {
            return 0;
        }

        public int onDisplay(String url) {
            return 0;
        }
    }
}
