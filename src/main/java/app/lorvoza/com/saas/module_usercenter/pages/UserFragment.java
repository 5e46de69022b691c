/*
 * Builds the personal-center screen from a server response. Once the view exists, initData sends
 * the user-info request, and returnPersonInfo turns the reply into rows inside container. The
 * reply's show_order.modules array names, in order, the top-level objects to render. Each object
 * gives an optional title and a detail array whose entries pick one of four row layouts by
 * template_type. Rows can open a routed URL on tap, and rows of the first three layouts can carry
 * a collapsible list of extra items. Click handlers route with the context saved in onAttach.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.entity.BeanForJsonString;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.lib_base.widget.MoreViewAdapter;
import app.lorvoza.com.saas.lib_base.widget.MoreViewBean;
import app.lorvoza.com.saas.module_usercenter.R;
import app.lorvoza.com.saas.module_usercenter.requests.GetUserInfo;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderUtil;
import unnamed.RequestExecutor;
import unnamed.ResultCallback;
import unnamed.ToastUtils;
import unnamed.UrlRouter;

public class UserFragment extends BaseFragment1 {
    /**
     * Filled from the fragment_user layout by the Butterknife annotation. container receives every
     * row built in returnPersonInfo.
     */
    @BindView(R.id.sc)
    ScrollView sc;
    @BindView(R.id.container)
    LinearLayout container;

    /**
     * Kept from onAttach so the row click listeners, which run long after returnPersonInfo
     * returns, have a context to route with.
     */
    Context mContext;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void initView() {
        initTitleBar();
        mTitleBarView.setTitleBarText(R.string.main_tab_personal);
        mTitleBarView.setBackIcon(R.drawable.back);
    }

    @Override
    public void menuListener(View v) {
        super.menuListener(v);
    }

    /**
     * Starts the load only after the view exists, because the response handler writes into
     * container. Each new view creation issues a fresh request.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Resume reports the fragment as shown and pause reports it as hidden, so whatever
     * onHiddenChanged does also follows the lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        onHiddenChanged(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        onHiddenChanged(true);
    }

    /**
     * Sends GetUserInfo through RequestExecutor with the host activity and hands each result from
     * onNext to returnPersonInfo. Only onNext is overridden here.
     */
    private void initData() {
        RequestExecutor.execute(getActivity(), GetUserInfo.createRequest(), new ResultCallback() {
            @Override
            public void onNext(BeanForJsonString beanForJsonString) {
                returnPersonInfo(beanForJsonString);
            }
        });
    }

    /**
     * Acts on the result code. 200 rebuilds the rows, and 400 and 600 show the server's error
     * message. Any other code leaves the screen as it was.
     */
    private void returnPersonInfo(BeanForJsonString beanForJsonString) {
        switch (beanForJsonString.getResultCode()) {
            case 200:
                // Clearing first keeps a repeated response from appending a second copy of every
                // row.
                container.removeAllViews();
                JsonObject jsonObject = beanForJsonString.getJsonElement().getAsJsonObject();
                // Expects show_order.modules to be an array of strings. Each string is the key of
                // a sibling object that holds that module's title and detail. For example, modules
                // ["a","b"] renders jsonObject.a and then jsonObject.b, in that order.
                JsonArray modules = jsonObject.getAsJsonObject("show_order").getAsJsonArray("modules");
                for (int m = 0; m < modules.size(); m++) {
                    JsonObject moduleElement = (JsonObject) jsonObject.getAsJsonObject(modules.get(m).getAsString());
                    // An empty title skips the header view, so a module can start directly with
                    // its rows. The title field itself must still be present as a string.
                    if (!TextUtils.isEmpty(moduleElement.get("title").getAsString())) {
                        // Inflated without a parent so it can be added to container afterwards.
                        // Layout attributes on the XML root are therefore not applied.
                        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.module_title, null, false);
                        TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
                        tvTitle.setText(moduleElement.get("title").getAsString());
                        container.addView(titleView);
                    }
                    JsonArray detailArr = moduleElement.getAsJsonArray("detail");
                    for (int i = 0; i < detailArr.size(); i++) {
                        // Each detail entry must carry click, template_type and more, which are
                        // all read before the layout branch.
                        final boolean click = detailArr.get(i).getAsJsonObject().get("click").getAsBoolean();
                        int type = detailArr.get(i).getAsJsonObject().get("template_type").getAsInt();

                        Gson gson = new Gson();
                        // Gson needs a TypeToken here because a generic list type cannot be passed
                        // as a plain class.
                        Type listType = new TypeToken<ArrayList<MoreViewBean.MoreViewItem>>() {
                        }.getType();
                        // A "more" value that is an empty array gives an empty list, which the
                        // check further down treats like null, so no extra list is set up.
                        final List<MoreViewBean.MoreViewItem> moreViewList = gson.fromJson(detailArr.get(i).getAsJsonObject().get("more").getAsJsonArray().toString(), listType);
                        // Layout 1 shows an icon, title text and an optional more list.
                        if (type == 1) {
                            View oneTypeView = LayoutInflater.from(getContext()).inflate(R.layout.module_type_one, null, false);
                            TextView tvText = (TextView) oneTypeView.findViewById(R.id.tv_text);
                            CircleImageView ivIcon = (CircleImageView) oneTypeView.findViewById(R.id.iv_icon);
                            ImageView ivMore = (ImageView) oneTypeView.findViewById(R.id.iv_more);
                            View viewLeft = oneTypeView.findViewById(R.id.view_left);
                            View viewRight = oneTypeView.findViewById(R.id.view_right);
                            View moreOneView = oneTypeView.findViewById(R.id.more_view);
                            final TextView tvMoreOne = (TextView) oneTypeView.findViewById(R.id.tv_more);
                            final ListView lvMoreOne = (ListView) oneTypeView.findViewById(R.id.lv_more);
                            // The line is looked up inside more_view rather than the whole row, so
                            // it resolves to the line under the more prompt.
                            final View lineMoreOne = moreOneView.findViewById(R.id.look_more_line);
                            tvText.setText(detailArr.get(i).getAsJsonObject().get("title").getAsString());
                            // Loads the entry's icon URL into the circular view, passing
                            // default_icon as the fallback drawable.
                            ImageLoaderUtil.display(ivIcon, detailArr.get(i).getAsJsonObject().get("icon").getAsString(), R.drawable.default_icon);
                            // Captured as finals so the listener created below reads this entry's
                            // values after the loop has moved on.
                            final String gotoUrl = detailArr.get(i).getAsJsonObject().get("goto_url").getAsString();
                            final String info = detailArr.get(i).getAsJsonObject().get("info").getAsString();
                            String alignment = detailArr.get(i).getAsJsonObject().get("alignment").getAsString();
                            // Alignment gives weight 1.0 to the spacer on the opposite side so it
                            // absorbs the spare width. "left" stretches viewRight and pushes the
                            // content left, and "right" stretches viewLeft. Any other value keeps
                            // both spacers as inflated.
                            if ("left".equals(alignment)) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                viewRight.setLayoutParams(layoutParams);
                            } else if ("right".equals(alignment)) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                viewLeft.setLayoutParams(layoutParams);
                            }
                            // Only clickable rows show the arrow and get a listener. A tap opens
                            // gotoUrl, adding info under the key "info" when info is non-empty. An
                            // empty gotoUrl shows the no_information toast instead of routing.
                            if (click) {
                                ivMore.setVisibility(View.VISIBLE);
                                oneTypeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(gotoUrl)) {
                                            if (!TextUtils.isEmpty(info)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", info);
                                                UrlRouter.openUrlWithBundle(mContext, gotoUrl, bundle);
                                            } else {
                                                UrlRouter.openUrlWithBundle(mContext, gotoUrl, null);
                                            }
                                        } else {
                                            ToastUtils.showWithDuration(getString(R.string.no_information), Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            } else {
                                ivMore.setVisibility(View.GONE);
                            }
                            // A non-empty more list starts collapsed: the tvMore prompt and its
                            // line are shown while the list stays hidden until the prompt is
                            // tapped. With a null or empty list, the more_view block keeps its
                            // inflated visibility.
                            if (moreViewList != null && moreViewList.size() > 0) {
                                moreOneView.setVisibility(View.VISIBLE);
                                tvMoreOne.setVisibility(View.VISIBLE);
                                lineMoreOne.setVisibility(View.VISIBLE);
                                lvMoreOne.setVisibility(View.GONE);
                                lvMoreOne.setAdapter(new MoreViewAdapter(getContext(), moreViewList));
                                lvMoreOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Items whose isClick is false ignore taps. Clickable
                                        // items route to their goto_url, or show a fixed toast
                                        // when goto_url is empty.
                                        if (moreViewList.get(position).isClick()) {
                                            if (!TextUtils.isEmpty(moreViewList.get(position).getGoto_url())) {
                                                UrlRouter.openUrl(mContext, moreViewList.get(position).getGoto_url());
                                            } else {
                                                ToastUtils.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                });
                            }
                            // Expanding is one-way: the prompt and line are hidden and the list is
                            // shown, and nothing here collapses it again.
                            tvMoreOne.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tvMoreOne.setVisibility(View.GONE);
                                    lineMoreOne.setVisibility(View.GONE);
                                    lvMoreOne.setVisibility(View.VISIBLE);
                                }
                            });
                            container.addView(oneTypeView);
                        } else if (type == 2) {
                            View twoTypeView = LayoutInflater.from(getContext()).inflate(R.layout.module_type_two, null, false);
                            TextView tvText = (TextView) twoTypeView.findViewById(R.id.tv_text);
                            CircleImageView ivIcon = (CircleImageView) twoTypeView.findViewById(R.id.iv_icon);
                            ImageView ivMore = (ImageView) twoTypeView.findViewById(R.id.iv_more);
                            View viewLeft = twoTypeView.findViewById(R.id.view_left);
                            View viewRight = twoTypeView.findViewById(R.id.view_right);
                            View moreTwoView = twoTypeView.findViewById(R.id.more_view);
                            final TextView tvMoreTwo = (TextView) twoTypeView.findViewById(R.id.tv_more);
                            final ListView lvMoreTwo = (ListView) twoTypeView.findViewById(R.id.lv_more);
                            final View lineMoreTwo = moreTwoView.findViewById(R.id.look_more_line);
                            tvText.setText(detailArr.get(i).getAsJsonObject().get("title").getAsString());
                            ImageLoaderUtil.display(ivIcon, detailArr.get(i).getAsJsonObject().get("icon").getAsString(), R.drawable.default_icon);
                            final String gotoUrl = detailArr.get(i).getAsJsonObject().get("goto_url").getAsString();
                            final String info = detailArr.get(i).getAsJsonObject().get("info").getAsString();
                            String alignment = detailArr.get(i).getAsJsonObject().get("alignment").getAsString();
                            if ("left".equals(alignment)) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                viewRight.setLayoutParams(layoutParams);
                            } else if ("right".equals(alignment)) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                viewLeft.setLayoutParams(layoutParams);
                            }
                            if (click) {
                                ivMore.setVisibility(View.VISIBLE);
                                twoTypeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(gotoUrl)) {
                                            if (!TextUtils.isEmpty(info)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", info);
                                                UrlRouter.openUrlWithBundle(mContext, gotoUrl, bundle);
                                            } else {
                                                UrlRouter.openUrlWithBundle(mContext, gotoUrl, null);
                                            }
                                        } else {
                                            ToastUtils.showWithDuration(getString(R.string.no_information), Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            } else {
                                ivMore.setVisibility(View.GONE);
                            }
                            if (moreViewList != null && moreViewList.size() > 0) {
                                moreTwoView.setVisibility(View.VISIBLE);
                                tvMoreTwo.setVisibility(View.VISIBLE);
                                lineMoreTwo.setVisibility(View.VISIBLE);
                                lvMoreTwo.setVisibility(View.GONE);
                                lvMoreTwo.setAdapter(new MoreViewAdapter(getContext(), moreViewList));
                                lvMoreTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (moreViewList.get(position).isClick()) {
                                            if (!TextUtils.isEmpty(moreViewList.get(position).getGoto_url())) {
                                                UrlRouter.openUrl(mContext, moreViewList.get(position).getGoto_url());
                                            } else {
                                                ToastUtils.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                });
                            }
                            tvMoreTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tvMoreTwo.setVisibility(View.GONE);
                                    lineMoreTwo.setVisibility(View.GONE);
                                    lvMoreTwo.setVisibility(View.VISIBLE);
                                }
                            });
                            container.addView(twoTypeView);
                        } else if (type == 3) {
                            // Layout 3 has no icon and shows the title and info as left and right
                            // text, with the same alignment, click and more-list handling as the
                            // first two layouts.
                            View threeTypeView = LayoutInflater.from(getContext()).inflate(R.layout.module_type_three, null, false);
                            TextView tvTextLeft = (TextView) threeTypeView.findViewById(R.id.tv_text_left);
                            TextView tvTextRight = (TextView) threeTypeView.findViewById(R.id.tv_text_right);
                            ImageView ivMore = (ImageView) threeTypeView.findViewById(R.id.iv_more);
                            View viewLeft = threeTypeView.findViewById(R.id.view_left);
                            View viewRight = threeTypeView.findViewById(R.id.view_right);
                            View moreThreeView = threeTypeView.findViewById(R.id.more_view);
                            final TextView tvMoreThree = (TextView) threeTypeView.findViewById(R.id.tv_more);
                            final ListView lvMoreThree = (ListView) threeTypeView.findViewById(R.id.lv_more);
                            final View lineMoreThree = moreThreeView.findViewById(R.id.look_more_line);
                            String title = detailArr.get(i).getAsJsonObject().get("title").getAsString();
                            tvTextLeft.setText(title);
                            // The same info field is read again further down as infoStr, which is
                            // the value put in the bundle on tap.
                            String info = detailArr.get(i).getAsJsonObject().get("info").getAsString();
                            tvTextRight.setText(info);
                            // When the title equals this fixed literal and info is empty, the
                            // right-hand text is replaced by a fixed prompt and recoloured with
                            // bottom_selected.
                            if ("手机".equals(title) && TextUtils.isEmpty(info)) {
                                tvTextRight.setText("点击绑定");
                                tvTextRight.setTextColor(getResources().getColor(R.color.bottom_selected));
                            }
                            final String gotoUrl = detailArr.get(i).getAsJsonObject().get("goto_url").getAsString();
                            final String infoStr = detailArr.get(i).getAsJsonObject().get("info").getAsString();
                            String alignment = detailArr.get(i).getAsJsonObject().get("alignment").getAsString();
                            if ("left".equals(alignment)) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                viewRight.setLayoutParams(layoutParams);
                            } else if ("right".equals(alignment)) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                viewLeft.setLayoutParams(layoutParams);
                            }
                            if (click) {
                                ivMore.setVisibility(View.VISIBLE);
                                threeTypeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(gotoUrl)) {
                                            if (!TextUtils.isEmpty(infoStr)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", infoStr);
                                                UrlRouter.openUrlWithBundle(mContext, gotoUrl, bundle);
                                            } else {
                                                UrlRouter.openUrlWithBundle(mContext, gotoUrl, null);
                                            }
                                        } else {
                                            ToastUtils.showWithDuration(getString(R.string.no_information), Toast.LENGTH_SHORT);
                                        }

                                    }
                                });
                            } else {
                                ivMore.setVisibility(View.GONE);
                            }
                            if (moreViewList != null && moreViewList.size() > 0) {
                                moreThreeView.setVisibility(View.VISIBLE);
                                tvMoreThree.setVisibility(View.VISIBLE);
                                lineMoreThree.setVisibility(View.VISIBLE);
                                lvMoreThree.setVisibility(View.GONE);
                                lvMoreThree.setAdapter(new MoreViewAdapter(getContext(), moreViewList));
                                lvMoreThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (moreViewList.get(position).isClick()) {
                                            if (!TextUtils.isEmpty(moreViewList.get(position).getGoto_url())) {
                                                UrlRouter.openUrl(mContext, moreViewList.get(position).getGoto_url());
                                            } else {
                                                ToastUtils.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                });
                            }
                            tvMoreThree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tvMoreThree.setVisibility(View.GONE);
                                    lineMoreThree.setVisibility(View.GONE);
                                    lvMoreThree.setVisibility(View.VISIBLE);
                                }
                            });
                            container.addView(threeTypeView);
                        } else if (type == 4) {
                            // Layout 4 is a card with heading, subheading and a time range. It has
                            // no alignment handling and no more list, only the click routing.
                            View fourTypeView = LayoutInflater.from(getContext()).inflate(R.layout.module_type_four, null, false);
                            TextView tvTop = (TextView) fourTypeView.findViewById(R.id.tv_top);
                            TextView tvMiddle = (TextView) fourTypeView.findViewById(R.id.tv_middle);
                            TextView tvBottom = (TextView) fourTypeView.findViewById(R.id.tv_bottom);
                            ImageView ivIcon = (ImageView) fourTypeView.findViewById(R.id.iv_icon);
                            ImageView ivMore = (ImageView) fourTypeView.findViewById(R.id.iv_more);
                            tvTop.setText(detailArr.get(i).getAsJsonObject().get("heading").getAsString());
                            tvMiddle.setText(detailArr.get(i).getAsJsonObject().get("subheading").getAsString());
                            // Joins start_time and end_time with a hyphen, so "a" and "b" display
                            // as "a-b". Both fields must be present as strings.
                            tvBottom.setText(detailArr.get(i).getAsJsonObject().get("start_time").getAsString() + "-" + detailArr.get(i).getAsJsonObject().get("end_time").getAsString());
                            // Uses icon_default_logo as the fallback drawable, unlike the
                            // default_icon passed by layouts 1 and 2.
                            ImageLoaderUtil.display(ivIcon, detailArr.get(i).getAsJsonObject().get("icon").getAsString(), R.drawable.icon_default_logo);
                            final String gotoUrl = detailArr.get(i).getAsJsonObject().get("goto_url").getAsString();
                            final String infoStr = detailArr.get(i).getAsJsonObject().get("info").getAsString();
                            if (click) {
                                ivMore.setVisibility(View.VISIBLE);
                                fourTypeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(gotoUrl)) {
                                            if (!TextUtils.isEmpty(infoStr)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("info", infoStr);
                                                UrlRouter.openUrlWithBundle(mContext, gotoUrl, bundle);
                                            } else {
                                                UrlRouter.openUrlWithBundle(mContext, gotoUrl, null);
                                            }
                                        } else {
                                            ToastUtils.showWithDuration(getString(R.string.no_information), Toast.LENGTH_SHORT);
                                        }

                                    }
                                });
                            } else {
                                ivMore.setVisibility(View.GONE);
                            }
                            container.addView(fourTypeView);
                        }
                        // A divider goes between entries, not after the last one; three entries
                        // get dividers after indices 0 and 1. It is added whatever the
                        // template_type, so an entry that matches none of the four branches adds
                        // no row but still gets its divider.
                        if (i < detailArr.size() - 1) {
                            View lineView = LayoutInflater.from(getContext()).inflate(R.layout.module_line_view, null, false);
                            container.addView(lineView);
                        }
                    }
                    // The same rule applies between modules: a separate view follows each module
                    // except the last, so two modules get one separator.
                    if (m < modules.size() - 1) {
                        View separateView = LayoutInflater.from(getContext()).inflate(R.layout.module_separate_view, null, false);
                        container.addView(separateView);
                    }
                }
                break;
            // Both codes leave the rows from any earlier success in place, because container is
            // cleared only in the 200 branch.
            case 400:
            case 600:
                //提示错误信息
                String errorResultMsg = beanForJsonString.getErrorMsg();
                ToastUtils.show2(errorResultMsg);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
