/*
 * Feeds the menu list. Titles, ids, link URIs and icon resources come from resource arrays chosen
 * by whether the stored user is a manager, and they are kept in four lists that share the same
 * index. The constructor removes entries by link text through Hide_Services: Announcement for lite
 * users and Time Attendance for everyone. Hide_Services drops the same index from all four lists.
 * getItemViewType takes each row's kind from its URI scheme. getView then inflates and fills a
 * title row, an action row with icon and badge, or the user card with name, ID and photo.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jauker.widget.BadgeView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomImageButtonView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implementation of a {@link android.widget.ListAdapter} that is used to
 * represent the list of actions in the menu
 */
public class ActionsAdapter extends BaseAdapter {
    /**
     * Type values must stay below VIEW_TYPES_COUNT, since getViewTypeCount reports that count for
     * recycling views by type.
     */
    private static final int VIEW_TYPE_CATEGORY = 0;
    private static final int VIEW_TYPE_SITES = 2;
    private static final int VIEW_TYPE_USER_HEADER = 3;
    private static final int VIEW_TYPES_COUNT = 4;
    /**
     * mUrls, mTitles, mIcons and mIds are parallel: index i in each describes the same row, and
     * getCount follows mUrls.
     */
    private final ArrayList<String> mUrls;
    private final ArrayList<String> mTitles;
    private final ArrayList<Integer> mIcons;
    private final LayoutInflater mInflater;
    private ArrayList<Integer> mIds;
    private Context context;
    /**
     * Both flags come from the stored UserLogin; only the value 1 switches them on.
     */
    private int isLite = 0;
    private int isManager = 0;
     String BasicColor,SecondaryColor;

    /**
     * Keeps the title view on the row's tag for reuse. Icon, button and badge views are still
     * looked up on each bind.
     */
    private static class ViewHolder {
        DisabledTextView text;
        DisabledTextView idtxt;
        CustomImageButtonView addImageButton;
        ImageView imageView;
        BadgeView badgeView;
    }

    public ActionsAdapter(Context context) {
        super();

        mInflater = LayoutInflater.from(context);
        this.context = context;
        // The user record is stored as JSON under "info". With no entry, the default "{}" parses
        // to an empty UserLogin.
        SharedPreferences sharedPref = context.getSharedPreferences("UserInfoPrefs",Context.MODE_PRIVATE);
        UserLogin user = new Gson().fromJson(sharedPref.getString("info", "{}"), UserLogin.class);
        isLite = user.getLite();
        isManager = user.getISManager();
        Boolean isPermission = false;
        if(sharedPref.getBoolean("isPermission", false)){
            isPermission=true;
        } else{
            isPermission=false;
        }

        final Resources res = context.getResources();
        // Manager flag 1 picks the admin arrays, otherwise the user arrays. The icons, ids, links
        // and title keys must have the same length and order, or positions point at the wrong row.
        final TypedArray iconsArray = res.obtainTypedArray(isManager==1 ? R.array.actions_icons_admin : R.array.actions_icons_user);
        final int iconsCount = iconsArray.length();
        mTitles = getTitles();
        mIds = getmIds(res.getIntArray(isManager==1 ? R.array.actions_ids_admin : R.array.actions_ids_users));
        mUrls = getmurls(res.getStringArray(isManager==1 ? R.array.actions_links_admin : R.array.actions_links_user));

        mIcons = new ArrayList<>();
        for (int i = 0; i < iconsCount; i++) {
            mIcons.add(iconsArray.getResourceId(i, 0));
        }
        // The TypedArray is recycled once its resource ids are copied out.
        iconsArray.recycle();

        // Lite users lose the first entry whose link contains Announcement.
        if(isLite==1) {
            int ServiceIndex_indexOf_Business_Trip = findIndexView("Announcement");
            if (ServiceIndex_indexOf_Business_Trip != -1) {
                Hide_Services(ServiceIndex_indexOf_Business_Trip);
            }
        }

        //hide time and attendance from all users
        int ServiceIndex_indexOf_Business_Trip = findIndexView("Time Attendance");
        // Removal runs after all four lists are built, so their indexes still line up; only the
        // first match is removed.
        if (ServiceIndex_indexOf_Business_Trip != -1 ) {
            Hide_Services(ServiceIndex_indexOf_Business_Trip);
        }
    }

    /**
     * Returns the index of the first link containing the text, or -1. It is a plain substring
     * test, so "Announcement" also matches a longer link that contains it.
     */
    public int findIndexView(String text){
        int index=-1;
        for(int i = 0; i < mUrls.size(); i++){
            if(mUrls.get(i).contains(text)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Removes one row from all four lists at once. The index must be valid in each list, or
     * List.remove throws IndexOutOfBoundsException.
     */
    public void Hide_Services(int index) {
        mTitles.remove(index);
        mIds.remove(index);
        mUrls.remove(index);
        mIcons.remove(index);
    }

    /**
     * Copies the resource array into a resizable list, which Hide_Services needs to remove
     * entries.
     */
    public ArrayList<Integer> getmIds(int[] ids) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            arrayList.add(ids[i]);
        }
        return arrayList;
    }
    /**
     * Same copy as getmIds, for the link strings.
     */
    public ArrayList<String> getmurls(String[] urls) {
        ArrayList<String>arrayList = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            arrayList.add(urls[i]);
        }
        return arrayList;
    }

    public ArrayList<String> getTitles() {
        // Each key names a string resource. getIdentifier resolves it by name in the app package,
        // and its localized text is added.
        String[] tiltes_keys = context.getResources().getStringArray(isManager==1 ? R.array.menu_items_actions_keys_admin : R.array.menu_items_actions_keys_user);
        ArrayList<String> arrayList = new ArrayList<>();

        LanguageManager.getInstance();

        try {
            for (int i = 0; i < tiltes_keys.length; i++) {
                String key=tiltes_keys[i];
                if (key.equals("servicesTitle_approvals") || key.equals("servicesTitle_business_trip_approvals") || key.equals("servicesTitle_onlineRequests")
                        ||key.equals("servicesTitle_salarySlip") || key.equals("servicesTitle_votes") || key.equals("settingsTitle_miscellaneous_requests")
                        ||key.equals("settingsTitle_time_attendance") ) {
                }
                arrayList.add(context.getResources().getString(context.getResources().getIdentifier(key, "string", context.getPackageName())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Uri getItem(int position) {
        return Uri.parse(mUrls.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        ViewHolder viewHolder;
        int type = getItemViewType(position);
        // Accent color read from shared preferences. It tints category titles, and it tints the
        // user photo when the photo fails to load.
        int BasicColor= MenaMeUtill.getColorFromSharedPref(context,true);

        // A new view is inflated for its type and given a ViewHolder on its tag; a recycled view
        // of the same type reuses that holder.
        if (convertView == null) {

            if (type == VIEW_TYPE_CATEGORY) {
                view = mInflater.inflate(R.layout.menu_title_list_item, parent, false);
            } else if (type == VIEW_TYPE_SITES) {
                view = mInflater.inflate(R.layout.menu_action_list_item, parent, false);
            } else if (type == VIEW_TYPE_USER_HEADER) {
                view = mInflater.inflate(R.layout.menu_user_list_item, parent, false);
            }  else {
                view = mInflater.inflate(R.layout.menu_title_list_item, parent, false);
            }
            viewHolder = new ViewHolder();
            viewHolder.text = (DisabledTextView) view.findViewById(android.R.id.text1);
            if(type==VIEW_TYPE_USER_HEADER){
                viewHolder.idtxt = (DisabledTextView) view.findViewById(R.id.idtxt);
            }
            // Category titles are colored once, at inflation; recycled category rows keep that
            // color.
            if(type == VIEW_TYPE_CATEGORY) {
                viewHolder.text.setTextColor(BasicColor);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (type == VIEW_TYPE_SITES) {
            Drawable d = null;
            Log.d("", "position :::: " + String.valueOf(position));
            Log.d("", "mIcons[position] :::: " + String.valueOf(mIcons.get(position)));
            Log.d("", "mIcons[position] :::: " + String.valueOf(2131230809));
            if(mIcons.get(position) == R.drawable.about_m_button){
                Log.d("", "here equla :::: " );
            }
            // If the icon id can't be loaded, d stays null and the row gets no icon background.
            try {
                d = view.getContext().getResources().getDrawable(mIcons.get(position));
            } catch(Exception e){
                Log.i("error pos", ""+position);
                e.printStackTrace();
            }
            viewHolder.imageView = (ImageView) view.findViewById(R.id.iconImageView);
            viewHolder.imageView.setBackgroundDrawable(d);
            viewHolder.addImageButton = (CustomImageButtonView) view.findViewById(R.id.addImageButton);
            viewHolder.addImageButton.setButtonId(position);
            viewHolder.badgeView = (BadgeView) view.findViewById(R.id.badgeView);
            context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            viewHolder.text.setText(mTitles.get(position));
        } else if (type == VIEW_TYPE_CATEGORY) {
            viewHolder.text.setText(mTitles.get(position));
        } else if (type == VIEW_TYPE_USER_HEADER) {

            FileWriting fileWriting=new FileWriting(context);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.userImage);
            // The default locale's display language picks the English name and font; any other
            // language gets the Arabic name and font.
            if(Locale.getDefault().getDisplayLanguage().contains("en")  || Locale.getDefault().getDisplayLanguage().equals("English")){
                viewHolder.text.setText(fileWriting.readEmployeeValues().get("englishUserName"));
                viewHolder.text.setTypeface(Typeface.createFromAsset(context.getAssets(), "Proxima Nova Bold.ttf"));
            }else{
                Log.i("arabicName",fileWriting.readEmployeeValues().get("arabicUserName"));
                viewHolder.text.setText(fileWriting.readEmployeeValues().get("arabicUserName"));
                viewHolder.text.setTypeface(Typeface.createFromAsset(context.getAssets(), "BahijBadiya-Bold.ttf"));
            }

            UserLogin user=null;
            SharedPreferences sharedPref = context.getSharedPreferences("UserInfoPrefs",Context.MODE_PRIVATE);
            Log.i("info", sharedPref.getString("info", "{}"));

            // If the stored JSON can't be parsed, user stays null, the ID text is left as it was,
            // and the default placeholder is used.
            try{
                user= new Gson().fromJson(sharedPref.getString("info", "{}"), UserLogin.class);
                viewHolder.idtxt.setText("ID# "+user.getID());
            } catch (Exception e){

            }

            int placeholder = R.drawable.male;
            if(user != null){
                // Only sex value 0 switches the placeholder; any other value or a null user keeps
                // the default.
                if(user.getSex()==0){
                    // female placeholder
                    placeholder = R.drawable.cardfe;
                }
            }

            // The callback may run after getView returns, so it needs this final copy of the
            // holder.
            final ViewHolder holder=viewHolder;
            // The photo URL is the settings base URL followed by the employee image path. The
            // placeholder shows while loading and on error. An error also tints the image with the
            // accent color, and success clears any tint left on a recycled view.
            Picasso.with(context)
                    .load(""+ fileWriting.readSettingsValues().get("urlSettings") + fileWriting.readEmployeeValues().get("imageUrl"))
                    .centerCrop().fit()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(viewHolder.imageView,new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.imageView.setColorFilter(0);
                        }

                        @Override
                        public void onError() {
                            holder.imageView.setColorFilter(BasicColor);
                        }
                    });

        }

        // Each row's view id is taken from the ids array at its position.
        view.setId(mIds.get(position));

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Row kind comes from the link's scheme: header, user and action map to their types, and
        // any other scheme is drawn as a category title. Example: a link with scheme action gives
        // VIEW_TYPE_SITES.
        Uri uri = Uri.parse(mUrls.get(position));

        if ("header".equals(uri.getScheme())) {
            return VIEW_TYPE_CATEGORY;
        } else if ("user".equals(uri.getScheme())) {
            return VIEW_TYPE_USER_HEADER;
        }else if ("action".equals(uri.getScheme())) {
            return VIEW_TYPE_SITES;
        }else {
            return VIEW_TYPE_CATEGORY;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Category rows, including links with an unknown scheme, cannot be clicked.
        return (getItemViewType(position) != VIEW_TYPE_CATEGORY);
    }

}
