/*
 * Shows the account settings screen: a masked phone number, a list of linked third-party accounts,
 * and a password row whose action depends on whether a password exists. Every server refresh goes
 * through getUnion, whose response returnGetUnion renders. It reruns after returning from the
 * phone-change screen, after a successful bind or unbind, and on a retry tap. Binding starts a
 * WeChat auth request in doLoinByWx with state "wxBindState". receiver listens for a local
 * "loginbywexin" broadcast with the auth result and passes it as a message to mHandler, which
 * sends the Bind request. loginType carries the tapped row's account type across that round trip.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.module_usercenter.R;
import app.lorvoza.com.saas.module_usercenter.R2;
import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.lib_base.wxapi.WXUtil;
import app.lorvoza.com.saas.module_usercenter.bean.Union;
import app.lorvoza.com.saas.module_usercenter.bean.UnionGetBean;
import app.lorvoza.com.saas.module_usercenter.bean.UnionGetItem;
import app.lorvoza.com.saas.module_usercenter.requests.Bind;
import app.lorvoza.com.saas.module_usercenter.requests.DelUnion;
import app.lorvoza.com.saas.module_usercenter.requests.GetUnion;

import butterknife.BindView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DialogUtil;
import unnamed.ToastUtils;
import unnamed.ButtonClickListener;
import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;

public class SettingsAccountActivity extends BaseActivity1 {

    @BindView(R2.id.btn_clickload)
    Button btn_clickload;

    /**
     * content and ll_nonet are shown one at a time: content after a 200 result, ll_nonet with its
     * retry button after any other result code.
     */
    @BindView(R2.id.content)
    LinearLayout content;//布局 tag

    @BindView(R2.id.phone_settingsaccount)
    TextView phone_settingsaccount;

    @BindView(R2.id.union_area)
    LinearLayout union_area;

    @BindView(R2.id.ll_nonet)
    LinearLayout ll_nonet;

    @BindView(R2.id.listview_setttingsaccount)
    ListView listview;

    @BindView(R2.id.layout_account)
    RelativeLayout phoneView;

    @BindView(R2.id.tv_set)
    TextView tvSet;

    @BindView(R2.id.rl_password)
    RelativeLayout rl_password;

    /**
     * Holds the unmasked number from the last load; only the masked form reaches the screen.
     */
    String tel;
    /**
     * Set from the tapped unbound row just before doLoinByWx, and read only later when the Bind
     * request is built, so it must still hold the right type when the auth result arrives.
     */
    String loginType;

    /**
     * The state sent with the auth request; receiver compares the incoming state with the same
     * literal, not with this field.
     */
    String wxstateTag;

    /**
     * Assigned in onCreate; receiver forwards accepted auth results to it.
     */
    Handler  mHandler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_account;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the back action does anything, and it closes the screen; both menu callbacks are
        // empty.
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                finish();
            }

            @Override
            public void menu2Listener(View view) {

            }

            @Override
            public void menuListener(View view) {

            }
        });

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 234 is matched in onActivityResult, which reloads the data so a
                // changed number shows on return.
                Intent intent = new Intent(SettingsAccountActivity.this,ChangePhoneActivity.class);
                startActivityForResult(intent,234);
            }
        });

        // The first load starts as soon as the screen is created; the loading dialog covers it.
        getUnion();

        // Created with the no-argument constructor inside onCreate, so it uses the main thread's
        // looper and the Bind request is started from the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 2354 is the what value receiver sets; any other message is ignored.
                if (msg.what == 2354) {//微信绑定授权的返回
                    String code = msg.getData().getString("code");
                    String state = msg.getData().getString("state");
                    int errcode = msg.getData().getInt("errcode");
                    // -2 also arrives when the broadcast carried no errcode extra, because
                    // receiver defaults to -2, so a missing code is reported as a cancelled
                    // authorisation.
                    if (errcode == -2) {
                        ToastUtils.show2("取消授权登录");

                    } else if (errcode == 0) {
                        // On success, the code and state go to Bind together with the type stored
                        // earlier in loginType and the configured app id; returnBind shows the
                        // server message and reloads on 200.
                        RequestExecutor.executeRequest(SettingsAccountActivity.this, Bind.createRequest(loginType, code,state, AppConfig.getWxOpenSdkAppId()), new BeanResultObserver() {
                            @Override
                            public void onNext(BaseBean baseBean) {
                                returnBind(baseBean);
                            }
                        });


                    } else {
                        ToastUtils.show2("微信登录授权失败");
                    }

                }
            }
        };

        // Registration comes after mHandler is assigned, so receiver can never run while mHandler
        // is still null.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginbywexin");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Created with the activity, registered at the end of onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("loginbywexin".equals(action)) {
                String code = intent.getStringExtra("code");
                String state = intent.getStringExtra("state");
                // -2 is the fallback when the extra is missing.
                int errcode = intent.getIntExtra("errcode", -2);

                // The three values are copied into a Bundle so the handler sees the same data; the
                // message is built before the state check but is sent only if that check passes.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("code",code);
                bundle.putString("state",state);
                bundle.putInt("errcode",errcode);
                msg.what = 2354;
                msg.setData(bundle);
                // Only results carrying "wxBindState", the state doLoinByWx sets, are forwarded;
                // auth results with any other state are dropped here.
                if ("wxBindState".equals(state)) {//只处理微信绑定的消息
                    mHandler.sendMessage(msg);
                }
            }
        }
    };


      @Override
        public void onDestroy() {
          // Any exception from unregistering is swallowed so super.onDestroy is still reached.
          if (receiver != null) {
              try {
                  LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
              } catch (Exception e) {
                  // ignore
              }
          }
          super.onDestroy();
      }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone-change request code triggers a reload; neither resultCode nor data is
        // checked, so returning by back also reloads.
        if (requestCode == 234) {
            getUnion();

        }
    }

    private void getUnion() {
        // This dialog is closed in onNext just before rendering, and also by onPause.
        DialogUtil.showLoadingDialog(this);
        RequestExecutor.executeRequest(this, GetUnion.createRequest(), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                DialogUtil.dismissLoadingDialog();
                returnGetUnion(baseBean);
            }
        });
    }

    private void returnGetUnion(BaseBean baseBean) {
        // Any result code other than 200 swaps in the no-network layout instead of the content.
        if (baseBean.getResultCode()==200){
            ll_nonet.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            // The cast relies on the GetUnion request producing a UnionGetBean.
            UnionGetBean unionGetBean = (UnionGetBean) baseBean;
            // With a null result, content becomes visible but the phone, link list and password
            // row are left as they were.
            if (unionGetBean.getResult() != null) {
                UnionGetItem unionGetItem = unionGetBean.getResult();

                tel=unionGetItem.getTel();

                // Masking keeps the first three and last four characters of an 11-character
                // number, e.g. "12345678901" becomes "123" + "****" + "8901"; an empty number or
                // any other length leaves the text unchanged.
                if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                    String phone1 = tel.substring(0, 3);
                    String phone2 = tel.substring(7, 11);
                    phone_settingsaccount.setText(phone1 + "****" + phone2);
                }

                if (unionGetItem.getUnion() != null && unionGetItem.getUnion().size() > 0) {
                    ArrayList<Union> unions = unionGetItem.getUnion();
                    // Starts true and turns false only when a "wechat" entry exists while the
                    // WeChat app is not installed; then the whole link area is hidden, not just
                    // that row.
                    boolean hasWechat = true;
                    for (Union union : unions) {
                        if ("wechat".equals(union.getType())) {
                            boolean hasWeChatAppInstalled = WXUtil.isWeChatAppInstalled(this);
                            if (!hasWeChatAppInstalled) {
                                hasWechat = false;
                                break;
                            }
                        }
                    }

                    if (hasWechat) {
                        union_area.setVisibility(View.VISIBLE);
                        // A fresh adapter is built on every load, so the rows always reflect the
                        // latest response.
                        UnionAdapter unionAdapter = new UnionAdapter(unions);
                        listview.setAdapter(unionAdapter);
                    } else {
                        union_area.setVisibility(View.GONE);
                    }


                } else {
                    union_area.setVisibility(View.GONE);
                }

                // A password flag of 0 sends the row to the set-password screen; any other value
                // sends it to the change-password screen. The listener is replaced on each load,
                // so it follows the latest flag.
                if (unionGetItem.getPassword() == 0) {

                    tvSet.setText(R.string.settingpwd);
                    rl_password.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SettingPasswordActivity.startForResult(SettingsAccountActivity.this, false);
                        }
                    });
                } else {
                    tvSet.setText(R.string.modifypwd);
                    rl_password.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        ModifyPasswordActivity.start(SettingsAccountActivity.this);
                        }
                    });
                }

            }
        } else {
            ll_nonet.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            // Retry calls getUnion again, which brings content back once a 200 result arrives.
            btn_clickload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUnion();
                }
            });
        }
    }

    /**
     * Each row shows an icon and a status text; the text is also the bind or unbind control for
     * that account.
     */
    class UnionAdapter extends BaseAdapter{

        ArrayList<Union> unions = new ArrayList<>();

        /**
         * The rows work from a copy, so later changes to the caller's list do not alter them.
         */
        public UnionAdapter(ArrayList<Union> unions) {
            ArrayList<Union> copy = new ArrayList<>();
            copy.addAll(unions);
            this.unions = copy;
        }

        @Override
        public int getCount() {
            return unions.size();
        }

        @Override
        public Object getItem(int position) {
            return unions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; its child views are cached
            // in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SettingsAccountActivity.this).inflate(R.layout.union_item,
                        parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Union item = unions.get(position);
            // Only the "wechat" type gets an icon here.
            if ("wechat".equals(item.getType())) {
                holder.imageView.setImageResource(R.drawable.weixin);
            }

            // stat 0 shows the unbound label in the selected colour; any other stat shows the
            // linked account's name in light gray.
            if (item.getStat()==0) {
                holder.textView.setText("未绑定");
                holder.textView.setTextColor(getResources().getColor(R.color.bottom_selected));
            } else {
                holder.textView.setText(item.getName());
                holder.textView.setTextColor(getResources().getColor(R.color.light_gray));
            }

            // The listener is attached again on every call because recycled rows keep the previous
            // row's listener; it captures this row's item.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an unbound row stores its type in loginType and starts auth; tapping
                    // a bound row asks for confirmation before unlinking.
                    if (item.getStat()==0) {
                        loginType = item.getType();
                        doLoinByWx();
                    } else {
                        DialogUtil.showConfirmDialog(SettingsAccountActivity.this, "解绑微信账号", "解除微信账号后你将无法继续使用它登录账号", "取消", "确认", new ButtonClickListener() {
                            @Override
                            public void OnLeftButtonClicked() {

                            }

                            @Override
                            public void OnRightButtonClicked() {
                                // The unlink request is sent only from the right-hand confirm
                                // button, using the row's type; the left button does nothing.
                                RequestExecutor.executeRequest(SettingsAccountActivity.this, DelUnion.createRequest(item.getType()), new BeanResultObserver() {
                                    @Override
                                    public void onNext(BaseBean baseBean) {
                                        returnDelUnion(baseBean);
                                    }
                                });
                            }
                        });
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }

    private void returnDelUnion(BaseBean baseBean) {
        // The server message is shown whatever the outcome; only a 200 result reloads the list.
        // returnBind below handles bind responses the same way.
        ToastUtils.show2(baseBean.getErrorMsg());
        if (baseBean.getResultCode() ==200)
            getUnion();
    }

    private void returnBind(BaseBean baseBean) {
        ToastUtils.show2(baseBean.getErrorMsg());
        if (baseBean.getResultCode()==200)
            getUnion();
    }

    void doLoinByWx() {

        // A new API object is created and registered with the configured app id on every tap,
        // before the request is sent.
        String wxAppId = AppConfig.getWxOpenSdkAppId();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, wxAppId);
        wxapi.registerApp(wxAppId);
        // Nothing here dismisses this dialog; onPause closes it when the screen leaves the
        // foreground.
        DialogUtil.showLoadingDialog(this);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
         // This value must equal the literal receiver checks, or the auth result is dropped.
         wxstateTag = "wxBindState";
        req.state = wxstateTag;
        wxapi.sendReq(req);

    }

    @Override
    public void onPause() {
        // Closes any loading dialog left open by getUnion or doLoinByWx when the screen leaves the
        // foreground.
        DialogUtil.dismissLoadingDialog();
        super.onPause();
    }

}
