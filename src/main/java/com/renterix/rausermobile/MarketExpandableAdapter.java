/*
 * Feeds an expandable list from the market screen's groupItems JSON array: each element is one
 * listing drawn as a group, and its "Comms" array supplies the comment rows drawn as its children.
 * Both row kinds reuse recycled views through holder objects kept in the view tag, and every call
 * rereads groupItems, so the screen can replace that array and then call notifyDataSetChanged.
 * Clickable views get string tags such as "group|child" or "group|index", which the comment and
 * image listeners parse to find the data again. JSON errors while binding a row are swallowed
 * silently.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

/***********商品列表适配器部分开始***********************/
public class MarketExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Owning screen; supplies groupItems, the current position, time formatting, distance
     * calculation and image loading.
     */
    final MarketActivity activity;

    /**
     * Built once from the given context and used to inflate both row layouts.
     */
    private LayoutInflater inflater = null;
    /**
     * Scratch values for the row being bound; every getGroupView or getChildView call overwrites
     * them, so they hold nothing meaningful between rows.
     */
    String customerId, signature, introduce, putaway, costPrice, quotePrice;
    String childCustomerId, childSignature, comments, toCustomerId, toSignature, sundries;
    String sundriesId, contacto;
    String image1, image2, image3, image4, image5, image6;
    /**
     * Coordinates of the listing being bound, set to 0 when the JSON field is an empty string.
     */
    double longitude = 0;
    double latitude = 0;

    public MarketExpandableAdapter(MarketActivity act, Context context) {
        activity = act;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the childPosition-th object of the group's Comms array, or null when groupItems is
     * missing, the group index is past the end, or any lookup throws, which includes a negative or
     * out-of-range child index.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (activity.groupItems != null && groupPosition < activity.groupItems.length()) {
            try {
                JSONArray commList = activity.groupItems.getJSONObject(groupPosition).getJSONArray("Comms");
                return commList.getJSONObject(childPosition);
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * The child position serves as the id; since hasStableIds returns false, the list does not
     * count on ids surviving data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one comment row: reuses or inflates the row, tags it with its position for the reply
     * listener, then builds the coloured comment text from the group's Comms entry.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                             ViewGroup parent) {
        CommentItemHolder templateHolder = null;
        // A row is inflated only when no recycled view is offered; the holder is stored in the tag
        // so later calls for any position reuse it.
        if (view == null) {
            view = inflater.inflate(R.layout.market_child_item, null);
            templateHolder = new CommentItemHolder(activity);
            templateHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ra_child_item);
            templateHolder.commentView = (TextView) view.findViewById(R.id.ra_comment);
            view.setTag(templateHolder);
        } else {
            templateHolder = (CommentItemHolder) view.getTag();
        }
        // Tag reads "group|child", for example "2|0" for the first comment of the third listing;
        // the position travels in the tag, not in the listener.
        templateHolder.itemLayout.setTag(new StringBuilder().append(groupPosition).append("|")
                .append(childPosition).toString());
        // Set again on every bind because the view may have been recycled from another position.
        templateHolder.itemLayout.setOnClickListener(new MarketChildCommentClickListener(this));
        /***********以下为评论盒子的部分*************/
        try {
            JSONObject groupObj = null;
            if (activity.groupItems != null) {
                groupObj = activity.groupItems.getJSONObject(groupPosition);
                if (groupObj != null) {
                    JSONArray commList = groupObj.getJSONArray("Comms");
                    // An empty Comms array skips binding entirely, though getChildrenCount would
                    // then report 0 rows anyway.
                    if (commList != null && commList.length() > 0) {
                        JSONObject currentObj = commList.getJSONObject(childPosition);
                        if (currentObj != null) {
                            // getString throws when a key is absent, so every comment needs all
                            // five of these fields or nothing below runs for this row.
                            comments = currentObj.getString("comments");
                            childSignature = currentObj.getString("signature");
                            childCustomerId = currentObj.getString("idcustomer");
                            toCustomerId = currentObj.getString("toIdcustomer");
                            toSignature = currentObj.getString("toSignature");

                            // Two separate span objects are needed: setting the same span object a
                            // second time would move it rather than colour a second range.
                            ForegroundColorSpan span = new ForegroundColorSpan(activity
                                    .getResources().getColor(R.color.menu_default_fontcolor));
                            ForegroundColorSpan _span = new ForegroundColorSpan(activity
                                    .getResources().getColor(R.color.menu_default_fontcolor));
                            // The reply form is used only when both the target id and the target
                            // signature are non-empty; otherwise the comment shows as
                            // "author:text".
                            if (toCustomerId != null && !toCustomerId.equals("")
                                    && toSignature != null && !toSignature.equals("")) {
                                // Text is the author, the two-character reply word, the target, a
                                // colon, then the comment.
                                SpannableStringBuilder span_builder = new SpannableStringBuilder(
                                        new StringBuilder().append(childSignature).append("回复")
                                                .append(toSignature).append(":").append(comments)
                                                .toString());
                                span_builder.setSpan(span, 0, childSignature.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Example: author "ab" replying to "wxyz" gives "ab" + reply word
                                // + "wxyz:hi"; the first span covers 0 to 2 and the second 4 to 8,
                                // skipping the two reply characters.
                                span_builder.setSpan(_span, childSignature.length() + 2,
                                        childSignature.length() + toSignature.length() + 2,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                templateHolder.commentView.setText(span_builder);
                            } else {
                                // Plain form: only the author's name, from 0 to its length, is
                                // coloured.
                                SpannableStringBuilder span_builder = new SpannableStringBuilder(
                                        new StringBuilder().append(childSignature).append(":")
                                                .append(comments).toString());
                                span_builder.setSpan(span, 0, childSignature.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                templateHolder.commentView.setText(span_builder);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        /***********以上为评论盒子部分**************/
        return view;
    }

    /**
     * Size of the group's Comms array; 0 when groupItems is null or the lookup throws, in which
     * case the exception is logged. No range check is made first, so an out-of-range group also
     * ends in the caught exception.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (activity.groupItems != null) {
            try {
                return activity.groupItems.getJSONObject(groupPosition).getJSONArray("Comms").length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns the listing object at groupPosition, or null when groupItems is missing, the index
     * is past the end, or the lookup throws.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (activity.groupItems != null && groupPosition < activity.groupItems.length()) {
            try {
                return activity.groupItems.getJSONObject(groupPosition);
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Listing count; 0 until groupItems is set, so the list shows nothing before data arrives.
     */
    @Override
    public int getGroupCount() {
        return activity.groupItems != null ? activity.groupItems.length() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group position serves as the id, so ids change whenever groupItems is replaced.
        return groupPosition;
    }

    /**
     * Binds one listing row: reuses or inflates the row, refreshes its position tags, then fills
     * text, price, time, distance, avatar and six images from the listing JSON.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder holder;
        // Inflation, typeface loading and the six image listeners happen only for a new view; a
        // recycled view keeps all of them through its holder.
        if (view == null) {
            /***********以下为Tag赋值部分**************/
            holder = new GroupViewHolder(activity);
            // The icon TextViews draw their glyphs from this bundled font, so each needs the
            // typeface set; it is loaded anew for each inflated row.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                    "iconfont/iconfont.ttf");// 获得字体库
            view = inflater.inflate(R.layout.market_item, null);
            /*****以下定义Item的固定内容******/
            holder.vline = view.findViewById(R.id.vline);
            holder.putawayIcon = (TextView) view.findViewById(R.id.market_putaway_icon);
            holder.putawayIcon.setTypeface(typeface);
            holder.contactoIcon = (TextView) view.findViewById(R.id.market_contacto_icon);
            holder.contactoIcon.setTypeface(typeface);
            holder.distanceIcon = (TextView) view.findViewById(R.id.market_distance_icon);
            holder.distanceIcon.setTypeface(typeface);
            holder.commentIcon = (TextView) view.findViewById(R.id.market_comment_icon);
            holder.commentIcon.setTypeface(typeface);
            holder.msgIcon = (TextView) view.findViewById(R.id.market_msg_icon);
            holder.msgIcon.setTypeface(typeface);
            holder.shareIcon = (TextView) view.findViewById(R.id.market_share_icon);
            holder.shareIcon.setTypeface(typeface);
            holder.signature = (TextView) view.findViewById(R.id.market_signature);
            holder.content = (TextView) view.findViewById(R.id.market_content);
            holder.headImg = (RoundImageView) view.findViewById(R.id.ra_headimg);
            holder.img1 = (ImageView) view.findViewById(R.id.ra_img1);
            // These listeners hold no position; they read the group and image slot from the tag
            // set on every bind, so a recycled view still opens the right listing.
            holder.img1.setOnClickListener(new MarketImageClickListener(activity));
            holder.img2 = (ImageView) view.findViewById(R.id.ra_img2);
            holder.img2.setOnClickListener(new MarketImageClickListener(activity));
            holder.img3 = (ImageView) view.findViewById(R.id.ra_img3);
            holder.img3.setOnClickListener(new MarketImageClickListener(activity));
            holder.img4 = (ImageView) view.findViewById(R.id.ra_img4);
            holder.img4.setOnClickListener(new MarketImageClickListener(activity));
            holder.img5 = (ImageView) view.findViewById(R.id.ra_img5);
            holder.img5.setOnClickListener(new MarketImageClickListener(activity));
            holder.img6 = (ImageView) view.findViewById(R.id.ra_img6);
            holder.img6.setOnClickListener(new MarketImageClickListener(activity));
            holder.costPrice = (TextView) view.findViewById(R.id.market_costprice);
            holder.price = (TextView) view.findViewById(R.id.market_price);
            holder.sundries = (TextView) view.findViewById(R.id.market_sundries);
            holder.putaway = (TextView) view.findViewById(R.id.market_putaway);
            holder.contacto = (TextView) view.findViewById(R.id.market_contacto);
            holder.distance = (TextView) view.findViewById(R.id.market_distance);
            /*****以上定义Item的固定内容******/
            view.setTag(holder);
            /***********以上为Tag赋值部分**************/
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        // The vline view is hidden for the first group and shown for every other, and must be set
        // both ways because views are recycled.
        if (groupPosition == 0) {
            holder.vline.setVisibility(View.GONE);
        } else {
            holder.vline.setVisibility(View.VISIBLE);
        }
        // Tag "group|", for example "3|", carries no child index, unlike the "group|child" tag on
        // comment rows.
        holder.commentIcon.setTag(new StringBuilder().append(groupPosition).append("|").toString());
        holder.commentIcon.setOnClickListener(new MarketCommentClickListener(this));
        /***********以下为Item赋值部分**************/
        holder.img1.setVisibility(View.VISIBLE);
        holder.img2.setVisibility(View.VISIBLE);
        holder.img3.setVisibility(View.VISIBLE);
        holder.img4.setVisibility(View.VISIBLE);
        holder.img5.setVisibility(View.VISIBLE);
        holder.img6.setVisibility(View.VISIBLE);

        //设置每张图片的位置标识，在进行展开预览时将这个标识传给预览，预览根据这个标识决定预览第几张图片
        holder.img1.setTag(new StringBuilder().append(groupPosition).append("|0").toString());
        holder.img2.setTag(new StringBuilder().append(groupPosition).append("|1").toString());
        holder.img3.setTag(new StringBuilder().append(groupPosition).append("|2").toString());
        holder.img4.setTag(new StringBuilder().append(groupPosition).append("|3").toString());
        holder.img5.setTag(new StringBuilder().append(groupPosition).append("|4").toString());
        holder.img6.setTag(new StringBuilder().append(groupPosition).append("|5").toString());

        try {
            JSONObject groupObj = null;
            // A missing key makes getString throw, and the silent catch abandons the rest of this
            // bind, so the fields after it keep the recycled row's old values.
            if (activity.groupItems != null) {
                groupObj = activity.groupItems.getJSONObject(groupPosition);
                customerId = groupObj.getString("idcustomer");
                signature = groupObj.getString("signature");
                introduce = groupObj.getString("introduce");
                costPrice = groupObj.getString("costprice");
                quotePrice = groupObj.getString("quoteprice");
                sundries = groupObj.getString("sundries");
                putaway = groupObj.getString("putaway");
                contacto = groupObj.getString("contacto");
                // An empty string becomes 0; a non-numeric value throws NumberFormatException,
                // which the same catch swallows.
                if (groupObj.getString("latitude").equals("")) {
                    latitude = 0;
                } else {
                    latitude = Double.parseDouble(groupObj.getString("latitude"));
                }

                if (groupObj.getString("longitude").equals("")) {
                    longitude = 0;
                } else {
                    longitude = Double.parseDouble(groupObj.getString("longitude"));
                }
                holder.signature.setText(signature);
                holder.content.setText(introduce);
                holder.sundries.setText(sundries);
                holder.price.setText(""+ quotePrice);
                holder.costPrice.setText(""+ costPrice);
                // Draws the cost price struck through; setFlags makes strike-through the only flag
                // on this paint.
                holder.costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.putaway.setText(activity.formatTime(putaway));
                holder.contacto.setText(contacto);
                // Distance from the screen's current position to the listing, arguments given as
                // longitude then latitude; when location failed the current position is 0,0.
                int distance = activity.calcDistance(activity.currentLongitude, activity.currentLatitude, longitude, latitude);
                // Only a positive distance is shown; 0 or less writes an empty text so a recycled
                // row drops its old value.
                if (distance > 0) {
                    holder.distance.setText(new StringBuilder().append(distance).append("").toString());
                } else {
                    holder.distance.setText("");
                }
                image1 = groupObj.getString("img1");
                image2 = groupObj.getString("img2");
                image3 = groupObj.getString("img3");
                image4 = groupObj.getString("img4");
                image5 = groupObj.getString("img5");
                image6 = groupObj.getString("img6");
                sundriesId = groupObj.getString("idsundries");
                // The avatar loads by customer id, each image by the listing id plus its own image
                // id; all six image loads are requested even when an id is an empty string.
                activity.loadAvatar(customerId, "", holder.headImg);
                activity.loadImage(sundriesId, image1, "", holder.img1);
                activity.loadImage(sundriesId, image2, "", holder.img2);
                activity.loadImage(sundriesId, image3, "", holder.img3);
                activity.loadImage(sundriesId, image4, "", holder.img4);
                activity.loadImage(sundriesId, image5, "", holder.img5);
                activity.loadImage(sundriesId, image6, "", holder.img6);
            }
        } catch (Exception e) {
        }

        /***********以上为Item赋值部分**************/
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which do not stay tied to the same data across changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Comment rows report as selectable.
        return true;
    }

}
