/*
 * Binds a Pair item to one TextView, with the text from first and a color resource id from second.
 */
package unnamed;

import android.util.Pair;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;

public class TextItemHolder extends ItemHolder {

    private TextView textView;

    @Override
    protected int getResId() {
        return R.layout.nim_custom_dialog_list_item;
    }

    @Override
    protected void inflate() {
        textView = (TextView) view.findViewById(R.id.custom_dialog_text_view);
    }

    @Override
    protected void refresh(Object item) {
        // Items that are not a Pair keep the previous text and color; second must be an Integer
        // resource id or the cast fails.
        if (item instanceof Pair) {
            Pair pair = (Pair) item;
            textView.setText((CharSequence) pair.first);
            textView.setTextColor(context.getResources().getColor((Integer) pair.second));
        }
    }
}
