/*
 * Hosts MessageDetailFragment in a plain container layout with the action bar hidden. It passes a
 * copy of the screen's extras, or an empty Bundle, as the fragment's arguments.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.fragment.MessageDetailFragment;

/**
 * Screen of a card message without a link: hosts {@link MessageDetailFragment}, which gets the
 * screen's extras (the parcelable "bean") as its arguments.
 */
public class MessageDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The action bar is hidden when the theme provides one; the fragment draws its own header.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Only on first creation; after a recreate the fragment manager restores the fragment, and
        // adding another would stack a second one.
        if (savedInstanceState == null) {
            MessageDetailFragment fragment = new MessageDetailFragment();
            // A copy of the extras, so the fragment never reads from the Intent's own Bundle.
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
