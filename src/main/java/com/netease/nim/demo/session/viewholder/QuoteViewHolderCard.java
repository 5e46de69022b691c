/*
 * Renders a quote message. Its QuoteAttachment carries a list of quoted entries, shown in a
 * ListView, and a send-info text, shown in a TextView. bindContentView swaps in the attachment's
 * list when it has one and installs a new QuoteAdapter. That adapter reads the list field on every
 * call, so what it shows follows that field. Long-pressing a list row is passed to the message
 * adapter's event listener as a long click on the whole message.
 */
package com.netease.nim.demo.session.viewholder;

import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.emoji.MoonUtil;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.uikit.session.bean.QuoteMessageBean;
import com.netease.uikit.session.extention.QuoteAttachment;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimeFormatter;

/**
 * Card消息
 */
public class QuoteViewHolderCard extends MsgViewHolderBase {

    private ListView listView;
    private TextView textView;
    /**
     * QuoteAdapter reads this field live. It starts empty, so the count is 0 until bindContentView
     * assigns an attachment's list.
     */
    private List<QuoteMessageBean> list = new ArrayList<>();

    public QuoteViewHolderCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_quote_item_card;
    }

    @Override
    protected void inflateContentView() {
        listView = (ListView) findViewById(R.id.listview);
        // Returning true consumes the long press even when there is no event listener. Without the
        // forwarding, a long press on a row would not reach the message's long-click handling.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (getMsgAdapter().getEventListener() != null) {
                    getMsgAdapter().getEventListener().onViewHolderLongClick(contentContainer, view, message);
                }
                return true;
            }
        });
        textView = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void bindContentView() {
        QuoteAttachment quoteAttachment = (QuoteAttachment) message.getAttachment();
        // A missing attachment or data returns before the list, the text or the adapter are
        // touched.
        if (quoteAttachment == null || quoteAttachment.getData() == null) {
            return;
        }
        if (quoteAttachment.getData().getList() != null) {
            list = quoteAttachment.getData().getList();
        }
        if (quoteAttachment.getData().getSendInfo() != null) {
            if (!TextUtils.isEmpty(quoteAttachment.getData().getSendInfo().getContent())) {
                // Both branches render the same send-info content. The force-push list only
                // decides which branch runs.
                if (message.getMemberPushOption() != null && message.getMemberPushOption().getForcePushList() != null && message.getMemberPushOption().getForcePushList().size() > 0) {
                    String pushTag = quoteAttachment.getData().getSendInfo().getContent();
                    MoonUtil.identifyFaceExpression(NimUIKit.getContext(), textView, pushTag, ImageSpan.ALIGN_BOTTOM);
                }else {
                    MoonUtil.identifyFaceExpression(NimUIKit.getContext(), textView, quoteAttachment.getData().getSendInfo().getContent(), ImageSpan.ALIGN_BOTTOM);
                }
            }
        }
        // A new adapter on each bind makes the ListView read the current list again.
        QuoteAdapter adapter = new QuoteAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    class QuoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated without attaching them to a parent, and the ListView adds them
                // itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nim_message_quote, null, false);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getName_cn());
            String times = list.get(position).getTime();
            // A time containing a dot is cut to its first 10 characters before parsing, for
            // example "1600000000.123" becomes "1600000000". A time without a dot is parsed whole,
            // and a non-numeric time makes Long.valueOf throw.
            if (list.get(position).getTime().contains(".")) {
                times = list.get(position).getTime().substring(0, 10);
            }
            holder.time.setText(TimeFormatter.formatTime(Long.valueOf(times)));
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), holder.content, list.get(position).getContent(), ImageSpan.ALIGN_BOTTOM);
            return convertView;
        }
    }

    /**
     * Stored with setTag so that reused rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
    }
}
