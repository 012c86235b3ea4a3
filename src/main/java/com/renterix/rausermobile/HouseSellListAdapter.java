/*
 * Binds each map in the activity's houses list to an activity_house_sell_list_item row showing an
 * image, house, address, phone and type. Rows are recycled through a HouseSellViewHolder kept as
 * the row's tag. The address click listener is attached only once, when the row is inflated, and
 * finds its row through a position tag refreshed on every bind. Because of that tag, a reused row
 * reports its new position to updateItem.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class HouseSellListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final HouseSellListActivity  activity;
    /**
     * Drawable id chosen for the row bound last; getView reassigns it for each row.
     */
    int imageResource ;
    
    public HouseSellListAdapter(HouseSellListActivity activity, Context context) {
      	this.activity = activity;
        inflater = LayoutInflater.from(context);
    }
    
    @Override   
    public int getCount() {
        return activity.houses.size();
    }
    
    @Override   
    public Object getItem(int position) {
        return activity.houses.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override   
    public View getView(int position, View convertView, ViewGroup parent) {
    	 HouseSellViewHolder holder;
         if (convertView == null) {
             holder = new HouseSellViewHolder(activity);
             convertView = inflater.inflate(R.layout.activity_house_sell_list_item, null);
             
             holder.image = (ImageView) convertView.findViewById(R.id.img); 
             holder.house = (TextView) convertView.findViewById(R.id.house); 
             holder.address = (TextView) convertView.findViewById(R.id.address); 
             holder.phone = (TextView) convertView.findViewById(R.id.phone); 
             holder.type = (TextView) convertView.findViewById(R.id.type); 
             holder.address.setOnClickListener(new HouseSellItemClickListener(this));
             holder.verticalLine=convertView.findViewById(R.id.vline);
             convertView.setTag(holder);    
        } 
        else {   
            holder = (HouseSellViewHolder) convertView.getTag();     
        }  
          
         // Set on every bind, so a recycled row's address click reports this position and not the
         // one the row was inflated for.
         holder.address.setTag(Integer.valueOf(position));
         
         HashMap<String, Object> item = (HashMap<String, Object>)activity.houses.get(position);
         
         // A missing img value shows the loading placeholder. Otherwise the value must be a String
         // holding a decimal resource id; any other text makes parseInt throw
         // NumberFormatException.
         imageResource = item.get("img") == null ? R.drawable.accept_img_loading : Integer.parseInt((String)item.get("img"));

         holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
         holder.image.setImageResource(imageResource);
         holder.house.setText((CharSequence)item.get("house"));
         holder.address.setText((CharSequence)item.get("address"));
         holder.phone.setText((CharSequence)item.get("phone"));
         holder.type.setText((CharSequence)item.get("type"));
         
         // The divider is shown on every row except position 0. Both branches are needed because a
         // recycled row keeps the visibility it had last.
         if(position <=0){
        	 holder.verticalLine.setVisibility(View.GONE);
         }else{
        	 holder.verticalLine.setVisibility(View.VISIBLE);
         }
        
         
         return convertView;
    }
    
}
