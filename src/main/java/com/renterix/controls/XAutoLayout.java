/*
 * Arranges child views left to right in rows, starting a new row when the next child plus its
 * horizontal margins would pass the width, much as text wraps. onMeasure measures every child and
 * adds up the rows to size the container. onLayout repeats the same wrapping walk to place each
 * child, so both methods must keep the same wrap test. The layout-params overrides give every
 * child MarginLayoutParams, which both passes cast to without a check.
 */
package com.renterix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class XAutoLayout extends ViewGroup {
	public XAutoLayout(Context context){
		super(context);
	}
	public XAutoLayout(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	public XAutoLayout(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	@Override 
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() { 
        // Children added without params get wrap-content MarginLayoutParams, which keeps the casts
        // in onMeasure and onLayout valid.
        return new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//子view布局参数warp
    } 
	
	@Override 
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { 
        return new ViewGroup.MarginLayoutParams(getContext(), attrs); 
    } 
     

    @Override 
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) { 
        return new ViewGroup.MarginLayoutParams(p); 
    } 

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// Wraps against the width the view was laid out at, while onMeasure wraps against the
    	// width in the measure spec.
    	int width = getWidth();//得到父容器宽度
    	int y = 0; 
    	int x = 0; 
        int currentLineHeight = 0;//行高

        
        int cCount = getChildCount();//childcount 
        for(int i=0; i<cCount; i++) {//循环子view
        	View v = getChildAt(i); 
        	 MarginLayoutParams params = (MarginLayoutParams) v.getLayoutParams(); 
        	 //判断当前x+childwidth+左右margin 是否大于父容器width 
            if(width < ((x + v.getMeasuredWidth()) + params.leftMargin + params.rightMargin)) { 
                x = 0; 
                y += currentLineHeight; 
                currentLineHeight = 0; 
            }
            
            //如果父容器足够宽,则x坐标在x上增加,高度比较最大值并保存 
            int cl = x + params.leftMargin;//childleft 
            int ct = y + params.topMargin;//childtop 
            int cr = cl+v.getMeasuredWidth();//childright 
            int cb = ct+v.getMeasuredHeight();//childbottom 
            // The row height is the tallest child including its vertical margins. It is added to y
            // only when the next row starts.
            currentLineHeight =  
                 Math.max(currentLineHeight, ((v.getMeasuredHeight() + params.topMargin) 
                                             + params.bottomMargin)); 
            //确定布局 
            v.layout(cl, ct, cr, cb); 
            //修改x为当前右边，加上margin和cwidth 
            x = x + (v.getMeasuredWidth()+params.leftMargin)+params.rightMargin; 
   
        } 
        

         
}
	
	@Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0; 
        int height = 0; 

        int lineWidth = 0; 
        int lineHeight = 0; 
         
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        
        int cCount = getChildCount();//得到子View的个数 
        for(int i=0; i<cCount; i++) { 
            View c = getChildAt(i); 
            measureChild(c, widthMeasureSpec, heightMeasureSpec); //确定子view要占用的宽和高 
            MarginLayoutParams params = (MarginLayoutParams) c.getLayoutParams();//取出Margin参数 
 
            int childWidth = c.getMeasuredWidth() + params.leftMargin + params.rightMargin; //checkwidth=cwidth+左边距+右边距 
            int childHeight = c.getMeasuredHeight() + params.topMargin + params.bottomMargin;//checkheight=cheight+上边距+下边距 

            //如果当前的lineWidth+child宽度大于 parentwidth则换行 
            if(lineWidth + childWidth > sizeWidth) { 
                width = Math.max(width, lineWidth); 
                height += lineHeight; 
                //新行从当前子View开始
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else { 
            //不换行,宽度累加 
                lineWidth += childWidth; 
                lineHeight = Math.max(lineHeight, childHeight); 
            } 

            //如果为最后一个子View,则更加height,width 
            if(i==cCount-1) { 
                width = Math.max(width, lineWidth); 
                height += lineHeight; 
            } 
        } 
        //设置最终宽度和高度 
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,  
         (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height );   
    }	
}
