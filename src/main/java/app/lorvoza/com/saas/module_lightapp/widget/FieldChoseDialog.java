/*
 * Shows a bottom-anchored Dialog listing strings for multiple selection and returns the choice as
 * JSON through ResultCallback. The selected row indexes are kept in selectedPositions, which is
 * seeded from initialSelection. Tapping a row flips its check icon and adds or removes its index,
 * and ChoiceAdapter rebuilds rows from the same list. On confirm, the selection count is checked
 * against a count (selectionMode) and a rule kind (selectionLimit: 0 minimum, 1 maximum, 2 exact).
 * If the count fails, a toast is shown; otherwise a FieldChoseBean with err 0 and the sorted
 * indexes is sent. The cancel icon and a dialog cancel both send a SpecialBean with err 5 and msg
 * "cancel".
 */
package app.lorvoza.com.saas.module_lightapp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.FieldChoseBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SpecialBean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ToastUtils;

/**
 * 字段多选对话框
 */

public class FieldChoseDialog extends Dialog {

    private ListView listView;
    private String[] items;
    private int[] initialSelection;
    /**
     * Indexes are kept in tap order and are sorted only when the result is built. Duplicates from
     * initialSelection are kept as given.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * This is the required count taken from the constructor's limit argument. 0 turns the count
     * check off.
     */
    private int selectionMode;
    /**
     * This is the rule kind: 0 for a minimum, 1 for a maximum, 2 for an exact count. Any other
     * value leaves errorMessage unchanged.
     */
    private int selectionLimit;

    public interface ResultCallback {
        void onResult(String args);
    }

    public FieldChoseDialog(Activity context, String title, int limit, String[] items, int[] initialSelection, int selectionLimit, ResultCallback callback) {
        super(context, R.style.ActionSheetDialogStyle);
        activity = context;
        selectionMode = limit;
        this.selectionLimit = selectionLimit;
        this.items = items;
        this.initialSelection = initialSelection;
        if (initialSelection != null && initialSelection.length > 0) {
            for (int i = 0; i < initialSelection.length; i++) {
                selectedPositions.add(initialSelection[i]);
            }
        }

        //设置弹出框内容
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_chose_field, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        selectView = (TextView) view.findViewById(R.id.tv_select);
        cancelView = (ImageView) view.findViewById(R.id.iv_cancel);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ChoiceAdapter());

        titleView.setText(title);

        //设置选择器中选择按钮的点击事件

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count rule is checked again on confirm, so the current selection is used.
                updateErrorMessage();
                // When no check has set errorMessage, it is still null, and
                // TextUtils.isEmpty(null) is true, so confirm goes ahead.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show2(errorMessage);
                    return;
                }
                FieldChoseBean bean = new FieldChoseBean();
                bean.setErr(0);
                bean.setMsg("succeed");
                // The indexes are returned in ascending order, whatever order the rows were tapped
                // in.
                bean.setRes(getSelectedIndexes());
                String s = JSON.toJSONString(bean);
                callback.onResult(s);
                dismiss();
            }
        });

        //设置选择器中取消按钮的点击事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialBean specialBean = new SpecialBean();
                // Err 5 with msg "cancel" is the same payload that the dialog's cancel listener
                // below sends.
                specialBean.setErr(5);
                specialBean.setMsg("cancel");
                callback.onResult(specialBean.toJsonNullRes());
                dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_chose);
                TextView textView = (TextView) view.findViewById(R.id.tv_field);
                // The visibility of the row's icon serves as the toggle state. It matches
                // selectedPositions because getView sets both from that list.
                if (imageView.getVisibility() == View.VISIBLE) {
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                    // Boxing the position makes remove() take the Object overload and delete the
                    // value. remove(int) would delete by index instead.
                    Integer in = new Integer(position);
                    selectedPositions.remove(in);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setTextColor(getContext().getResources().getColor(R.color.bottom_selected));
                    Integer in = new Integer(position);
                    selectedPositions.add(in);
                }

                // The rule is rechecked on every tap but only shown to the user on confirm.
                updateErrorMessage();


            }
        });
        //获取对话框所在的窗体
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置窗口出现和消失的动画
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = -20;//设置y坐标
        // The window spans the full screen width. Its height is the content measured with
        // UNSPECIFIED specs, so the list is not clipped by a default size.
        lp.width = (int) context.getResources().getDisplayMetrics().widthPixels;
        //将属性设置给窗体
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int mHeight = view.getMeasuredHeight();
        lp.height = mHeight;//设置高度

        lp.alpha = 9f; //设置本身透明度

        dialogWindow.setAttributes(lp);
        view.setMinimumWidth(10000);


        setContentView(view);

        // Back or an outside touch sends the same cancel JSON as the cancel icon.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SpecialBean specialBean = new SpecialBean();
                specialBean.setErr(5);
                specialBean.setMsg("cancel");
                callback.onResult(specialBean.toJsonNullRes());
                dismiss();
            }
        });
    }

    //类型ListView的适配器
    class ChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chose_field, null);
                holder.fieldText = (TextView) convertView.findViewById(R.id.tv_field);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_chose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.fieldText.setText(items[position]);

            // The scan only asks whether the position is present, so duplicate entries do not
            // change the result.
            boolean  exist=false;
            for (int i=0;i<selectedPositions.size();i++){
                if (position==selectedPositions.get(i)){
                    exist=true;
                }
            }
            if (exist) {
                holder.fieldText.setTextColor(getContext().getResources().getColor(R.color.bottom_selected));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.fieldText.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Example with selectionMode 2: rule 0 with one selected gives "请至少选择2个", rule 1 with three
     * selected gives "最多只能选择2个", and rule 2 with two selected clears the message.
     */
    private void updateErrorMessage() {
        if (selectionMode != 0) {
            if (selectionLimit == 0) {//最小
                if (selectedPositions.size() < selectionMode) {
                    errorMessage = "请至少选择" + selectionMode + "个";
                } else {
                    errorMessage = "";
                }
            } else if (selectionLimit == 1) {//最大
                if (selectedPositions.size() > selectionMode) {
                    errorMessage = "最多只能选择" + selectionMode + "个";
                } else {
                    errorMessage = "";
                }
            } else if (selectionLimit == 2) {//刚好等于
                if (selectedPositions.size() != selectionMode) {
                    errorMessage = "请选择" + selectionMode + "个";
                } else {
                    errorMessage = "";
                }
            }
        }
    }

    private int[] getSelectedIndexes() {
        int[] result = new int[selectedPositions.size()];
        IntegerComparator comparator = new IntegerComparator();
        // Sorts selectedPositions in place, so the shared list keeps the ascending order
        // afterwards. For example, [3, 0, 2] becomes [0, 2, 3].
        Collections.sort(selectedPositions, comparator);
        for (int i = 0; i < selectedPositions.size(); i++) {
            result[i] = selectedPositions.get(i);
        }
        return result;
    }

    static class ViewHolder {
        TextView fieldText;
        ImageView checkIcon;
    }

    private Activity activity;
    private TextView titleView;
    private TextView selectView;
    private ImageView cancelView;
    private String errorMessage;

    class IntegerComparator implements Comparator {


        @Override
        public int compare(Object lhs, Object rhs) {
            return compareValues((Integer) lhs, (Integer) rhs);
        }

        public int compareValues(Integer item, Integer item2) {
            // Subtraction gives the right sign while the difference fits in an int, which holds
            // for list positions because they are non-negative.
            return item.intValue() - item2.intValue();
        }
    }

}
