/*
 * Builds a grid of service cells, each showing a title and an icon layered over a colored
 * background. The background is the app theme color when the service is active and the inactive
 * gray otherwise. getView reinflates a cell unless the recycled view's id equals the icon id at
 * that position. Each new cell is stamped with that id so a later recycle can be matched.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jauker.widget.BadgeView;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.ServicesIconsBean;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ServicesIconsBean> servicesIcons;

    public GridViewAdapter(Context context, ArrayList<ServicesIconsBean> servicesIcons) {
        this.context = context;
        this.servicesIcons = servicesIcons;
    }

    @Override
    public int getCount() {
        // servicesIcons must not be null, because the count is read directly from it.
        return servicesIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // inflates and binds a grid icon cell; a recycled cell is reused only for its own service
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // For example, a cell inflated for icon id 7 and recycled for a position whose icon id is
        // 9 is rebuilt from scratch.
        if (convertView == null || convertView.getId() != servicesIcons.get(position).getIconId()) {
            grid = new View(context);
            grid = inflater.inflate(R.layout.gridview_icon_layout, null);
            // The view id is the icon id of the position that inflated this cell, so a recycled
            // cell tells which service it shows.
            grid.setId(servicesIcons.get(position).getIconId());
            Log.d("", "Acme_2017 "+servicesIcons.get(position).getIconId());
            DisabledTextView textView = (DisabledTextView) grid.findViewById(R.id.grid_item_label);
            textView.setText(servicesIcons.get(position).getIconTitle());

            ImageView imageView = (ImageView) grid.findViewById(R.id.grid_item_image);
            // Both colors come from shared preferences when a cell is built. A matching recycled
            // cell keeps the colors it was built with.
            int mAppColor = MenaMeUtill.getColorFromSharedPref(context, true);
            // app theme color
            ColorDrawable colorDrawableAppColor = new ColorDrawable(mAppColor);
            // app Gray color
            int mGrayColor = MenaMeUtill.getColorFromSharedPrefNotActive(context);
            ColorDrawable colorDrawableGray = new ColorDrawable(mGrayColor);

            // The bean supplies a drawable resource id, which is resolved against this context.
            Drawable drawable = ContextCompat.getDrawable(context, servicesIcons.get(position).getIconDrawble());
            Drawable d;
            // LayerDrawable draws its first layer underneath, so the color fills the cell's bounds
            // and the icon is drawn over it.
            if(servicesIcons.get(position).getActive()){
                 d = new LayerDrawable(new Drawable[] { colorDrawableAppColor, drawable });
            }else{
                 d = new LayerDrawable(new Drawable[] { colorDrawableGray, drawable });
            }

            imageView.setImageDrawable(d);

            BadgeView badgeView = (BadgeView) grid.findViewById(R.id.badgeView);

        } else {
            // A recycled cell of the same service keeps its label, id and image.
            grid = (View) convertView;
        }
        return grid;
    }

}
