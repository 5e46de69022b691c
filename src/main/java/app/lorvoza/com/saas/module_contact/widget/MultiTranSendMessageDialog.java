/*
 * Shows a confirmation dialog before a message held in TransmitShareData is forwarded to the
 * recipients selected there. The constructor reads that shared state to build the title, a preview
 * of the message (a scaled image or a text summary) and a one-row grid of recipient avatars inside
 * a horizontal scroller. On OK, any text typed in the input box becomes an extra P2P text message
 * tagged with the app name and version and is handed back through TransmitShareData.setExtMessage.
 * The soft keyboard is then hidden, the shared flag is set to true and the OK listener runs. On
 * cancel, the flag is set to false and the optional cancel listener runs.
 */
package app.lorvoza.com.saas.module_contact.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nim.demo.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.demo.utils.CustomMessageAlert;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ImageBoundsUtil;
import unnamed.ImageFileUtil;
import unnamed.ImageLoaderUtil;

public class MultiTranSendMessageDialog extends AlertDialog
        implements DialogInterface.OnClickListener {

    private static final int theme = AlertDialog.THEME_HOLO_LIGHT;
    /**
     * Called on every OK click without a null check, so the constructor must be given a non-null
     * listener.
     */
    private ClickOkListener listener;
    private GridView mGridView;
    private HorizontalScrollView mScrollView;
    private TextView mTvContent;
    private ImageView mIvContent;
    private EditText mEditText;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The constructor registers this object for both buttons, so one method tells them apart
        // by the button id.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Only non-empty input produces an extra message; with an empty box setExtMessage is
            // not called at all.
            if (!TextUtils.isEmpty(mEditText.getText().toString())) {

                // Built with an empty account string and the P2P session type.
                IMMessage message = MessageBuilder.createTextMessage("", SessionTypeEnum.P2P
                , mEditText.getText().toString());

                // A freshly built message can return null here, so a new map is used in that case.
                Map<String, Object> payload = message.getRemoteExtension();
                if (payload == null) {
                    payload = new HashMap<>();
                }
                // Stores the sender tag under key "v", made as app name + "_android_" + version
                // name, e.g. "Name_android_2.0".
                payload.put("v", AppConfig.getAppName() + "_android_" + AppConfig
                        .getVersionName(BaseApplication.getAppContext()));
                message.setRemoteExtension(payload);
                TransmitShareData.setExtMessage(message);
            }
            // Hides the keyboard that the input box may have opened before control passes to the
            // listener.
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            // The flag is set before the listener runs, so the listener already sees it.
            TransmitShareData.setIsShared(true);
            listener.onOkClicked();
        }else if (which == DialogInterface.BUTTON_NEGATIVE){
            TransmitShareData.setIsShared(false);
            // A cancel listener is optional and is called only when one was set.
            if (cancelListener != null)
            cancelListener.onCancelClicked();

        }
    }

    /**
     * Optional; set through setOnCancelClicked and checked for null before use.
     */
    private ClickCancelListener cancelListener;

    public void setOnCancelClicked(ClickCancelListener listener){
        this.cancelListener = listener;

    }
    /**
     * TransmitShareData must already hold the message and the icon list, because both are read
     * here without null checks.
     */
    public MultiTranSendMessageDialog(Context context, ClickOkListener listener) {
        super(context, theme);
        this.listener = listener;

        // Inflating with the dialog's own context applies the dialog theme to the custom layout.
        Context context1 = getContext();

        setButton(BUTTON_POSITIVE, context.getText(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(R.string.cancel), this);
        setIcon(0);

        View v = LayoutInflater.from(context1).inflate(R.layout.dialog_multisend, null, false);
        TextView tv = (TextView) v.findViewById(R.id.texttitle);
        // Zero or one recipient shows the single-send title; two or more show the separate-send
        // title.
        if (TransmitShareData.getIcons().size() <= 1){
            tv.setText(R.string.send_single);
        }else {
            tv.setText(R.string.separater_send);
        }
        mGridView = (GridView) v.findViewById(R.id.contact_select_area_grid);
        mScrollView = (HorizontalScrollView) v.findViewById(R.id.contact_select_area);
        mTvContent = (TextView) v.findViewById(R.id.tv_content);
        mIvContent = (ImageView) v.findViewById(R.id.iv_content);
        mEditText = (EditText) v.findViewById(R.id.et_say);
        // Image messages show a thumbnail and hide the text view; all other types do the reverse.
        if (TransmitShareData.getImMessage().getMsgType() == MsgTypeEnum.image){
            mIvContent.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
            ImageAttachment listAttachment =
                    (ImageAttachment) TransmitShareData.getImMessage().getAttachment();
            int[] bounds;
            // The size is first read from the file at the attachment URL; if the URL is empty or
            // that read returns null, the width and height stored in the attachment are used.
            if (!TextUtils.isEmpty(listAttachment.getUrl())) {
                bounds = ImageFileUtil.readImageSize(new File(listAttachment.getUrl()));
            } else {
                bounds = null;
            }
            if (bounds == null) {
                bounds = new int[] { listAttachment.getWidth(), listAttachment.getHeight() };
            }
            if (bounds != null) {
                // adjust
                ImageBoundsUtil.Bounds newBounds = ImageBoundsUtil.computeBounds(bounds[0], bounds[1],
                        MsgViewHolderThumbBase.getImageMaxEdge(), MsgViewHolderThumbBase.getImageMinEdge());
                mIvContent.setMaxWidth(newBounds.width);
                mIvContent.setMaxHeight(newBounds.height);
            }
            ImageLoaderUtil.display(mIvContent,listAttachment.getUrl(), R.drawable
                    .all_default);
        }else {
            mIvContent.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
            // Non-image messages are shown as the summary text that CustomMessageAlert builds for
            // forwarding.
            mTvContent.setText(CustomMessageAlert.getTransMessageAlert(TransmitShareData
                    .getImMessage()));
        }
        mGridView.setAdapter(new SelectedContractersAdapter());
        // Must run after the views are found, since it sizes mGridView and scrolls mScrollView.
        refreshGridView();
        setView(v);
    }

    /**
     * Lays the grid out as one row with one column per recipient, so it grows sideways inside the
     * scroller. For example, 3 recipients give 3 columns, each dp40 wide with dp4 spacing, inside
     * a grid dp44 × 3 pixels wide.
     */
    private void refreshGridView() {
        int size = TransmitShareData.getIcons().size();

        int length = getContext().getResources().getDimensionPixelSize(R.dimen.dp40);
        int gridviewWidth = getContext().getResources()
                .getDimensionPixelSize(R.dimen.dp44) * size; // 计算GridView的实际宽度


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 设置GridView的布局参数
        mGridView.setColumnWidth(length); // 设置列表项宽
        mGridView.setHorizontalSpacing(getContext().getResources().getDimensionPixelSize(R
                .dimen.dp4)); // 设置列表项水平间距
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size);

        // Posted so it runs after layout, when getWidth is measured; scrolling to the full width
        // brings the last avatar into view.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(mGridView.getWidth(), 0);
            }
        });
    }

    /**
     * The count comes from getIcons, but each row reads getSelected at the same position, so both
     * lists must be the same length and in the same order.
     */
    class SelectedContractersAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return TransmitShareData.getIcons().size();
        }

        @Override
        public Object getItem(int position) {
            return TransmitShareData.getIcons().get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder2;
            View v;
            // New rows are inflated and tagged with a holder; recycled rows reuse the holder from
            // their tag.
            if (convertView == null) {
                viewHolder2 = new ViewHolder2();
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_selected_contracters,
                        null, false);
                viewHolder2.circleImageView = (HeadImageView) v.findViewById(R.id.imageView);
                v.setTag(viewHolder2);
            } else {
                v = convertView;
                viewHolder2 = (ViewHolder2) convertView.getTag();

            }

            // P2P entries load a contact avatar by accid; any other type looks the accid up in
            // TeamDataCache and loads that team's icon.
            if (((ContractsItem) TransmitShareData.getSelected().get(position)).getObj_type() ==
                    TransmitShareData.P2P) {
                viewHolder2.circleImageView.loadBuddyAvatar(((ContractsItem) TransmitShareData.getSelected().get
                        (position)).getAccid());
            } else {
                Team team = TeamDataCache.getInstance().getTeamById(((ContractsItem) TransmitShareData
                        .getSelected().get(position)).getAccid());
                viewHolder2.circleImageView.loadTeamIconByTeam(team);
            }
            return v;
        }

    }

    class ViewHolder2 {
        HeadImageView circleImageView;
    }

    public interface ClickOkListener {
        void onOkClicked();
    }

    public interface ClickCancelListener{
        void onCancelClicked();
    }
}
