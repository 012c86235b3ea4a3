/*
 * Binds each map in the activity's items list to a guide_detail_item row showing its instruction
 * text, its step id and an image fetched through activity.loadImage. Rows are recycled through a
 * GuideDetailViewHolder stored as the row's tag, so the three views are looked up only when a row
 * is first inflated. Each image view carries its row position as a tag and gets a
 * GuideDetailImageClickListener, which uses that tag to open the image pager. Count and items are
 * read from the activity on every call, so the rows follow whatever the list holds.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

class GuideDetailAdapter extends BaseAdapter {
	
 
		final GuideDetailActivity activity;
	    private LayoutInflater inflater;
	    /**
	     * Filename of the row bound last; every getView call overwrites it, so it holds no per-row
	     * state.
	     */
	    private String currentFilename;
	    
	    public GuideDetailAdapter(GuideDetailActivity activity,Context context) {
	    	this.activity=activity;
	        this.inflater = LayoutInflater.from(context);
	    }
	    
	    @Override   
	    public int getCount() {
	        return activity.items.size();
	    }
	    
	    @Override   
	    public Object getItem(int position) {
	        return activity.items.get(position);
	    }
	    
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @Override   
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	 GuideDetailViewHolder holder;
	         if (convertView == null) {
	             holder = new GuideDetailViewHolder(this);
	             convertView = inflater.inflate(R.layout.guide_detail_item, null);
	             holder.image = (ImageView) convertView.findViewById(R.id.ra_img); 
	             holder.instruction = (TextView) convertView.findViewById(R.id.ra_instruction); 
	             holder.step = (TextView) convertView.findViewById(R.id.ra_step); 
	             convertView.setTag(holder);    
	        } 
	        else {   
	            holder = (GuideDetailViewHolder) convertView.getTag();     
	        }   
	         // recycled rows must carry their current position for the image click
	         holder.image.setTag(Integer.valueOf(position));
	         
	         // A fresh listener is attached on every bind, but it captures no position; it reads
	         // the tag set just above when clicked.
	         holder.image.setOnClickListener(new GuideDetailImageClickListener(this));
	         // Each item needs non-null instruction, iditems and filename values, because toString
	         // on a missing value throws NullPointerException.
	         Map<String, Object> item = (Map<String, Object>) activity.items.get(position);
	         holder.instruction.setText(item.get("instruction").toString());
	         holder.step.setText(item.get("iditems").toString());
	         currentFilename=item.get("filename").toString();
	         // Rows with an empty filename skip loadImage and hide the ImageView.
	         if(currentFilename!=null&&!currentFilename.equals(""))
             {
	        	 activity.loadImage(activity.serviceId,currentFilename,"l",holder.image);
             }
	         else
	         {
	        	 holder.image.setVisibility(View.GONE);
	         }
	         return convertView;
	    }
	    
}
