/** Stand-in for the Umeng DingTalk share callback screen (not served by any registry). */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** Screen DingTalk returns to after a share; with no DingTalk client it just closes. */
public class DingCallBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
