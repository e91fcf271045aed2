package com.ZallaVo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZallaVo.R;
import com.ZallaVo.UIApplication;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;

/**
 * A RecyclerView.Adapter which displays Android elements and optionally the Native Ads.
 */
public class NativeAdapter extends RecyclerView.Adapter<NativeAdapter.UniversalHolder> {
    Context mContext;
    ViewGroup parent;
    LayoutInflater mInflater;
    // The central item type in the list.
    public static final int ELEMENT = 0;
    // View type for Native Ad
    public static final int NATIVE = 1;
    /**
     * Static, so shared by every adapter. Each native bind takes the next ad round-robin: with 3
     * ads, binds use ads 0, 1, 2, 0 and so on.
     */
    public static int currentNative;

    // The number of elements in the adapter.
    int numOfElements = 0;

    // The position in the list (counted from 1) at which the Native Ad is displayed.
    int elementsToNative = 12;
    /**
     * Static colors that every constructor overwrites. If getNativeColor throws, they keep their
     * previous values.
     */
    public static int nativeAdTitleColor = Color.WHITE;
    public static int nativeAdBottomTitleColor = Color.WHITE;
    protected int width;
    protected FrameLayout.LayoutParams nativeParams;
    protected RelativeLayout.LayoutParams imageNativeParams;

    // The ArrayList which contains the view types in the list, depending also the presence of a native Ad in the list.
    private ArrayList<Integer> types;
    public ArrayList<NativeAd> nativeAds;


    public NativeAdapter(Context context, ArrayList<NativeAd> array) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        try{
        nativeAdBottomTitleColor = UIApplication.getNativeColor(this.mContext);
        nativeAdTitleColor = UIApplication.getNativeColor(this.mContext);
        } catch (Exception e){}
        types = new ArrayList<>();
        nativeAds = array;
        getItemsTypes();

    }

    /**
     * Sizes nativeParams from width: width 100 gives 400 by 95. width defaults to 0, so it must be
     * set first.
     */
    public void setImageNativeParams() {
        nativeParams = new FrameLayout.LayoutParams((int) (width * (4.0f)),
                (int) (width * (0.95)));
    }

    /**
     * Must be called again after numOfElements or nativeAds change; getItemCount and
     * getItemViewType read only types.
     */
    public void getItemsTypes() { // Populate ArrayList that will hold the different item-types in the List, to be used from the Recycler
        types.clear();

        if (nativeAds != null && nativeAds.size() > 0) {

            int adsCounter = 0;

            // One extra slot is reserved for the Native Ad when there are elements enough to reach its position
            while (adsCounter < numOfElements + (numOfElements > 0 && numOfElements + 1 >= elementsToNative ? 1 : 0)) {
                // adsCounter counts from 1, so the ad lands at index elementsToNative - 1. With 20
                // elements and elementsToNative 12 there are 21 slots and index 11 is NATIVE. With
                // 10 elements, 11 < 12 gives 10 ELEMENT slots and no ad. With 11 elements there
                // are 12 slots and the last one is NATIVE.
                adsCounter++;
                if (adsCounter == elementsToNative) {
                    types.add(NATIVE);
                } else {
                    types.add(ELEMENT);
                }
            }

        } else {

            // Without ads every slot is an element.
            for (int i = 0; i < numOfElements; i++) {
                types.add(ELEMENT);
            }

        }
    }

    // The RecyclerView's ViewHolder
    public class UniversalHolder extends RecyclerView.ViewHolder {
        public UniversalHolder(View itemView) {
            super(itemView);
        }

        public void setData(int i) {

        }
    }

    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        if (viewType == NATIVE) { // elements in List are also Native Ads
            return new NativeHolder(mInflater.inflate(R.layout.native_item_dialog, parent, false));
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final UniversalHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    // The RecyclerView's ViewHolder that will set data for the elements in the list
    public class ViewHolder extends UniversalHolder {
        protected int myPosition;

        public ViewHolder(View itemView) {
            super(itemView);

        }

        public void setData(int i) {
            // Positions after the ad slot move back by one to get the element index: with
            // elementsToNative 12, position 12 becomes element 11.
            if (nativeAds != null && nativeAds.size() > 0 && i > elementsToNative - 1) {
                i = i - 1;
            }
            myPosition = i;
        }
    }

    // The RecyclerView's ViewHolder that will set data for the Native Ads in the list
    class NativeHolder extends UniversalHolder {
        TextView txtNativeAdTitle, txtNativeAdButtonTitle;
        ImageView imgNativeAd;
        View viewForRegistration;
        RelativeLayout rlMustViewHolder;
        ProgressBar pbLoading;
        RelativeLayout chView;

        public NativeHolder(View itemView) {
            super(itemView);

            imgNativeAd = itemView.findViewById(R.id.native_ad_icon);
            txtNativeAdButtonTitle = itemView.findViewById(R.id.native_ad_button);
            txtNativeAdTitle = itemView.findViewById(R.id.native_ad_text);
            rlMustViewHolder = itemView.findViewById(R.id.rlMustViewHolder);
            pbLoading = itemView.findViewById(R.id.pgLoading);
            chView = itemView.findViewById(R.id.native_ad_choise_view);
        }

        /**
         * Truncates the title to 20 characters and appends an ellipsis
         */
        private String formatTitleText(String title) {
            // Titles of 21 or more characters become the first 20 plus "…". Null, empty and
            // shorter titles come back unchanged.
            return title != null && !title.equalsIgnoreCase("") && title.length() > 20 ? title.subSequence(0, 20) + "…" : title;
        }

        /**
         * Truncates the call to action text to 25 characters
         */
        private String formatCallToActionText(String title) {
            // Same rule at 25 characters, with no ellipsis added.
            return title != null && !title.equalsIgnoreCase("") && title.length() > 25 ? title.subSequence(0, 25).toString() : title;
        }

        public void setData(int i) {
            // Also prevents a modulo by zero below.
            if (nativeAds == null || nativeAds.size() == 0) {
                return;
            }

            // Post-increment: with currentNative 5 and 3 ads this picks ad 2 and leaves
            // currentNative at 6.
            int adsCounter = currentNative++ % nativeAds.size();

            pbLoading.setVisibility(View.VISIBLE);

            pbLoading.setVisibility(View.VISIBLE);


            ArrayList clickableViews = new ArrayList();
            clickableViews.add(txtNativeAdButtonTitle);
            clickableViews.add(txtNativeAdTitle);
            clickableViews.add(imgNativeAd);



        }
    }
}
