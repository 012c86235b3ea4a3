/*
 * Binds the activity's listings array to an expandable list. Each group row shows one listing's
 * text, prices, poster head image and up to six pictures, and each child row shows one comment,
 * coloured as a plain comment or a reply. Both row kinds inflate a layout once and keep a holder
 * of its views in the view tag. Rows carry string tags of the form "group|child" or "group|slot"
 * that the click listeners split back into positions, so the tag format and the listeners' parsing
 * must change together. Every bind rereads activity.marketData and swallows parse failures, so a
 * malformed entry leaves its row partly bound instead of stopping the list.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.controls.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expandable list over activity.marketData. Each group is one element of that array, and its
 * children are the entries of that element's "Comms" array. Every call reads the activity's
 * current array.
 */
public class MyMarketExpandableAdapter extends BaseExpandableListAdapter {

    final MyMarketActivity activity;
    /**
     * Set once in the constructor and used by both view methods to inflate rows.
     */
    private LayoutInflater inflater = null;

    /**
     * The activity supplies data, resources and image loading; the context is used only to get the
     * inflater.
     */
    public MyMarketExpandableAdapter(MyMarketActivity activity, Context context) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null array or a group past the end gives null. A bad child position throws, is caught
        // below, and also gives null.
        if (activity.marketData != null && groupPosition < activity.marketData.length()) {
            try {
                JSONArray jsonArray = activity.marketData.getJSONObject(groupPosition).getJSONArray("Comms");
                return jsonArray.getJSONObject(childPosition);
            } catch (Exception e) {

            }

        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    /**
     * Filled from the last child row bound and overwritten on every getChildView call.
     */
    String comments;
    String signature;
    String commentCustomerId;

    String toCustomerId;
    String toSignature;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyMarketChildHolder rh = null;
        if (convertView == null) {
            // convertView is null only when the list has no recycled child row to offer. Inflating
            // with a null parent means the layout root's params are not resolved against the list.
            convertView = inflater.inflate(R.layout.market_child_item, null);
            rh = new MyMarketChildHolder(activity);
            rh.itemLayout = (LinearLayout) convertView.findViewById(R.id.ra_child_item);
            rh.commentText = (TextView) convertView.findViewById(R.id.ra_comment);

            // The holder rides in the row's tag, which is how the else branch finds it again on
            // reuse.
            convertView.setTag(rh);

        } else {
            rh = (MyMarketChildHolder) convertView.getTag();
        }

        // Tag is "group|child", e.g. "2|0" for the first comment of the third group. It is reset
        // on every bind so a reused row reports its current position.
        rh.itemLayout.setTag(groupPosition + "|" + childPosition);
        // A new listener is made on every bind, but it holds only the adapter, so nothing is tied
        // to the old position.
        rh.itemLayout.setOnClickListener(new MyMarketChildClickListener(this));

        try {
            if (activity.marketData != null) {
                JSONObject jsonObject = activity.marketData.getJSONObject(groupPosition);
                if (jsonObject != null) {
                    JSONArray commObjects = jsonObject.getJSONArray("Comms");
                    // An empty Comms array skips binding; getChildrenCount reports 0 for such a
                    // group, so the list never asks for its children.
                    if (commObjects != null && commObjects.length() > 0) {

                        // A childPosition past the end throws here and is swallowed by the outer
                        // catch.
                        JSONObject commentObject = commObjects.getJSONObject(childPosition);
                        if (commentObject != null) {
                            // getString throws when a key is missing, and the rest of this row's
                            // text is then not set.
                            comments = commentObject.getString("comments");
                            signature = commentObject.getString("signature");
                            commentCustomerId = commentObject.getString("idcustomer");
                            toCustomerId = commentObject.getString("toIdcustomer");
                            toSignature = commentObject.getString("toSignature");

                            //评论文字彩色
                            ForegroundColorSpan colorSigature = new ForegroundColorSpan(activity.getResources().getColor(R.color.menu_default_fontcolor));
                            // Two span objects are needed because attaching the same span instance
                            // a second time only moves it to the new range.
                            ForegroundColorSpan colorToSignatrue = new ForegroundColorSpan(activity.getResources().getColor(R.color.menu_default_fontcolor));
                            SpannableStringBuilder sigatureStyle;
                            // A comment is a reply only when both toIdcustomer and toSignature are
                            // non-empty; otherwise it shows as "signature:comments".
                            if (toCustomerId != null && !toCustomerId.equals("") && toSignature != null && !toSignature.equals("")) {//对评论回复的情况
                                sigatureStyle = new SpannableStringBuilder(signature + "回复" + toSignature + ":" + comments);
                                // Only the commenter's name is coloured. Exclusive bounds keep
                                // text inserted at the span edges uncoloured.
                                sigatureStyle.setSpan(colorSigature, 0, signature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // "回复" is two characters, so the reply target starts at
                                // signature.length() + 2. Example: "Ann" and "Bo" give
                                // "Ann回复Bo:...", with spans 0–3 and 5–7.
                                sigatureStyle.setSpan(colorToSignatrue, signature.length() + 2, signature.length() + toSignature.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                rh.commentText.setText(sigatureStyle);
                            } else {//普通评论的情况
                                // Plain case: "Ann" and "hi" give "Ann:hi", with the coloured span
                                // over 0–3.
                                sigatureStyle = new SpannableStringBuilder(signature + ":" + comments);
                                sigatureStyle.setSpan(colorSigature, 0, signature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                rh.commentText.setText(sigatureStyle);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return convertView;
    }

    /**
     * A missing group or a missing "Comms" key logs the JSONException and reports 0 children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (activity.marketData != null) {
            try {
                // Reads the current array on every call, so counts follow marketData whenever the
                // activity replaces it.
                JSONArray jsonArray = activity.marketData.getJSONObject(groupPosition).getJSONArray("Comms");
                count = jsonArray.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Same bounds rule as getChild: a null array or a position at or past the end yields null.
        if (activity.marketData != null && groupPosition < activity.marketData.length()) {
            try {
                return activity.marketData.getJSONObject(groupPosition);
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Like the comment fields, these hold the values of the most recently bound group row, not of
     * any tapped row. Each getGroupView call overwrites them in order, up to the first missing
     * key.
     */
    String customerId;
    String introduce;
    String putaway;
    String costPrice;
    String quotePrice;
    String sundriesId;
    String sundries;
    String contact;
    String img1;
    String img2;
    String img3;
    String img4;
    String img5;
    String img6;

    @Override
    public int getGroupCount() {
        // No data means an empty list.
        return activity.marketData != null ? activity.marketData.length() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions too, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        MyMarketGroupHolder rm = null;
        // A new row gets its holder, icon font and image listeners once; a recycled row keeps all
        // of them through its tag.
        if (convertView == null) {
            rm = new MyMarketGroupHolder(activity);

            // Icon font, so deleteText can render glyph characters.
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "iconfont/iconfont.ttf");

            convertView = inflater.inflate(R.layout.mymarket_item, null);
            rm.verticalLine = convertView.findViewById(R.id.vline);

            rm.deleteText = (TextView) convertView.findViewById(R.id.market_del);
            rm.deleteText.setTypeface(font);

            rm.contentText = (TextView) convertView.findViewById(R.id.market_content);

            rm.headImage = (RoundImageView) convertView.findViewById(R.id.ra_headimg);
            rm.image1 = (ImageView) convertView.findViewById(R.id.ra_img1);
            // Image listeners are attached once per inflated row because they hold only the
            // activity. The position travels in the tags set on every bind below.
            rm.image1.setOnClickListener(new MyMarketImageClickListener(activity));

            rm.image2 = (ImageView) convertView.findViewById(R.id.ra_img2);
            rm.image2.setOnClickListener(new MyMarketImageClickListener(activity));

            rm.image3 = (ImageView) convertView.findViewById(R.id.ra_img3);
            rm.image3.setOnClickListener(new MyMarketImageClickListener(activity));

            rm.image4 = (ImageView) convertView.findViewById(R.id.ra_img4);
            rm.image4.setOnClickListener(new MyMarketImageClickListener(activity));

            rm.image5 = (ImageView) convertView.findViewById(R.id.ra_img5);
            rm.image5.setOnClickListener(new MyMarketImageClickListener(activity));

            rm.image6 = (ImageView) convertView.findViewById(R.id.ra_img6);
            rm.image6.setOnClickListener(new MyMarketImageClickListener(activity));

            rm.costPriceText = (TextView) convertView.findViewById(R.id.market_costprice);
            rm.priceText = (TextView) convertView.findViewById(R.id.market_price);
            rm.sundriesText = (TextView) convertView.findViewById(R.id.market_sundries);

            // Stored so the else branch can recover these views without another findViewById.
            convertView.setTag(rm);

        } else {
            rm = (MyMarketGroupHolder) convertView.getTag();
        }

        // The delete flow passes this view to activity.del, so the tag must hold the group
        // position.
        rm.deleteText.setTag(groupPosition);
        // The listener receives the adapter, not a position; the position comes from the tag set
        // just above.
        rm.deleteText.setOnClickListener(new MarketDeleteClickListener(this));

        // The first group hides its vertical line; all others show it.
        if (groupPosition == 0)
            rm.verticalLine.setVisibility(View.GONE);
        else
            rm.verticalLine.setVisibility(View.VISIBLE);

        // Reset on every bind so a recycled view starts from the same visibility.
        rm.image1.setVisibility(View.VISIBLE);
        rm.image2.setVisibility(View.VISIBLE);
        rm.image3.setVisibility(View.VISIBLE);
        rm.image4.setVisibility(View.VISIBLE);
        rm.image5.setVisibility(View.VISIBLE);
        rm.image6.setVisibility(View.VISIBLE);

        // Tag is "group|slot", with slot 0–5 for img1–img6. MyMarketImageClickListener parses it;
        // "4|2" is the third image of the fifth group.
        rm.image1.setTag(groupPosition + "|0");
        rm.image2.setTag(groupPosition + "|1");
        rm.image3.setTag(groupPosition + "|2");
        rm.image4.setTag(groupPosition + "|3");
        rm.image5.setTag(groupPosition + "|4");
        rm.image6.setTag(groupPosition + "|5");

        try {
            if (activity.marketData != null) {
                // A missing position makes getJSONObject throw, which the catch below swallows.
                JSONObject jsonObject = activity.marketData.getJSONObject(groupPosition);
                // Every key read here must exist. A missing one throws, and the rest of this row
                // is not bound.
                customerId = jsonObject.getString("idcustomer");
                introduce = jsonObject.getString("introduce");
                quotePrice = jsonObject.getString("quoteprice");
                costPrice = jsonObject.getString("costprice");
                sundries = jsonObject.getString("sundries");
                putaway = jsonObject.getString("putaway");
                contact = jsonObject.getString("contacto");

                rm.contentText.setText(introduce);
                rm.sundriesText.setText(sundries);
                // Prices are the raw strings from the data with a ￥ prefix, so quoteprice "25"
                // shows as "￥25".
                rm.priceText.setText("￥" + quotePrice);
                rm.costPriceText.setText("￥" + costPrice);
                // Cost price is drawn struck through beside the quoted price.
                rm.costPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                img1 = jsonObject.getString("img1");
                img2 = jsonObject.getString("img2");
                img3 = jsonObject.getString("img3");
                img4 = jsonObject.getString("img4");
                img5 = jsonObject.getString("img5");
                img6 = jsonObject.getString("img6");
                // The image calls below all need idsundries, so a missing key anywhere up to here
                // skips all image loading for the row.
                sundriesId = jsonObject.getString("idsundries");

                // Pictures are looked up by sundries id plus the image name.
                activity.setHeadImage(customerId, "m", rm.headImage);
                activity.setPictureImage(sundriesId, img1, "s", rm.image1);
                activity.setPictureImage(sundriesId, img2, "s", rm.image2);
                activity.setPictureImage(sundriesId, img3, "s", rm.image3);
                activity.setPictureImage(sundriesId, img4, "s", rm.image4);
                activity.setPictureImage(sundriesId, img5, "s", rm.image5);
                activity.setPictureImage(sundriesId, img6, "s", rm.image6);

            }
        } catch (Exception e) {

        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // Every comment row reports itself selectable, whatever its position.
        return true;
    }
}
