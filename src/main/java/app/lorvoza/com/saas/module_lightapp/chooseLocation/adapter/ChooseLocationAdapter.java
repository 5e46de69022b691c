/*
 * Binds each PoiItem in a location-picking list to a row, choosing the styling from the row's
 * layout position. Row 0 is always drawn as the current location and is checked unless
 * setCurrentDeselected(true) was called. Any other row whose position equals selectedPosition gets
 * the check mark and theme colours, and the rest are plain black. The setters only store values,
 * which take effect the next time rows are bound.
 */
package app.lorvoza.com.saas.module_lightapp.chooseLocation.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_lightapp.R;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

/**
 * 定位选择列表适配器
 */

public class ChooseLocationAdapter extends BaseQuickAdapter {
    // 选中的item的index
    private int selectedPosition = 0;
    /**
     * When true, row 0 loses its check mark and turns black. It starts false, so the first row
     * shows as selected.
     */
    private boolean currentDeselected = false;

    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // Every element is cast to PoiItem, so the data list must hold only PoiItem objects or
        // binding throws ClassCastException.
        bindLocation(holder, (PoiItem) item);
    }

    /**
     * 设置选中的item index
     */
    public void setSelectedPosition(int selectedPosition) {
        // The default 0 equals row 0, which takes its own branch, so while this stays 0 no other
        // row is highlighted.
        this.selectedPosition = selectedPosition;
    }

    /**
     * 设置第一项的选择状态
     *
     * @param currentDeselected 为true表示未选中
     */
    public void setCurrentDeselected(boolean currentDeselected) {
        this.currentDeselected = currentDeselected;
    }

    public ChooseLocationAdapter(int layoutResId, @Nullable ArrayList<PoiItem> data) {
        super(layoutResId, data);
    }

    protected void bindLocation(BaseViewHolder holder, PoiItem item) {
        //当前的位置
        int localPosition = holder.getLayoutPosition();
        // Name and address are set on every row, even though row 0 then hides the name.
        holder.setText(R.id.tv_item_map_location_name, item.toString());
        holder.setText(R.id.tv_item_map_location_address, item.getSnippet());
        // Row 0 is tested first, so selectedPosition never marks it. For example, with
        // selectedPosition 3, row 3 gets the check while row 0 keeps its own check unless
        // currentDeselected is true.
        if (localPosition == 0) {
            //显示当前位置
            TextView tvCurrent = (TextView) holder.getView(R.id.tv_item_map_location_current);
            tvCurrent.setVisibility(View.VISIBLE);
            tvCurrent.setTextColor(mContext.getResources().getColor(R.color.theme));
            //不显示位置名称
            TextView tvLocation = (TextView) holder.getView(R.id.tv_item_map_location_name);
            tvLocation.setVisibility(View.GONE);
            tvLocation.setTextColor(mContext.getResources().getColor(R.color.theme));
            //显示位置
            TextView tvAddress = (TextView) holder.getView(R.id.tv_item_map_location_address);
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setTextColor(mContext.getResources().getColor(R.color.theme));
            //如果可以用，默认选中第一个
            if (!currentDeselected) {
                ((ImageView) holder.getView(R.id.iv_item_selected)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) holder.getView(R.id.iv_item_selected)).setVisibility(View.GONE);
                // Overwrites the theme colours set above, so a deselected row 0 looks like an
                // ordinary row.
                tvCurrent.setTextColor(mContext.getResources().getColor(R.color.font_black));
                tvLocation.setTextColor(mContext.getResources().getColor(R.color.font_black));
                tvAddress.setTextColor(mContext.getResources().getColor(R.color.font_black));
            }
        } else if (localPosition == selectedPosition) {
            ((ImageView) holder.getView(R.id.iv_item_selected)).setVisibility(View.VISIBLE);
            //显示位置
            TextView tvLocation = (TextView) holder.getView(R.id.tv_item_map_location_name);
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setTextColor(mContext.getResources().getColor(R.color.theme));
            ((TextView) holder.getView(R.id.tv_item_map_location_current)).setVisibility(View.GONE);
            //显示地址
            TextView tvAddress = (TextView) holder.getView(R.id.tv_item_map_location_address);
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setTextColor(mContext.getResources().getColor(R.color.theme));

        } else {
            ((ImageView) holder.getView(R.id.iv_item_selected)).setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.tv_item_map_location_current)).setVisibility(View.GONE);

            // Each branch sets the visibility of all four views, so a recycled holder that last
            // showed row 0 or the selected row loses that styling.
            TextView tvLocation = (TextView) holder.getView(R.id.tv_item_map_location_name);
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setTextColor(mContext.getResources().getColor(R.color.font_black));

            TextView tvAddress = (TextView) holder.getView(R.id.tv_item_map_location_address);
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setTextColor(mContext.getResources().getColor(R.color.font_black));

        }
    }
}
