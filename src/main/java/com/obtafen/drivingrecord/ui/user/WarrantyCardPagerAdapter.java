/*
 * ViewPager adapter showing one card per WarrantyBean, with the product name and expiry date.
 * setWarrantyData replaces the data and resets mViews to one null slot per entry. instantiateItem
 * inflates and fills a card and stores its CardView in that slot, and destroyItem empties the slot
 * again, so getCardViewAt returns null for pages not currently created. Card clicks report the
 * page position to OnCardItemClickListener.
 */
package com.obtafen.drivingrecord.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.obtafen.commonutils.DateUtil;
import com.obtafen.drivingrecord.R;
import com.obtafen.platformapi.bean.WarrantyBean;

import java.util.ArrayList;
import java.util.List;

public class WarrantyCardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<WarrantyBean> mData;
    private List<CardView> mViews;
    /**
     * Applied as each card's maximum elevation when the card is created; changing it later leaves
     * existing cards untouched.
     */
    private int maxElevationFactor = 9;
    private Context mContext;

    public WarrantyCardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    @Override
    public int getMaxElevationFactor() {
        return maxElevationFactor;
    }

    @Override
    public void setMaxElevationFactor(int maxElevationFactor) {
        this.maxElevationFactor = maxElevationFactor;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that afterwards. The list passed
     * in must be non-null.
     */
    public void setWarrantyData(List<WarrantyBean> data) {
        mData.clear();
        mData.addAll(data);
        mViews.clear();
        // Keeps mViews the same size as mData, so the set(position, …) calls in instantiateItem
        // and destroyItem stay in range.
        for (int i = 0; i < data.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.card_warranty, container, false);
        // The lambda captures this page's position, so a click reports the index the card was
        // built for.
        view.setOnClickListener(v -> {
            if (cardItemClickListener != null) {
                cardItemClickListener.onClick(position);
            }
        });
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);
        ImageView imageView = view.findViewById(R.id.iv_camera_pic);
        TextView textViewDeviceName = view.findViewById(R.id.tv_device_name);
        TextView textViewValidDate = view.findViewById(R.id.tv_valid_date);
        WarrantyBean warrantyBean = mData.get(position);
        String productName = warrantyBean.getProduct_name();
        // expired_time is parsed as seconds and multiplied by 1000 below to give milliseconds; for
        // example, "86400" becomes 86400000 ms. A null or non-numeric value throws here.
        long time = Long.parseLong(warrantyBean.getExpired_time());
        if ("AC009".equals(productName)) {
            imageView.setImageResource(R.drawable.pic_product_ac009);
        } else {
            imageView.setImageResource(R.drawable.pic_product_ac009);
        }
        textViewDeviceName.setText(productName);
        textViewValidDate.setText(DateUtil.longToString(time * 1000, "yyyy-MM-dd"));
        cardView.setMaxCardElevation(maxElevationFactor);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    private void bind(Object item, View view) {
        TextView textViewValidDate = view.findViewById(R.id.tv_valid_date);
        TextView textViewDeviceName = view.findViewById(R.id.tv_device_name);
        ImageView cameraPic = view.findViewById(R.id.iv_camera_pic);
    }

    private OnCardItemClickListener cardItemClickListener;

    public void setOnCardItemClickListener(OnCardItemClickListener cardItemClickListener) {
        this.cardItemClickListener = cardItemClickListener;
    }

    public interface OnCardItemClickListener {

        void onClick(int position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by the inflated view itself, since instantiateItem returns that view
        // as the page object.
        return (view == object);
    }
}
