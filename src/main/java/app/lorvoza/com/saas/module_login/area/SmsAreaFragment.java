/*
 * Shows the phone areas from the server and returns the tapped one to the caller. onViewCreated
 * wires the back button and the list, then starts the request. The reply fills the shared areas
 * list and refreshes the adapter. A tap reads from that same list, builds the result intent and
 * finishes the host activity.
 */
package app.lorvoza.com.saas.module_login.area;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;
import app.lorvoza.com.saas.module_login.R;
import app.lorvoza.com.saas.module_login.bean.SmsAreaItem;
import app.lorvoza.com.saas.module_login.bean.SmsAreaListBean;
import app.lorvoza.com.saas.module_login.requests.GetAreaList;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

/**
 * Lists the phone areas from the server's area list; tapping one returns its area code and
 * number length to whoever started {@link SmsAreaActivity}.
 */
public class SmsAreaFragment extends BaseFragment1 {

    /** Result extra: the picked area code, for example "+86". */
    public static final String AREA_CODE = "area_code";

    /** Result extra: how many digits a phone number of the picked area has. */
    public static final String AREA_NUM_LEN = "area_num_len";

    /**
     * Backing data for both the adapter and the click handler, so a ListView position indexes
     * straight into it.
     */
    private final List<SmsAreaItem> areas = new ArrayList<>();
    /**
     * Created in onViewCreated before loadAreas runs, so the reply always finds it set.
     */
    private AreaAdapter adapter;

    public static SmsAreaFragment newInstance() {
        return new SmsAreaFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sms_area;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here calls no setResult, so the caller receives RESULT_CANCELED with no
                // extras.
                getActivity().finish();
            }
        });
        ListView listView = view.findViewById(R.id.listview);
        adapter = new AreaAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The tapped position is used directly as an index into areas, the same list the
                // adapter draws from.
                pick(areas.get(position));
            }
        });
        // Runs on every view creation, so a recreated view fetches the list again.
        loadAreas();
    }

    private void loadAreas() {
        RequestExecutor.execute(getActivity(), GetAreaList.createRequest(), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                // Drops the reply if the fragment has been detached meanwhile, because there is no
                // screen left to update or toast on.
                if (getActivity() == null) {
                    return;
                }
                // 200 is the success code. Any other code shows the server's error message and
                // leaves the current list as it was.
                if (baseBean.getResultCode() == 200) {
                    SmsAreaListBean bean = (SmsAreaListBean) baseBean;
                    // Clears first, so a repeated load replaces the areas instead of appending
                    // duplicates.
                    areas.clear();
                    // A null result leaves the list empty instead of throwing.
                    if (bean.getResult() != null) {
                        areas.addAll(bean.getResult());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show2(baseBean.getErrorMsg());
                }
            }
        });
    }

    /**
     * Hands the area back with the request code as result code, which is what the login screens
     * check, and closes the picker.
     */
    private void pick(SmsAreaItem area) {
        Intent data = new Intent();
        // The area is the code string, and num_len is an int the caller reads with getIntExtra.
        data.putExtra(AREA_CODE, area.getArea());
        data.putExtra(AREA_NUM_LEN, area.getNum_len());
        getActivity().setResult(SmsAreaActivity.START_FOR_RESULT_CODE, data);
        // Finishing right after setResult is what delivers the result to the activity that started
        // the picker.
        getActivity().finish();
    }

    /**
     * One row per area, in the platform's two-line list item: the area's name above its code.
     */
    private class AreaAdapter extends BaseAdapter {
        private final Context context;

        AreaAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since items carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates only otherwise. The parent is
            // passed so layout params apply, but the row is not attached, as adapters require.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            SmsAreaItem area = areas.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(area.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(area.getArea());
            return convertView;
        }
    }
}
