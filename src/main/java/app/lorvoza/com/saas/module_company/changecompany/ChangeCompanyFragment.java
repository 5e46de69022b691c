/*
 * Lists the companies the user has joined and those not yet joined. It loads both through
 * ChoseCompanyPresenter and rebuilds the two ListViews from each response. The list is requested
 * when the view is created, on pull-to-refresh, on return from the invite-code screen and after
 * answering an invitation. Tapping an unjoined company remembers its portal and opens
 * JoinCompanyActivity, and a later RESULT_CONFIRM sends responseInvite for that portal. Tapping a
 * joined company other than the current one routes to the company-selection screen with its
 * portal.
 */
package app.lorvoza.com.saas.module_company.changecompany;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment;
import app.lorvoza.com.saas.module_company.R;
import app.lorvoza.com.saas.module_company.R2;
import app.lorvoza.com.saas.module_company.chosecompany.ChoseCompanyContract;
import app.lorvoza.com.saas.module_company.chosecompany.ChoseCompanyModel;
import app.lorvoza.com.saas.module_company.chosecompany.ChoseCompanyPresenter;
import app.lorvoza.com.saas.module_company.chosecompany.CompanyListBean;
import app.lorvoza.com.saas.module_company.chosecompany.CompanyListItem;
import app.lorvoza.com.saas.module_company.chosecompany.JoinCompanyActivity;
import app.lorvoza.com.saas.module_company.invitecode.InviteCodeActivity;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ChannelHelper;
import unnamed.RouteNavigator;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class ChangeCompanyFragment extends BaseFragment<ChoseCompanyPresenter, ChoseCompanyModel> implements ChoseCompanyContract.View {
    @BindView(R2.id.lv_alreadyjoin)
    ListView mlvalreadyJoin;
    @BindView(R2.id.lv_notjoin)
    ListView mlvnotJoin;
    @BindView(R2.id.tv_notjoin)
    TextView mtvnotJoin;
    @BindView(R2.id.tv_joined)
    TextView mtvJoined;
    @BindView(R2.id.iv_back)
    ImageView mIvBack;
    @BindView(R2.id.right)
    TextView mRight;
    @BindView(R2.id.swip)
    SwipeRefreshLayout mSwip;

    private List<CompanyListItem> joinedList;
    private CompanyAdapter joinedAdapter;
    private List<CompanyListItem> unJoinedList;
    private CompanyAdapter unJoinedAdapter;
    /**
     * The portal of the last tapped unjoined company, kept until onActivityResult passes it to
     * responseInvite. It is null if no unjoined company has been tapped yet.
     */
    private String portal;

    /**
     * Extended builds fetch the list for the professional portal through the DZ call. Both calls
     * end in parseResult.
     */
    void requestCompanyList() {
        if (AppConfig.isExtendedBuild()) {
            mPresenter.getCompanyListDZ(AppConfig.getProfessionalPortal());
        } else {
            mPresenter.getCompanyList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestCompanyList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_company;
    }

    @Override
    public void initView() {

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onActivityResult matches request code 108 to reload the list when the
                // invite-code screen returns.
                startActivityForResult(InviteCodeActivity.class, 108);
            }
        });

        mlvnotJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stored before the join screen starts, because onActivityResult takes the portal
                // from this field, not from the result Intent.
                portal = unJoinedList.get(position).getPortal();

                // The position indexes unJoinedList directly, which matches the rows because the
                // adapter holds this same list.
                JoinCompanyActivity.start(getActivity(), unJoinedList.get(position).getInvitation().getInvitee(), unJoinedList.get(position).getName());

            }
        });


        mlvalreadyJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Compares the tapped name with the stored current company name. A match shows a
                // toast and stops, so the current company is not selected again.
                if (joinedList.get(position).getName().equals(SpUtils.getCompanyName())) {
                    ToastUtils.show2("已在当前企业，无需切换");
                    return;
                }

                // Passes the tapped company's portal under ChannelHelper.EXTRA_PORTAL to the
                // /module_company/activity_chose_company route.
                RouteNavigator.getInstance().build("/module_company/activity_chose_company").prepare().withString(ChannelHelper.EXTRA_PORTAL, joinedList.get(position).getPortal()).start();
            }
        });

        mSwip.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mSwip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestCompanyList();
            }
        });


    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked before the request code, so RESULT_CONFIRM from any launched
        // screen triggers responseInvite. Other results reload the list only for request 108.
        if (resultCode == JoinCompanyActivity.RESULT_CONFIRM) {
            mPresenter.responseInvite(portal);
        } else if (requestCode == 108) {
            requestCompanyList();
        }
    }

    /**
     * Stops the refresh spinner on every response, success or not. The null check covers a
     * response that arrives after unbind has cleared the views.
     */
    void parseResult(BaseBean d) {
        if (mSwip != null) {
            mSwip.setRefreshing(false);
        }
        // Only result code 200 rebuilds the lists. Any other code shows the error message in a
        // toast and leaves the current rows in place.
        if (d.getResultCode() == 200) {
            CompanyListBean data = (CompanyListBean) d;
            // A missing or empty joined list hides both its header and its ListView, and the old
            // joinedList and adapter stay as they were.
            if (data.getResult() != null && data.getResult().getJoined() != null && data.getResult().getJoined().size() > 0) {
                mtvJoined.setVisibility(View.VISIBLE);
                mlvalreadyJoin.setVisibility(View.VISIBLE);
                joinedList = new ArrayList<>();
                for (int i = 0; i < data.getResult().getJoined().size(); i++) {
                    CompanyListItem item = data.getResult().getJoined().get(i);
                    // Type 0 makes CompanyAdapter show the add-to-desktop action. Type 1, set
                    // below, shows the join text instead.
                    item.setType(0);
                    joinedList.add(item);
                }
                // Each response gets a new adapter over a new list.
                joinedAdapter = new CompanyAdapter(getActivity(), joinedList);
                mlvalreadyJoin.setAdapter(joinedAdapter);
            } else {
                mtvJoined.setVisibility(View.GONE);
                mlvalreadyJoin.setVisibility(View.GONE);
            }

            if (data.getResult() != null && data.getResult().getUnjoined() != null && data.getResult().getUnjoined().size() > 0) {
                mtvnotJoin.setVisibility(View.VISIBLE);
                mlvnotJoin.setVisibility(View.VISIBLE);
                unJoinedList = new ArrayList<>();
                for (int i = 0; i < data.getResult().getUnjoined().size(); i++) {
                    CompanyListItem item = data.getResult().getUnjoined().get(i);
                    item.setType(1);
                    unJoinedList.add(item);
                }
                unJoinedAdapter = new CompanyAdapter(getActivity(), unJoinedList);
                mlvnotJoin.setAdapter(unJoinedAdapter);
            } else {
                mtvnotJoin.setVisibility(View.GONE);
                mlvnotJoin.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.show2(d.getErrorMsg());
        }
    }

    @Override
    public void onGetCompanyList(BaseBean data) {
        parseResult(data);
    }

    @Override
    public void onGetCompanyListDZ(BaseBean data) {
        parseResult(data);
    }

    /**
     * Shows the server's message whatever the outcome, then reloads so both lists reflect the
     * answer.
     */
    @Override
    public void onInvitedResponsed(BaseBean data) {
        ToastUtils.show2(data.getErrorMsg());
        requestCompanyList();
    }

    /**
     * The remaining contract callbacks are empty, so this screen ignores those responses.
     */
    @Override
    public void onGetInvitedData(BaseBean data) {
    }

    @Override
    public void onLoginCompany(BaseBean data) {

    }

    @Override
    public void onLogoutCompany(BaseBean data) {

    }

    @Override
    public void onExit(BaseBean data) {

    }

    @Override
    public void onGetAdConfig(BaseBean data) {

    }
}
