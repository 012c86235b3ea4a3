/*
 * Keeps a set of pictures in two-per-row image slots inside an activity. Tapping an empty slot
 * opens a type chooser, then the gallery or camera; each result is stored under a random name in a
 * folder on external storage, along with two compressed copies. The name is then added to
 * imagePairs, a list of two-element name arrays. refreshImageSlots rebuilds the rows in
 * getLayout() from that list and tags each filled view "pairIndex|slot", so click and delete
 * handlers can map a view back to its entry. The list and the pending picture name are saved to
 * and restored from the instance-state bundle as JSON.
 */
package com.renterix.rausermobile;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.renterix.util.ImageUtils;

/**
 * Subclasses supply getLayout(), the LinearLayout that holds the slot rows, and getImageDir(), a
 * path appended directly to the external storage root; every file path here is built from those
 * two.
 */
public abstract class BaseMultiSelectImgs extends BaseActivity implements HasLayoutAndImageDir{
	
    /**
     * Each element is a String[2] of picture base names, left slot then right slot, with ""
     * meaning empty; the pair's position is the first half of every view tag.
     */
    protected ArrayList imagePairs;//String[]
	/** 当前拍照或选中的图片名 **/
	protected String currentImageName;
    
    /**
     * 复制相册选中的图片到指定的文件夹
     **/
	private void copyPickedImage(Uri uri)
	{
    	// fn stays null when the URI is null or the cursor has no row or no DATA column; then a
    	// mounted card leads to no copy and no message.
    	String fn= null;
    	if(uri != null)
    	{
	    	String[] filePathColumn = { MediaStore.Images.Media.DATA };
			ContentResolver contentResolver = this.getContentResolver();
			// Asks the media provider for the DATA column, which holds a file-system path, so the
			// picture can be copied with plain file streams.
			Cursor cursor =  contentResolver.query(uri ,filePathColumn, null, null, null);
			if(cursor != null)
			{
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if(columnIndex >= 0 && cursor.moveToFirst())
					fn = cursor.getString(columnIndex);
				cursor.close();
			}
    	}
    	
    	try
    	{
	    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	    		
	    		if(fn != null && !fn.equals(""))
	        	{
	    			File fp = new File(fn);
	        		if(!fp.exists())
	        		{
	        			// Clearing the name on each failure path keeps a stale name from being
	        			// used by a later save.
	        			currentImageName= "";
	        			showMessage("\u8c8c\u4f3c\u6ca1\u6709\u9009\u4e2d\u6587\u4ef6");
	        			return;
	        		}
	        		
	        		String pdir = Environment.getExternalStorageDirectory() + getImageDir();
	        		
					File dir = new File(pdir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					
					// A dash-free random UUID gives a 32-character base name; the original, medium
					// and thumbnail files all share it with different suffixes.
					currentImageName= java.util.UUID.randomUUID().toString().replace("-","");
					
					File file = new File(dir, currentImageName+".jpg.r");
					
					FileInputStream inStream = new FileInputStream(fp);
					FileOutputStream outStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int bytesRead;
					while ((bytesRead = inStream.read(buf)) > 0) {
						outStream.write(buf, 0, bytesRead);
					}
					inStream.close();
					outStream.close();
					
					// Once the copy succeeds, this builds the compressed copies and records the
					// name in imagePairs, just as the camera path does; currentImageName is not
					// cleared afterwards here.
					saveCapturedImage();
	        	}
	    	}
	    	else
    		{
    			currentImageName="";
    			showMessage("\u6ca1\u6709\u63d2\u5165\u50a8\u5b58(SD)\u5361");
    			return;
    		}
    	}
    	catch(Exception ex)
    	{
    		currentImageName="";
    		showMessage("\u52a0\u8f7d\u56fe\u7247\u51fa\u9519");
    		return;
    	}
	}
	
    /**
     * 从列表删除图片地址
     **/
	private void removeImageAt(View view)
	{
		try
		{
			// The tag was set by bindImageSlot as "pairIndex|slot", for example "1|0" for the left
			// picture of the second pair; an untagged button means an empty slot and is ignored.
			ImageButton iv= (ImageButton) view;
			
			if(iv == null || iv.getTag() == null)
				return;
			
			String tag = "";
			if(iv.getTag() != null)
			{
				tag = "" + iv.getTag();
			}
			
			if(tag == null || tag.equals("") || imagePairs == null)
				return;
			
			String[] ary = tag.split("[\\|]");
			if(ary == null || ary.length <= 0)
				return;
			
			// A tag without a "|" part makes ary[1] throw, and the empty catch below then leaves
			// the list unchanged.
			int index = Integer.parseInt(ary[0]);
			int loc = Integer.parseInt(ary[1]);
			
			if(index < 0 || loc < 0 || imagePairs.size() <= index)
				return;
			
			String[] t;
			// Builds a new list in which the pictures after the removed one shift left by one
			// slot. For example, removing "0|0" from [[a,b],[c,d]] gives [[b,c],[d,""]].
			ArrayList al= new ArrayList();
			// 上一行还空着右侧位置的图片对
			String[] pending = null;
			
			for(int i = 0; i < imagePairs.size(); i++)
			{
				t= (String[])imagePairs.get(i);
				if(t == null || t.length <= 0)
					continue;
				
				String t0 = t[0];
				String t1 = t[1];
				
				if((t0 == null || t0.equals("")) && (t1 == null || t1.equals("")))
				{
					continue;
				}
				
				// A pair holding only a right-hand name is treated as a single left-hand picture.
				if(t0 == null || t0.equals(""))
				{
					t0 = t1;
					t1 = "";
				}
				
				// A row left open on the right is filled from the current pair, and its right
				// picture, if any, opens a new half-filled row; this chain carries the shift
				// through to the end.
				if(pending != null)
				{
					// 用本行的图片补上一行的空位
					pending[1] = t0;
					al.set(i - 1, pending);
					
					if(t1 != null && !t1.equals(""))
					{
						pending= new String[]{t1,""};
						al.add(pending);
					}
					else
					{
						pending= null;
					}
				}
				else if(i == index)
				{
					if(loc == 0)
					{
						if(t1 != null && !t1.equals(""))
						{
							pending= new String[]{t1,""};
							al.add(pending);
						}
					}
					else if(loc == 1)
					{
						pending= new String[]{t0,""};
						al.add(pending);
					}
				}
				else if(t0 != null && !t0.equals(""))
				{
					// An untouched full pair is copied as is; a half-filled one stays pending so
					// the next pair can fill it.
					pending= new String[]{t0, t1};
					al.add(pending);
					
					if(t1 != null && !t1.equals(""))
					{
						pending= null;
					}
				}
			}
			
			if(imagePairs != null)
			{
				// The old list object is emptied before it is replaced, so any other holder of
				// that reference sees it empty.
				imagePairs.clear();
			}
			
			imagePairs= al;
			
			refreshImageSlots();	
		}
		catch(Exception ex) {
			
		}
	}
	
	/**
	 * 供图片点击监听调用
	 */
	static void handleImageClick(BaseMultiSelectImgs imgs, View view)
	{
		// Static entry point that lets separate listener objects reach the private click handling.
		imgs.onImageViewClick(view);
	}
		
    /**
     * 将缩略图绑定到指定的 ImageView 上
     **/
	private boolean bindImageSlot(ImageView iv, ImageButton ib, String imageName, String tag)
	{
		boolean bind = false;
		
		// A slot counts as filled only if the thumbnail actually loads; a name whose file is
		// missing or fails to decode leaves the slot empty.
		if(imageName != null && !imageName.equals(""))
		{
			bind = loadThumbnail(iv, imageName);
		}					
		
		if(bind)
		{
			// The tags matter: findEmptySlot treats an ImageView with a null or "" tag as free,
			// and the click handlers parse the tag back into a list position.
			ib.setTag(tag);
			iv.setTag(tag);
			iv.setVisibility(View.VISIBLE);
			ib.setVisibility(View.VISIBLE);
			iv.setScaleType(ScaleType.FIT_CENTER);
		}
		else
		{
			// Clearing both tags, hiding the delete button and showing the add icon makes the slot
			// free and turns a tap on it into a new pick.
			ib.setTag(null);
			iv.setTag(null);
			ib.setVisibility(View.GONE);
			iv.setImageBitmap(null);
			iv.setScaleType(ScaleType.CENTER);
			iv.setImageResource(R.drawable.icon_add_pic);				
		}
		
		return bind;
	}
	
	/**
	 * 显示缩略图
	 */
	private boolean loadThumbnail(ImageView iv, String imageName)
	{
		boolean bind = false;
		
		if(imageName == null || imageName.equals(""))
			return bind;
		
		String path = Environment.getExternalStorageDirectory() + getImageDir();
		// Thumbnails are read from the "_s_s" file that saveCapturedImage writes, not from the
		// original.
		path= path+ "/"+ imageName+ "_s_s.jpg.r";																
		File file = new File(path);
		if(file.exists())
		{
			try
			{							
				iv.setImageBitmap(null);
				
				Uri uri= Uri.fromFile(file);
				
				iv.setScaleType(ScaleType.FIT_CENTER);
				// The whole decoded bitmap is set on the view; an OutOfMemoryError while decoding
				// is caught below and shown as a toast instead of ending the app.
				iv.setImageBitmap(android.provider.MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri));
				bind = true;
			}	
			catch(Exception | OutOfMemoryError ex)
			{
				showToast("\u52a0\u8f7d\u56fe\u7247\u5931\u8d25,\u53ef\u80fd\u662f\u5185\u5b58\u4e0d\u591f.");
			}
		}
		else
		{
			showToast(imageName+ "\u4e0d\u5b58\u5728");
			iv.setImageBitmap(null);
			iv.setScaleType(ScaleType.CENTER);
			iv.setImageResource(R.drawable.icon_add_pic);				
		}
		return bind;
	}
	
    /**
     * 查看大图
     **/
	private void onImageViewClick(View view)
	{
		try
		{
			// A slot with no tag, or a tag that points to an empty name, falls through to the type
			// chooser, so a tap on an empty slot starts adding a picture.
			ImageView iv = (ImageView)view;
			
			if(iv == null )
				return;
			
			if(iv.getTag() != null)
			{
				String tag = "";
				if(iv.getTag() != null)
					tag = ""+ iv.getTag();
				
				if(tag != null && !tag.equals("") && imagePairs != null)
				{
					String[] ary= tag.split("[\\|]");
					if(ary != null && ary.length > 0)
					{
						int index= Integer.parseInt(ary[0]);
						int loc= Integer.parseInt(ary[1]);
						
						if(index >= 0 && loc >= 0 && imagePairs.size() > index)
						{
							String[] t= (String[])imagePairs.get(index);
							if(t != null && t.length > 0)
							{
								// loc, the slot position from the tag, indexes straight into the
								// pair, so 0 is the left name and 1 the right.
								String imageName= t[loc];
								if(imageName != null && !imageName.equals(""))
								{
									openImageViewer(imageName);
									return;
								}
							}
						}
					}
				}
			}
			
			startImageTypeSelect();
			
		}
		catch(Exception ex) {
			
		}
	}
	
	/**
	 * 供删除按钮监听调用
	 */
	static void handleDeleteClick(BaseMultiSelectImgs imgs, View view)
	{
		// Static entry point for delete-button listeners, forwarding to the private removal logic.
		imgs.removeImageAt(view);
	}
    
    /**
     * 打开图片阅览器查看图片
     **/
    private void openImageViewer(String imageName)
    {
    	String path = Environment.getExternalStorageDirectory() + getImageDir();				
		// The viewer gets the medium "_s" copy rather than the original or the thumbnail.
		path= path+ "/"+ imageName+ "_s.jpg.r";
		Intent intent= new Intent(this, LookImgActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("uri",path);
        startActivityForResult(intent, 99);
    }
    
    /**
     * 添加一行图片位
     **/
    private View addImageSlotRow()
    {
		LinearLayout repairMaterialConent = getLayout();
		
		// Inflating with the parent but attachToRoot false gives the row the parent's layout
		// params; addView below then attaches it once.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_fitment_add_item, repairMaterialConent, false);
	    
	    ImageView iv1= (ImageView)view.findViewById(R.id.activity_fitment_add_item_1);
	    // Each of the four views gets its own listener object constructed with this activity.
	    iv1.setOnClickListener(new MultiSelectImgsClickListener(this));
		
	    ImageButton ib1= (ImageButton)view.findViewById(R.id.activity_fitment_add_item_1_del);
	    ib1.setOnClickListener(new MultiSelectImgsActionClickListener(this));
	    
		ImageView iv2= (ImageView)view.findViewById(R.id.activity_fitment_add_item_2);
		iv2.setOnClickListener(new MultiSelectImgsSecondClickListener(this));
		
		ImageButton ib2= (ImageButton)view.findViewById(R.id.activity_fitment_add_item_2_del);
	    ib2.setOnClickListener(new MultiSelectImgsSecondActionClickListener(this));
		
		repairMaterialConent.addView(view);
		
		return view;
    }
    
    /**
     * 查找空的图片位, 没有则新增一行
     **/
    private ImgSelectViewHolder findEmptySlot()
    {
    	// holder.index records which side was found, 0 for left and 1 for right; refreshImageSlots
    	// writes it into the tag as the slot part.
    	ImgSelectViewHolder holder= new ImgSelectViewHolder(this);
		
		LinearLayout repairMaterialConent = getLayout();
		
		View row= null;
		
		View ctl;	
		ImageView iv1;
		ImageButton ib1;
		ImageView iv2;
		ImageButton ib2;
		int i= 0;
		// Rows are scanned in order, left slot before right, so pictures fill the grid in reading
		// order.
		for(; i< repairMaterialConent.getChildCount(); i++)
		{
			ctl= repairMaterialConent.getChildAt(i);
			
			iv1= (ImageView)ctl.findViewById(R.id.activity_fitment_add_item_1);
			if(iv1.getTag() == null || iv1.getTag().toString().equals(""))
			{
				ib1= (ImageButton)ctl.findViewById(R.id.activity_fitment_add_item_1_del);
				holder.imageView= iv1;
				holder.imageButton= ib1;
				holder.index= 0;
				row= ctl;
				break;
			}
			
			iv2= (ImageView)ctl.findViewById(R.id.activity_fitment_add_item_2);
			if(iv2.getTag() == null || iv2.getTag().toString().equals(""))
			{
				ib2= (ImageButton)ctl.findViewById(R.id.activity_fitment_add_item_2_del);
				holder.imageView= iv2;
				holder.imageButton= ib2;
				holder.index= 1;
				row= ctl;
			    break;
			}
		}
		
		if(row == null)
		{
			// With every slot taken, a new row is appended and its left slot is returned, so the
			// method always returns a usable slot.
			row= addImageSlotRow(); 
			iv1= (ImageView)row.findViewById(R.id.activity_fitment_add_item_1);
			ib1= (ImageButton)row.findViewById(R.id.activity_fitment_add_item_1_del);
			holder.imageView= iv1;
			holder.imageButton= ib1;
			holder.index= 0;
		}
		
		return holder;
    }
    
    /**
     * 去掉多余的行, 清除 imageview tag 并恢复成添加图片的样式
     **/
    private void clearSlotViews()
    {
		// Keeps at most one row per pair: with 3 rows and 1 pair, rows 2 and 1 are removed. Later
		// rows are rebuilt by findEmptySlot as needed.
		int len = imagePairs.size();
		LinearLayout ct= getLayout();
		for(int i = ct.getChildCount()-1; i >= len; i--)
		{
			ct.removeViewAt(i);
		}
		
		View ctl;
		ImageView iv1;
		ImageView iv2;
		ImageButton ib1;
		ImageButton ib2;		
		// Every remaining slot is reset to the untagged add-icon state, so findEmptySlot sees the
		// grid as empty and refills it from the start.
		for(int i = 0; i < ct.getChildCount(); i++)
		{
			ctl= ct.getChildAt(i);
			iv1= (ImageView)ctl.findViewById(R.id.activity_fitment_add_item_1);
			ib1= (ImageButton)ctl.findViewById(R.id.activity_fitment_add_item_1_del);
			iv2= (ImageView)ctl.findViewById(R.id.activity_fitment_add_item_2);
			ib2= (ImageButton)ctl.findViewById(R.id.activity_fitment_add_item_2_del);
			
			iv1.setImageBitmap(null);
			iv1.setScaleType(ScaleType.CENTER);
			iv1.setImageResource(R.drawable.icon_add_pic);
			ib1.setVisibility(View.GONE);
			
			iv2.setImageBitmap(null);
			iv2.setScaleType(ScaleType.CENTER);
			iv2.setImageResource(R.drawable.icon_add_pic);
			ib2.setVisibility(View.GONE);
			
			iv1.setTag(null);
			iv2.setTag(null);
			ib1.setTag(null);
			ib2.setTag(null);
		}
    }
    
    /**
     * 选择获取图片类型
     **/
    private void startImageTypeSelect()
    {
    	Intent intent = new Intent(this, AcceptActivitySelectImgType.class);
	  	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The chooser's result code decides the source: onActivityResult treats 1 as gallery and 2
        // as camera.
        startActivityForResult(intent, 100002);
    }
    
    /**
     * 打开相册
     **/
    private void startGalleryPick()
    {
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        showProgress("\u542f\u52a8\u76f8\u518c\u4e2d...");
        // The progress shown here is hidden when onActivityResult receives this request code.
        startActivityForResult(intent, 1000023);
        showProgress("\u76f8\u518c\u5df2\u542f\u52a8...");
    }
    
    /**
     * 启动相机
     **/
    private void startCameraCapture()
	{        	
		try
		{
	    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	    		
	    		String path = Environment.getExternalStorageDirectory() + getImageDir();
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				// The name is fixed before the camera starts, because the camera writes straight
				// into this file and only the name identifies it when the result arrives.
				currentImageName= java.util.UUID.randomUUID().toString().replace("-","");
				
				File file = new File(dir, currentImageName+".jpg.r");
				Uri imageUri = Uri.fromFile(file);
						
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The file URI is passed as EXTRA_OUTPUT, so the full picture is written to disk
				// rather than returned in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				
				showProgress("\u542f\u52a8\u62cd\u7167\u4e2d...");
				startActivityForResult(intent, 1000022);
				
				showProgress("\u62cd\u7167\u5df2\u542f\u52a8...");
	    	}
	    	else
    		{
    			showMessage("\u6ca1\u6709\u63d2\u5165\u50a8\u5b58\u5361(SD\u5361)");
    		}
		}
		catch(Exception ex)
		{
			showMessage("\u542f\u52a8\u76f8\u673a\u51fa\u9519");
			// Progress is hidden here because no result will come back to hide it.
			hideProgress();
		}
		
	}
	
	/**
     * 保存从相机或者手机相册获取的照片
     */
    private void saveCapturedImage()
    {            	
		// currentImageName must already name an existing "<name>.jpg.r" file; if compressing it
		// into "_s" fails, nothing is recorded.
		if(currentImageName != null && !currentImageName.equals(""))
    	{    		
			String path = Environment.getExternalStorageDirectory() + getImageDir();
			
			String imageNameLongJPG= path+ "/"+ currentImageName+ ".jpg.r";
			String imageNameShortJPG= path+ "/"+ currentImageName+ "_s.jpg.r";
			String imageNameSmallShortJPG= path+ "/"+ currentImageName+ "_s_s.jpg.r";
			if(!ImageUtils.compressImage(this, imageNameLongJPG,imageNameShortJPG))
				return;
			
			// The thumbnail is made from the medium copy with fixed parameters, and only its
			// existence below decides whether the picture is added.
			ImageUtils.compressImageScaled(this, imageNameShortJPG, imageNameSmallShortJPG, 120F, 200F, 30);
			
			File file= new File(imageNameSmallShortJPG);
			if(!file.exists())
				return;
				
			if(imagePairs == null)
			{
				imagePairs= new ArrayList();
			}
			
			boolean hasempty = false;			
			// The new name takes the first free slot, left before right: [[a,b],[c,""]] becomes
			// [[a,b],[c,new]]. With no free slot, a new pair {new,""} is appended.
			for(int i= 0; i< imagePairs.size(); i++)
			{
				String[] t= (String[])imagePairs.get(i);
				
				if(t == null || t.length <= 0)
					continue;
				
				String t0 = t[0];
				String t1 = t[1];
				
				if(t0 == null || t0.equals(""))
				{
					t[0]= currentImageName;
					imagePairs.set(i, t);
					hasempty = true;
					break;
				}
				else if(t1 == null || t1.equals(""))
				{
					t[1]= currentImageName;
					imagePairs.set(i, t);
					hasempty = true;
					break;
				}
			}
			
			if(!hasempty)
			{
				String[] t= new String[]{currentImageName, ""};
				imagePairs.add(t);
			}
			
			refreshImageSlots();
			
    	}
    }
	
    /**
     * 根据 imagePairs 刷新图片位
     */
    protected void refreshImageSlots()
    {
    	// Callable at any time, including after state restore; a null list is treated as empty.
    	if(imagePairs == null)
    	{
    		imagePairs= new ArrayList();
    	}
    	
    	LinearLayout ct= getLayout();
    	    	
    	if(imagePairs.size() > 0)
    	{	
    		// Resets all views before rebinding, so tags always match the current list positions.
    		clearSlotViews();
			
			ImgSelectViewHolder holder= null;
			
			for(int i = 0; i < imagePairs.size() ; i++)
			{
				String[] t= (String[])imagePairs.get(i);
				
				if(t == null || t.length <= 0)
					continue;		
				
				String imageName1= t[0];
				String imageName2= t[1];
				
				if((imageName1 == null || imageName1.equals("")) && (imageName2 == null || imageName2.equals("")))
				{
					continue;
				}
				
				if(holder == null)
				{
					holder= findEmptySlot();
				}
				
				// The tag pairs the list position i with the slot actually found. If a left name
				// fails to load, its slot stays free, and the right name goes into that same slot
				// below.
				boolean bind= bindImageSlot(holder.imageView, holder.imageButton, 
						imageName1,i + "|"+ holder.index);
				
				if(imageName2 != null && !imageName2.equals(""))
				{
					if(bind)
					{
						holder= findEmptySlot();
						bind= bindImageSlot(holder.imageView, holder.imageButton, 
								imageName2,i + "|"+ holder.index);
					}
					else
					{
						bind= bindImageSlot(holder.imageView, holder.imageButton, 
								imageName2,i + "|"+ holder.index);
					}
				}
				
				// A successful bind drops the holder so the next pair searches afresh. A failed
				// one turns the slot back into an add slot and keeps the holder, so the next pair
				// reuses that slot.
				if(bind)
				{
					holder= null;
					continue;
				}
				
				holder.imageView.setImageBitmap(null);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageButton.setVisibility(View.GONE);
				holder.imageView.setScaleType(ScaleType.CENTER);
				holder.imageView.setImageResource(R.drawable.icon_add_pic);
			}
			
			boolean lastFull = false;
			int cc= ct.getChildCount();
			if(cc > 0)
			{				
				View child= ct.getChildAt(cc-1);
				ImageView iv2= (ImageView)child.findViewById(R.id.activity_fitment_add_item_2);
				
				// If the last row's right slot is free it is shown as an add slot; otherwise that
				// row counts as full.
				if(iv2.getTag() == null || iv2.getTag().toString().equals(""))
				{
					ImageButton ib2= (ImageButton)child.findViewById(R.id.activity_fitment_add_item_2_del);
					iv2.setImageBitmap(null);
					iv2.setVisibility(View.VISIBLE);
					ib2.setVisibility(View.GONE);
					iv2.setScaleType(ScaleType.CENTER);
					iv2.setImageResource(R.drawable.icon_add_pic);
				}
				else
				{
					lastFull = true;
				}
				
			}
			
			// 最后一行已满且不超过三行时再加一行
			if(cc > 0 && !lastFull || cc > 2)
			{
				return;
			}
			
			addImageSlotRow();
    	}
    	else
    	{
    		// With no pictures, the grid becomes a single empty row.
    		ct.removeAllViews();
    		addImageSlotRow();
    	}
    }
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

    	super.onActivityResult(requestCode, resultCode, data);
		
		// Request 100002 is the type chooser; any result code other than 1 or 2 does nothing.
		if(requestCode == 100002)
    	{
    		if(resultCode == 1)
	    	{
    			startGalleryPick();
	    	}
		   	else if(resultCode == 2)
		   	{
		   		startCameraCapture();
		   	}
    	}
		else if(requestCode == 1000022)
    	{
			hideProgress();
			
			if(resultCode == RESULT_OK)
    		{
				saveCapturedImage();
    		}
    		
			// The name is cleared whether or not the camera returned OK; a cancelled shot leaves
			// any file the camera wrote unrecorded.
			currentImageName= "";
    	}
		
		// Separate if rather than else-if, but the request codes differ, so only one branch runs.
		// A cancelled gallery pick usually brings null data and only hides progress.
		if(requestCode == 1000023)
        {
			hideProgress();

        	if(data != null)
        	{
        		copyPickedImage(data.getData());
        	}
        }
		
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{		
		super.onRestoreInstanceState(savedInstanceState);
		
		if(savedInstanceState != null)
    	{    		
    		// Restoring the pending name lets a camera result that arrives after the activity is
    		// recreated still find its file.
    		currentImageName= savedInstanceState.getString("__curCamaraImgName");
    		String json= savedInstanceState.getString("__data");

    		if(json != null && !json.equals(""))
    		{
    			if(imagePairs == null)
    			{
    				imagePairs= new ArrayList();
    			}
    			
    			// The list is cleared only when saved JSON exists; otherwise any pairs already
    			// present are kept and no refresh is done.
    			imagePairs.clear();
    			
    			JSONArray items;
				try {
					JSONTokener jsonTokener = new JSONTokener(json);
					JSONObject jobj= new JSONObject(jsonTokener);
					items= jobj.getJSONArray("item");
				
					if(items != null && items.length() > 0)
	    			{
	    				String[] t;
	    				for(int i= 0; i< items.length(); i++)
	    				{
	    					// A malformed entry, such as one with fewer than two elements, throws
	    					// and stops parsing. The pairs read so far are kept and still shown by
	    					// the refresh below.
	    					JSONArray sub= items.getJSONArray(i);
	    					
	    					if(sub == null || sub.length() <= 0)
	    						continue;
	    					
	    					String t0= sub.getString(0);
	    					String t1= sub.getString(1);
	    					
	    					// Pairs without a left name are skipped, matching what
	    					// onSaveInstanceState writes.
	    					if(t0 != null && !t0.equals(""))
	    					{
	    						t= new String[]{t0, t1};
	    						imagePairs.add(t);
	    					}
	    					
	    				}
	    			}
				} catch (Exception e) {
				}
				
    			refreshImageSlots();
    		}
    	}
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// Saved even when empty, so a restore always overwrites currentImageName.
    	outState.putString("__curCamaraImgName", currentImageName);
    	
    	try
    	{
	    	if(imagePairs != null && imagePairs.size() > 0)
	    	{
	    		JSONObject jsonobj= new JSONObject();
	    		JSONArray items= new JSONArray();
	    		
	    		JSONArray sub;
	    		
	    		for(int i= 0; i< imagePairs.size(); i++)
	    		{
	    			String[] t= (String[])imagePairs.get(i);
	    			
	    			if(t == null || t.length <= 0)
	    				continue;
	    			
	    			String t0 = t[0];
					String t1 = t[1];
					
					// Writes {"item":[[left,right],...]}, leaving out pairs whose left name is
					// empty. With no such pairs, "__data" is omitted and the restore leaves the
					// list alone.
					if(t0 != null && !t0.equals(""))
					{
						sub= new JSONArray();
						sub.put(t0);
						sub.put(t1);
						items.put(sub);
					}
	    		}
	    		
	    		if(items.length() > 0)
	    		{
	    			jsonobj.put("item", items);
	    			outState.putString("__data", jsonobj.toString());
	    		}
	    	}
    	}
    	catch(Exception ex)
    	{
    	}
    	
    }
	
}
