/*
 * Shows an avatar clipped to a circle. The load methods pick an image source and a fallback
 * drawable, and onDraw clips whatever the ImageView draws to the largest circle centred in the
 * view. A user's avatar comes from the profile cache, a team's icon from the Team passed in, and
 * "my computer" from a fixed resource.
 */
package com.netease.nim.demo.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import unnamed.ImageLoaderUtil;

/**
 * Round avatar of a chat partner: a user's avatar from the IM profile cache, a team's icon, or
 * the "my computer" icon, each with a built-in picture while the image loads or when there is
 * none.
 */
public class HeadImageView extends ImageView {

    private final Path clip = new Path();

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the avatar of the IM user {@code account}.
     */
    public void loadBuddyAvatar(String account) {
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
        // A user missing from the cache passes a null address to the loader, along with
        // default_icon.
        ImageLoaderUtil.display(this, user != null ? user.getAvatar() : null, R.drawable.default_icon);
    }

    /**
     * Shows the icon of a team; a null team shows the default team picture.
     */
    public void loadTeamIconByTeam(Team team) {
        ImageLoaderUtil.display(this, team != null ? team.getIcon() : null, R.drawable.nim_avatar_group);
    }

    /**
     * Shows the icon of the chat with one's own other devices ("my computer").
     */
    public void loadBuddyMyComputerAvatar() {
        setImageResource(R.drawable.iv_im_my_computer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A view that has not been laid out yet has zero size, and a zero-radius clip would hide
        // everything, so it draws unclipped.
        if (width > 0 && height > 0) {
            clip.reset();
            // A 100 by 60 view gives a circle of radius 30 centred at (50, 30), so a wide view
            // shows a centred disc.
            clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.save();
            // The save and restore pair keeps the clip from affecting anything drawn later on the
            // same canvas.
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
