/*
 * Shows a name and a list of key/value extension entries, and lets the user either confirm them or
 * report them as wrong. The choice goes back to a caller that used request code 228. start puts
 * the name in the Intent but passes the entry list through the WeakCache singleton under the EXT
 * key, so onCreate reads the list back from that cache, not from the Intent. Confirming finishes
 * with TOPSPORTS_RESULT_OK. Reporting an error sets TOPSPORTS_RESULT_ERROR, opens the user mapping
 * route in a new task, then finishes. Back presses do nothing, which leaves the two buttons as the
 * in-screen way to close it.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_company.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteNavigator;
import unnamed.WeakCache;

public class JoinTopsportsActivity extends BaseActivity {

    public static int TOPSPORTS_RESULT_ERROR = 117;
    public static int TOPSPORTS_RESULT_OK = 119;
    public static String NAME = "name";
    public static String EXT = "ext";

    public static void start(Activity context, String name, ArrayList<InvitationData.ExtBean> ext) {
        Intent intent = new Intent(context, JoinTopsportsActivity.class);
        intent.putExtra(NAME, name);
        // The list is not put in the Intent; it lives in WeakCache under EXT, so start has to
        // store it before onCreate reads it back.
        WeakCache.getInstance().put(EXT, ext);
        context.startActivityForResult(intent,
                228);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSliding(false);
        TextView textView = findViewById(R.id.tv_name);
        textView.setText(getIntent().getStringExtra(NAME));

        // The cast is unchecked; a null result is tolerated because ExtAdapter treats null as an
        // empty list.
        List<InvitationData.ExtBean> ext = (List<InvitationData.ExtBean>) WeakCache.getInstance().get(EXT);

        ListView listView = findViewById(R.id.listview);
        ExtAdapter extAdapter = new ExtAdapter(ext);
        listView.setAdapter(extAdapter);
        extAdapter.notifyDataSetChanged();

        findViewById(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(TOPSPORTS_RESULT_ERROR);
                //跳转到人员登记页面
                RouteNavigator.getInstance().build("/module_company/activity_user_mapping")
                        .withNewTask()
                        .navigation();
                finish();
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(TOPSPORTS_RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_join;
    }

    @Override
    public void initPresenter() {

    }

    class ExtAdapter extends BaseAdapter {
        private List<InvitationData.ExtBean> data = new ArrayList<>();

        public ExtAdapter(List<InvitationData.ExtBean> ext) {
            // Copies the entries into the adapter's own list, so a null or empty input gives zero
            // rows, and later changes to the caller's list are not seen.
            if (ext != null && ext.size() > 0) {
                this.data.addAll(ext);
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its holder stored as the tag only when
            // no convertView is supplied; otherwise the holder stored on that view is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(JoinTopsportsActivity.this).inflate(R.layout.item_ext_list, null, false);
                viewHolder.key = view.findViewById(R.id.tv_name);
                viewHolder.value = view.findViewById(R.id.tv_value);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(data.get(position).getK()))
                viewHolder.key.setText(data.get(position).getK());
            if (!TextUtils.isEmpty(data.get(position).getV())) {
                viewHolder.value.setText(data.get(position).getV());
            }
            return view;
        }
    }

    class ViewHolder {
        TextView key;
        TextView value;
    }

    @Override
    public void onBackPressed() {
    }
}
