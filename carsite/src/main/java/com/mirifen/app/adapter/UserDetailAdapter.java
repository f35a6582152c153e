/*
 * Builds a user detail page as one list, where each map's "tag" entry picks the row kind: a
 * profile header, section titles for activities and cars, activity rows, or car rows. Each branch
 * inflates its own layout and fills it from keys that belong to that row kind. Every finished row
 * gets its source map as tag. The adapter is tied to UserDetailActivity: it casts the context to
 * that class, forwards avatar and phone taps to its toAvatar and telSelect, and reads its pbname
 * to label the car section.
 */
package com.mirifen.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirifen.app.R;
import com.mirifen.app.UserDetailActivity;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class UserDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private UserDetailActivity exActivity;
    private List<Map<String, String>> dataList;
    private FinalBitmap fb;

    /**
     * The context must be a UserDetailActivity, or the cast throws at construction.
     */
    public UserDetailAdapter(Context context, List<Map<String, String>> dataList) {
        this.mInflater = LayoutInflater.from(context);
        this.exActivity = (UserDetailActivity) context;
        this.dataList = dataList;
        this.fb = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) { return true; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> itemInfo = this.dataList.get(position);
        // A map without a "tag" entry makes tag null, and the first equals call throws. A tag
        // matching none of the five kinds leaves convertView as it was passed in, and then
        // convertView must be non-null for the setTag call at the end.
        String tag = itemInfo.get("tag");
        if (tag.equals("header")) {
            convertView = this.mInflater.inflate(R.layout.user_detail_items_header, null);

            ImageView itemAvatar = (ImageView) convertView.findViewById(R.id.itemAvatar);
            // The avatar image loads from the "avatar" value, and tapping it defers to the
            // activity's toAvatar.
            this.fb.display(itemAvatar, itemInfo.get("avatar"));
            itemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailAdapter.this.exActivity.toAvatar();
                }
            });

            TextView nameText = (TextView) convertView.findViewById(R.id.itemName);
            TextView addressText = (TextView) convertView.findViewById(R.id.itemAddress);
            TextView introduceText = (TextView) convertView.findViewById(R.id.itemIntroduce);
            ImageView itemAddImg = (ImageView) convertView.findViewById(R.id.itemAddImg);

            nameText.setText(itemInfo.get("name"));
            addressText.setText(itemInfo.get("address"));
            // The add icon is forced visible whatever the layout's default state is.
            itemAddImg.setVisibility(View.VISIBLE);
            introduceText.setText(itemInfo.get("introduce"));
            // The text is set before this check, but an empty introduction removes the view
            // entirely so it takes no space; a missing "introduce" entry throws here.
            if (itemInfo.get("introduce").length() == 0) {
                introduceText.setVisibility(View.GONE);
            }

            ImageView auth_img_1 = (ImageView) convertView.findViewById(R.id.auth_img_1);
            // type2 values "0", "1" and "2" pick one of three badge icons; any other value keeps
            // whatever image the layout defines.
            if (itemInfo.get("type2").equals("0")) {
                auth_img_1.setImageResource(R.drawable.user_icon1);
            } else if (itemInfo.get("type2").equals("1")) {
                auth_img_1.setImageResource(R.drawable.user_icon2);
            } else if (itemInfo.get("type2").equals("2")) {
                auth_img_1.setImageResource(R.drawable.user_icon3);
            }

            // A tap on the phone row is handed to the activity's telSelect.
            RelativeLayout itemPhone = (RelativeLayout) convertView.findViewById(R.id.itemPhone);
            itemPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailAdapter.this.exActivity.telSelect();
                }
            });

        } else if (tag.equals("activity_title")) {

            convertView = this.mInflater.inflate(R.layout.user_detail_items_title, null);

            TextView itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
            itemTitle.setText(itemInfo.get("title"));
            TextPaint tp = itemTitle.getPaint();
            tp.setFakeBoldText(true);
            TextView itemContent = (TextView) convertView.findViewById(R.id.itemContent);
            // This section title gets a fixed right-side label, while the car section's label
            // depends on the activity's pbname.
            itemContent.setText("更多");

        } else if (tag.equals("activity")) {

            convertView = this.mInflater.inflate(R.layout.user_detail_items_activity, null);
            TextView itemContent = (TextView) convertView.findViewById(R.id.itemContent);
            itemContent.setText(itemInfo.get("title"));

            ImageView itemImg = (ImageView) convertView.findViewById(R.id.itemImg);
            // Only rows whose "acid" is "4" show the extra image; all others hide it, and a
            // missing "acid" throws.
            if (itemInfo.get("acid").equals("4")) {
                itemImg.setVisibility(View.VISIBLE);
            } else {
                itemImg.setVisibility(View.GONE);
            }

        } else if (tag.equals("car_title")) {

            convertView = this.mInflater.inflate(R.layout.user_detail_items_title, null);

            TextView itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
            itemTitle.setText(itemInfo.get("title"));
            TextPaint tp = itemTitle.getPaint();
            tp.setFakeBoldText(true);

            TextView itemContent = (TextView) convertView.findViewById(R.id.itemContent);
            // An empty pbname shows the fixed prompt text; otherwise the chosen name is shown.
            // pbname must be non-null.
            if (this.exActivity.pbname.equals("")) {
                itemContent.setText("筛选品牌");
            } else {
                itemContent.setText(this.exActivity.pbname);
            }
        } else if (tag.equals("car")) {

            convertView = this.mInflater.inflate(R.layout.user_detail_car_items, null);

            TextView itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
            itemTitle.setText(itemInfo.get("name"));
            TextView itemTitle3 = (TextView) convertView.findViewById(R.id.itemTitle3);
            // The price gets a fixed suffix, so "12.5" is shown as "12.5万", and a missing price
            // would show "null万".
            itemTitle3.setText(itemInfo.get("price") + "万");
            TextPaint tp = itemTitle.getPaint();
            tp.setFakeBoldText(true);
            TextPaint tp3 = itemTitle3.getPaint();
            tp3.setFakeBoldText(true);

            ImageView itemImg = (ImageView) convertView.findViewById(R.id.itemImg);
            // The car cover image loads from the "cover" value.
            this.fb.display(itemImg, itemInfo.get("cover"));
        }
        // All five row kinds get their source map as tag, so click handling can read any row's
        // values back from the view.
        convertView.setTag(itemInfo);
        return convertView;
    }

}
