/*
 * Supplies one page of at most eight sticker cells from a category's sticker list, starting at
 * startIndex, to an AdapterView. Each cell loads its image with Glide when the resolved path ends
 * in .gif and otherwise through ImageLoaderHelper. Each cell also stores its StickerItem as a view
 * tag, which the touch and click handlers read back. In the category named "dsj" a press is timed:
 * a background thread polls every 100 ms and, once 500 ms pass while the finger is still down,
 * posts a preview popup to the main thread. In that category a release before 500 ms selects the
 * sticker, while a later release or a cancel closes the popup; other categories select on a plain
 * click.
 */
package com.netease.nim.demo.emoji;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.bumptech.glide.Glide;
import com.netease.nim.demo.utils.PopWindowForSticker;

import unnamed.ImageLoaderHelper;
import unnamed.PreviewConstants;
import unnamed.LogUtil;
import unnamed.StringUtil;

public class StickerAdapter extends BaseAdapter {

    private Context context;
    private StickerCategory category;
    private IEmoticonSelectedListener listener;
    private int startIndex;
    /**
     * Time of the last ACTION_DOWN and the latest time seen by the polling thread; on release
     * their difference decides between selecting the sticker and closing the preview.
     */
    long downTime = 0;
    long thisTime = 0;
    /**
     * True while a press is in progress; clearing it on up, move or cancel ends the polling loop
     * at its next check.
     */
    boolean onBtnTouch = false;
    /**
     * Main-looper handler so popup calls made from the polling thread run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public StickerAdapter(Context context, StickerCategory category, int startIndex) {
        this.context = context;
        this.category = category;
        this.startIndex = startIndex;
    }

    public StickerAdapter(IEmoticonSelectedListener listener, Context context, StickerCategory category, int startIndex) {
        this.context = context;
        this.category = category;
        this.startIndex = startIndex;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Counts the stickers left from startIndex, capped at eight per page; for example 20
        // stickers with startIndex 16 give 4 cells.
        return Math.min(category.getStickers().size() - startIndex, 8);
    }

    @Override
    public Object getItem(int index) {
        // Positions are relative to this page, so they are shifted by startIndex into the full
        // category list.
        return category.getStickers().get(startIndex + index);
    }

    @Override
    public long getItemId(int part) {
        // The id is the sticker's absolute index in the category, not its page position.
        return startIndex + part;
    }


    @Override
    public View getView(int part, View view, ViewGroup parent) {
        StickerViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.nim_sticker_picker_view, null);
            holder = new StickerViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.sticker_thumb_image);
            holder.descLabel = (TextView) view.findViewById(R.id.sticker_desc_label);
            view.setTag(holder);
        } else {
            holder = (StickerViewHolder) view.getTag();
        }

        // Absolute position in the category; past the end, the cell is returned without binding
        // any sticker.
        int index = startIndex + part;
        if (index >= category.getStickers().size()) {
            return view;
        }

        final StickerItem sticker = category.getStickers().get(index);
        // The handlers read the sticker from this tag, so they always act on whatever item is
        // currently bound to a recycled cell.
        view.setTag(R.id.convertview,sticker);
        if (sticker == null) {
            return view;
        }
        String path = StickerManager.getInstance().getStickerBitmapUri(sticker.getCategory(), sticker.getName());

        // Paths ending in .gif go to Glide with an asset URL built from category and name; an
        // empty path or any other extension goes to ImageLoaderHelper with options built for 64
        // dp.
        if (!StringUtil.isEmpty(path) && path.endsWith(".gif")) {
            String url = "file:///android_asset/sticker/" + sticker.getCategory() + "/" + sticker.getName();
            Glide.with(context).load(url).into(holder.imageView);
        } else {
            ImageLoaderHelper.getInstance().display(path, holder.imageView, StickerManager.getInstance()
                    .getStickerImageOptions(PreviewConstants.dpToPx(64.0F)));
        }
        holder.descLabel.setVisibility(View.GONE);

        if ("dsj".equals(category.getName())) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View vTemp, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        onBtnTouch = false;
                        // thisTime is written only by the polling thread, so a release whose last
                        // poll is within 500 ms of the press counts as a tap; for example, a press
                        // at t with a last poll at t+300 gives 300 < 500 and selects the sticker.
                        if (thisTime - downTime < 500) {
                            final StickerItem st = (StickerItem) vTemp.getTag(R.id.convertview);
                            listener.onStickerSelected(st.getCategory(), st.getName());
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PopWindowForSticker.closeWindowPop();
                                }
                            });
                        }
                        LogUtil.e("action", "up");
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        LogUtil.e("action", "down");
                        // Returning true below claims the gesture, so the later MOVE, UP and
                        // CANCEL events reach this listener.
                        downTime = System.currentTimeMillis();
                        onBtnTouch = true;

                        Thread thread = new Thread() {

                            @Override
                            public void run() {
                                // Sleeps 100 ms per round until the press ends or 500 ms elapse;
                                // at the threshold it posts the preview popup for the tagged
                                // sticker and exits, so each thread opens the popup at most once.
                                while (onBtnTouch) {
                                    thisTime = System.currentTimeMillis();
                                    LogUtil.e("action", "thread");
                                    if (thisTime - downTime < 500) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                PopWindowForSticker.showPopSticker((StickerItem) vTemp.getTag(R.id.convertview), vTemp);
                                            }
                                        });
                                        break;
                                    }
                                }
                            }
                        };

                        thread.start();
                        //用户按下后马上开启线程进入循环。刚start肯定小于500毫秒，继续循环。一旦松开手跳出循环。
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        LogUtil.e("action", "move");
                        // Any movement stops the polling, so a drag before 500 ms never opens the
                        // preview; the event is not consumed.
                        onBtnTouch = false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        LogUtil.e("action", "cancel");
                        // Cancel ends the polling and closes any preview already shown.
                        onBtnTouch = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                PopWindowForSticker.closeWindowPop();
                            }
                        });
                    }
                    return false;
                }
            });
        } else {
            // Categories other than "dsj" select on click, reading the sticker from the cell's
            // tag.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerItem st = (StickerItem) v.getTag(R.id.convertview);
                    listener.onStickerSelected(st.getCategory(), st.getName());

                }
            });
        }
        return view;
    }

    /**
     * Caches the two child views of an inflated cell so recycled cells skip findViewById.
     */
    class StickerViewHolder {
        public ImageView imageView;
        public TextView descLabel;
    }
}
