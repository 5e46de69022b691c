/*
 * Shows the details of a single message passed in the fragment's arguments under the key "bean".
 * All the work happens in onViewCreated. It sets up the title bar with a back icon that calls the
 * activity's onBackPressed. It then fills the title, time and content views from the message,
 * hiding each one whose value is empty. The time is shown relative to now, formatted from the raw
 * ctime string. initView and initPresenter do nothing.
 */
package app.lorvoza.com.saas.module_contact.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.fragment.BaseFragment;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.R2;
import app.lorvoza.com.saas.module_contact.entity.MsgItem;

import butterknife.BindView;

import unnamed.DateUtil;
import unnamed.StringUtil;

public class MessageDetailFragment extends BaseFragment {
    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.time)
    TextView time;
    @BindView(R2.id.content)
    TextView content;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msgdetail;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBarView.setTitleBarText(R.string.message_detail);
        mTitleBarView.setBackIcon(R.drawable.back);
        mTitleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                getActivity().onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });
        // getArguments returns null when the fragment was created without a bundle, so this line
        // needs arguments to be set. A missing "bean" key only skips the block below, leaving the
        // views as the layout defines them.
        MsgItem msgItem = getArguments().getParcelable("bean");
        if(msgItem!=null){
            // Visibility is set in both branches, so each view reflects only the current message's
            // fields.
            if(StringUtil.isEmpty(msgItem.getMessage())){
                title.setVisibility(View.GONE);
            }else{
                title.setVisibility(View.VISIBLE);
                title.setText(msgItem.getMessage());
            }
            if(StringUtil.isEmpty(msgItem.getCtime())){
                time.setVisibility(View.GONE);
            }else{
                time.setVisibility(View.VISIBLE);
                // The raw ctime string goes straight to DateUtil, which turns it into text
                // relative to the current time for display.
                time.setText(DateUtil.formatRelativeTime(getActivity(),msgItem.getCtime()));
            }
            if(StringUtil.isEmpty(msgItem.getContent())){
                content.setVisibility(View.GONE);
            }else{
                content.setVisibility(View.VISIBLE);
                content.setText(msgItem.getContent());
            }
        }
    }

    @Override
    public void initPresenter() {

    }
}
