/*
 * A BaseAdapter that shows CompanyListItem entries in changecompany_item rows and reuses rows
 * through a ViewHolder kept in the view tag. Each row shows the company name. Type 0 items get an
 * add-to-desktop label, and tapping it adds a home-screen shortcut with a deep link to that
 * company's portal. Any other type gets the join label.
 */
package app.lorvoza.com.saas.module_company.changecompany;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lorvoza.com.saas.module_company.R;
import app.lorvoza.com.saas.module_company.chosecompany.CompanyListItem;

import java.util.List;

import unnamed.DeepLinks;
import unnamed.LightAppChatHelper;

public class CompanyAdapter extends BaseAdapter {
    Context context;
    /**
     * Kept by reference, not copied. The fragment passes in its own joined or unjoined list.
     */
    List<CompanyListItem> list;
    public CompanyAdapter(Context context, List<CompanyListItem> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    class ViewHolder{
        TextView company;
        TextView text;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder h;
        // Inflating with the parent and false applies the row's layout params without attaching
        // it. The tag keeps both TextViews for recycled rows.
        if (convertView==null){
            h=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.changecompany_item,viewGroup,false);
            h.company= (TextView) convertView.findViewById(R.id.tv_company);
            h.text= (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(h);
        }else {
            h= (ViewHolder) convertView.getTag();
        }

        final CompanyListItem item = list.get(position);

        // The type comes from the fragment's parseResult: 0 for joined companies, 1 for unjoined
        // ones.
        if (item.getType() == 0){
            h.text.setText(context.getText(R.string.add_desktop));
            h.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // context is cast to Activity, so the adapter must be built with an Activity,
                    // as the fragment does with getActivity().
                    LightAppChatHelper.addShortcut((Activity)context, null, item.getPortal(), item.getName(), item.getAvatar(),  DeepLinks.shortcutUrl(item.getName(),item.getPortal()), 1);

                }
            });
        }else {
            h.text.setText(context.getText(R.string.join));
        }
        h.company.setText(item.getName());
        return convertView;
    }
}
