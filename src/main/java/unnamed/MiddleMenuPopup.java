/*
 * Shows a full-width popup list of menu items placed below an anchor view and reports the picked
 * item's type, params and title to the listener. The last popup shown is kept in a static field so
 * dismissMenu can close it from anywhere, and each showMenu call replaces that reference.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.entity.MiddleMenuBean;

import java.util.List;

public class MiddleMenuPopup {

    /**
     * Holds only the most recently shown popup; an earlier one left open can no longer be
     * dismissed through dismissMenu.
     */
    private static PopupWindow popupWindow;

    public static void showMenu(final Context context, final List<MiddleMenuBean> menuItems, View v, final ItemPickListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.menu_layout, null);
        ListView listView = (ListView)contentView.findViewById(R.id.listview);
        MiddleMenuAdapter adapter = new MiddleMenuAdapter(context);
        adapter.setMenuItems(menuItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup is dismissed before the listener runs, so the listener may open
                // another menu without it being closed right away.
                dismissMenu();
                listener.onItemPicked(menuItems.get(position).getType(), menuItems.get(position).getParams(), menuItems.get(position).getTitle());
            }
        });

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // The popup's top edge is aligned with the anchor's bottom by adding the anchor height to
        // its on-screen y position.
        popupWindow.showAtLocation(v, Gravity.TOP, location[0], location[1] + v.getHeight());
        popupWindow.showAsDropDown(contentView);
    }


    public static void dismissMenu(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }
}
