/*
 * Shows a full-screen popup menu that lists the given strings, placed below the anchor view and
 * offset by the title bar height. showRightMenuWindow inflates the layout and builds a fresh
 * adapter over the data list. It wires each row tap to the registered RightMenuInterface and then
 * dismisses the popup; a tap on the background also dismisses it. isShow, closeWindowPop and
 * refresh act on the window and adapter left by the last show or by setAdapter.
 */
package app.lorvoza.com.saas.module_contact.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import java.util.List;

public class PopWindowForQrcode {
    /**
     * Caches a row's image and text views in the row tag so that recycled rows skip findViewById.
     */
    class Holder {
        public ImageView imageView;
        public TextView textView;
    }

    /**
     * Receives the position of the tapped row; the popup closes right after the call returns.
     */
    public interface RightMenuInterface {
        void onItemClick(int postion);
    }


    /**
     * The list is kept by reference and read again on each getCount and getView, so later changes
     * to the caller's list appear after refresh.
     */
    private List<String> data;
    private PopupWindow mPopWindow;
    private Context context;

    private RightMenuInterface appPageRightMenuInterface;

    private View anchorView;

    private PopWindowForQrcode.PopWindowAdapter adapter;

    public PopWindowForQrcode(Context context, View anchorView, List<String> data) {
        this.data = data;
        this.context = context;
        this.anchorView = anchorView;
    }

    public PopWindowAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PopWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setInterface(RightMenuInterface appPageRightMenuInterface) {
        this.appPageRightMenuInterface = appPageRightMenuInterface;
    }

    public void showRightMenuWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.menu_pop_qrcode_right, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWindowPop();
            }
        });
        // Every show creates a new adapter, replacing any adapter that was passed to setAdapter.
        adapter = new PopWindowAdapter();
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setInterface must be called before the menu is shown, because a row tap calls
                // the listener directly.
                appPageRightMenuInterface.onItemClick(i);
                closeWindowPop();
            }
        });
        // Receives the anchor's x and y position on screen, which serve as the base for the
        // popup's position.
        int[] intLocationForWebview = new int[2];
        anchorView.getLocationOnScreen(intLocationForWebview);
        //设置PopupWindow弹出窗体的宽高
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(true);
        // A fully transparent background together with outside-touchable lets touches outside the
        // content dismiss the window.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopWindow.setOutsideTouchable(true);
        // The y offset is the anchor's top plus the titlebar_height dimension, e.g. an anchor at y
        // 100 with a 48 px title bar puts the popup at y 148.
        mPopWindow.showAtLocation(anchorView, Gravity.TOP, intLocationForWebview[0], (int) (intLocationForWebview[1] + context.getResources().getDimension(R.dimen.titlebar_height)));
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public class PopWindowAdapter extends BaseAdapter {

        /**
         * Only asks the list to redraw; nothing here changes the data.
         */
        public void setAddFloatWindow() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row id is simply the row position.
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_popmenu_right, null);
                holder = new Holder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            String info = data.get(position);
            if (data != null && data.size() > position) {
                holder.textView.setText(info);
            }
            // The icon is hidden on every row, so only the text shows.
            holder.imageView.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Returns false before the first show, while no window exists yet.
     */
    public boolean isShow() {

        if (mPopWindow == null) {
            return false;
        }
        return mPopWindow.isShowing();
    }

    public void closeWindowPop() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    public void showFloatWindowAdd(boolean showFloatWindowAdd) {
    }
}
