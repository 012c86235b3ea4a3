/*
 * Turns an expandable list into a pull-to-refresh and pull-to-load list by adding a header row and
 * a footer row whose visible heights grow with the drag. onTouchEvent and onInterceptTouchEvent
 * start a gesture with setTouchDown, stretch one edge on each move and settle it in onActionUp,
 * using the item positions onScroll records. A release past a ready height marks that edge as
 * loading, shows state 2 and notifies the OnGroupScrollListener; the edge stays open until the
 * caller calls stopHeaderRefresh or stopFooterLoad. Edges that do not stay open shrink through a
 * Scroller, and computeScroll copies its position into the height on each frame.
 */
package com.renterix.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.renterix.rausermobile.R;

public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	Context context;
    XListViewHeader header;  
    XListViewFooter footer;

    
	/**
	 * Raw screen Y of the drag anchor. It is set to -1 on release, which makes the next move
	 * anchor at the finger itself.
	 */
	int touchDownY = 0;
	/**
	 * Visible height in pixels the header must reach for a release to start a refresh; while
	 * loading, the header also settles at this height.
	 */
	int headerReadyHeight;   
	int footerReadyHeight;
	/**
	 * Header and footer heights captured at touch down. They are added to the drag, so a pull that
	 * starts on an already open edge continues from that height; while either is non-zero, moves
	 * do not re-anchor.
	 */
	int headerHeightAtDown = 0;
	int footerHeightAtDown = 0;
	
	/**
	 * All three are derived in onScroll from adapter positions, which count the header and footer
	 * rows.
	 */
	int topItemIndex;
	int lastVisibleItem;
	int totalItemCount;
	
	/**
	 * Set by computeScroll when an animation moved a height this frame, so another frame is
	 * requested.
	 */
	boolean scrolling = false;
	OnGroupScrollListener listener;
	
	/**
	 * Pull-to-load stays off until setPullLoadEnable(true); pull-to-refresh starts on.
	 */
	boolean pullLoadEnable;
	boolean pullRefreshEnable = true;
	boolean pullLoadEnableSaved;
	/**
	 * Stay true from startHeaderRefresh or startFooterLoad until the matching stop call. A header
	 * pull needs both to be false; a footer pull needs only headerLoading to be false.
	 */
	boolean headerLoading = false;
	boolean footerLoading;
	
	/**
	 * True from the first move that stretches that edge until release or the next touch down.
	 */
	boolean headerPulling = false;
	boolean footerPulling = false;
	
	/**
	 * Animate header and footer heights, not scroll offsets; while either runs, both touch
	 * handlers skip all tracking.
	 */
	Scroller headerScroller;
	Scroller footerScroller;
	
	RelativeLayout headerContent;
	RelativeLayout footerContent;
	
    /**
     * Refreshed at touch down: the list's global visible rectangle and its top-left corner in
     * window coordinates, read by the footer and header edge checks.
     */
    Rect visibleRect = new Rect();
    int[] windowLocation = new int[2];
    
    int moveDelta;
    
    /**
     * Passed unchanged to every listener call; nothing in this class changes it.
     */
    public int page;
	
	private void init(Context context) {
		this.context = context;
		try {
	        // Built-in overscroll glow and fading edges are turned off, because the stretching
	        // header and footer take their place.
	        setOverScrollMode(View.OVER_SCROLL_NEVER);
	        setFadingEdgeLength(0);
	        setDescendantFocusability(ExpandableListView.FOCUS_BEFORE_DESCENDANTS);
	        headerScroller = new Scroller(context, new DecelerateInterpolator());
	        footerScroller = new Scroller(context, new DecelerateInterpolator());
	        // The list listens to its own scroll to keep the position fields current; a later
	        // setOnScrollListener call would replace this and stop those updates.
	        super.setOnScrollListener(this);
	        
	        header = new XListViewHeader(context);
	        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
	        footer = new XListViewFooter(context);
	        footerContent = (RelativeLayout) footer.findViewById(R.id.xlistview_footer_content);

	        headerContent.getViewTreeObserver().addOnGlobalLayoutListener(new ExpandableHeaderLayoutListener(this));
	        footerContent.getViewTreeObserver().addOnGlobalLayoutListener(new ExpandableFooterLayoutListener(this));
	        
	        // Added in the constructor, so they are in place before any adapter is set.
	        addHeaderView(header);
	        addFooterView(footer);
		} catch (Exception e) {
		}
    }
	
	public XExpandableListView(Context context) {
		super(context);
		init(context);
	}
	
	public XExpandableListView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	
	public XExpandableListView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}
	
	/**
	 * Collapses the footer at once, without animation. awakenScrollBars also redraws when it
	 * succeeds; otherwise postInvalidate requests a redraw.
	 */
	private void resetFooterHeight() {
		if (footer != null) {
			footer.setVisiableHeight(0);

    		if (!awakenScrollBars()) {
    			postInvalidate();
    		}
		}
	}
	
	private void updateHeader(int deltaY) {
    	if (pullRefreshEnable) {
    		// Pull resistance: the drag is divided by 1.8. Example: 90 px of drag with
    		// headerHeightAtDown 0 gives round(50.0) = 50 px of header.
    		deltaY = Math.round(deltaY / 1.8f);
    		header.setVisiableHeight(deltaY);

    		// update header state
    		if (!headerLoading) {
    		    // State 1 at or above the ready height and 0 below it; while loading, the state is
    		    // left alone.
    		    if (header.getVisiableHeight() >= headerReadyHeight)
    		    	header.setState(1);
    		    else
    		        header.setState(0);
    		}
    	}
	}
	
	private void resetHeaderHeight() {
		if (header != null) {
			header.setVisiableHeight(0);

    		if (!awakenScrollBars()) {
    			postInvalidate();
    		}
		}
	}
	
	private void updateFooter(int deltaY) {
    	if (pullLoadEnable) {
    		// Same damping and threshold as updateHeader, applied only while pullLoadEnable is
    		// true.
    		deltaY = Math.round(deltaY / 1.8f);
    		footer.setVisiableHeight(deltaY);

    		// update footer state
    		if (!footerLoading) {
    		    if (footer.getVisiableHeight() >= footerReadyHeight)
    		    	footer.setState(1);
    		    else
    		        footer.setState(0);
    		}
    	}
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	@Override
	public void setEmptyView(View emptyView) {
		super.setEmptyView(emptyView);
	}
	
	/**
	 * Chooses the height to animate to: 0 when not loading, otherwise headerReadyHeight. Example:
	 * loading, height 120 and ready height 60 give a delta of -60; not loading, height 40 gives
	 * -40. When loading and already at the ready height, it returns before the redraw.
	 */
	private void scrollHeaderBack() {
		headerPulling = false;
		
		int height = header.getVisiableHeight();
        if (height < 0)
        	height = 0;

		int finalHeight = 0;
		if (headerLoading)
		{
			if (height > headerReadyHeight) {
				finalHeight = headerReadyHeight;
			}
			else if (height >= headerReadyHeight)
				return;
			else {
				finalHeight = headerReadyHeight;
			}
		}
		
		int delta = finalHeight - height;
        if (delta != 0) {
            // Lets scrollbars fade again; the first header pull turned fading off.
            setScrollbarFadingEnabled(true);
        	// Scroller Y starts at the current height and moves by delta over 200 ms;
        	// computeScroll applies it to the header.
        	headerScroller.startScroll(0, height, 0, delta, 200);
        }
        
        if (!awakenScrollBars()) {
            postInvalidate();
        }
	}
	
	private void scrollFooterBack() {
		footerPulling = false;
		
		int height = footer.getVisiableHeight();
        if (height < 0)
        	height = 0;

		int finalHeight = 0;
		if (footerLoading)
		{
			if (height > footerReadyHeight) {
				finalHeight = footerReadyHeight;
			}
			else if (height >= footerReadyHeight)
				return;
			else {
				finalHeight = footerReadyHeight;
			}
		}
		
		int delta = finalHeight - height;
        if (delta != 0) {
        	// Jumps to the last position first, so the shrinking footer stays in view while it
        	// animates.
        	setSelectionFromTop(totalItemCount, 0);
        	footerScroller.startScroll(0, height, 0, delta, 200);
        }
        
        if (!awakenScrollBars()) {
           postInvalidate();
        }
	}
	
	/**
	 * Runs on up or outside events from both touch entry points. For each edge being pulled, it
	 * may start loading and then animates the height to where it should settle.
	 */
	private void onActionUp() {
		// -1 marks that no touch down is in effect.
		touchDownY = -1;

		if (headerPulling && pullRefreshEnable) {
            if (!headerLoading && (header.getVisiableHeight() >= headerReadyHeight)) {
            	if (!footerLoading)
            		resetFooterHeight();
            	// A release passes -1000000 as the index; triggerHeaderRefresh passes the caller's
            	// index instead.
            	startHeaderRefresh(-1000000);
            }
            // Called even when no refresh started, so a short pull collapses; after a start, the
            // header settles at the ready height.
            scrollHeaderBack();              
		}
		
		if (footerPulling) {
        	// A release also needs lastVisibleItem >= totalItemCount, that is first + visible + 1
        	// >= total, which is one row looser than the check made during the move.
        	if (!footerLoading && lastVisibleItem >= totalItemCount && (footer.getVisiableHeight() >= footerReadyHeight)) {
        		if (!headerLoading)
        			resetHeaderHeight();
        		startFooterLoad(-1000000);
        	}
            scrollFooterBack();
		}
	}
	
	/**
	 * Rounds half up. Example: at density 1.5, 25 dp gives (int)(37.5 + 0.5) = 38 px.
	 */
	public int dpToPx(float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + (float)0.5);
	}
	
	/**
	 * The guard means a second call while loading neither resets the state nor notifies again.
	 */
	public void startHeaderRefresh(int index) {
        if (!headerLoading) {
        	headerLoading = true;
    		header.setState(2);
        	if (listener != null) {
        		listener.onGroupScrollUp(this, page, index);        		
        	}
        }
	}
	
	public void startFooterLoad(int index) {
        if (!footerLoading) {
        	footerLoading = true;
    		footer.setState(2);
        	if (listener != null) {
        		listener.onGroupScrollDown(this, page, index);        		
        	}
        }
	}
	
	/**
	 * 回到初始状态
	 */
	public void resetState() {
		
		// Clears the pull flags, the anchor and the heights captured at down; loading flags and
		// visible heights are left untouched.
		headerPulling = false;
		footerPulling = false;
		touchDownY = -1;
		headerHeightAtDown = 0;
		footerHeightAtDown = 0;	
	}
	
	/**
	 * Collapses the header at once, without animation, and returns it to state 0; does nothing
	 * when not loading.
	 */
	public void stopHeaderRefresh(){
        if (headerLoading){
        	headerLoading = false;
    		header.setVisiableHeight(0);
    		header.setState(0);
    		
    		if (!awakenScrollBars()) {
    			postInvalidate();
    		}
        }
	}
	
	public void stopFooterLoad() {
		if (footerLoading) {
			footerLoading = false;
			
			footer.setVisiableHeight(0);
			footer.setState(0);
			
			if (!awakenScrollBars()) {
    			postInvalidate();
    		}
		}
	}
	
	/**
	 * Starts a refresh without a drag. It opens the header to 60 dp, shows state 2, moves the
	 * selection to the first row after the header views and notifies with the given index; it is
	 * ignored while loading.
	 */
	public void triggerHeaderRefresh(int index) {
        if (!headerLoading) {
        	header.setVisiableHeight(dpToPx(60));
        	headerLoading = true;
        	
    		header.setState(2);
    		setSelectionAfterHeaderView();
    		if (!awakenScrollBars()) {
    			postInvalidate();
    		}
    		
        	if (listener != null) {
        		listener.onGroupScrollUp(this, page, index);
        	}
        }
	}
	
	@Override
	public void computeScroll() {
		scrolling = false;
		
        if (headerScroller.computeScrollOffset()) {
            int delta = headerScroller.getCurrY();
            // A zero height means the edge was collapsed elsewhere during the animation, for
            // example by stopHeaderRefresh, so the Scroller's value is dropped.
            if (header.getVisiableHeight() != 0) {
                header.setVisiableHeight(delta);

                // The second computeScrollOffset call returns false once the animation has ended;
                // if the header is not loading, any height still left is cleared to 0.
                if (!headerLoading && header.getVisiableHeight() != 0 && !headerScroller.computeScrollOffset())
                	header.setVisiableHeight(0);
                scrolling = true;
            }
        }
        
        if (footerScroller.computeScrollOffset()) {
            int delta = footerScroller.getCurrY();
            if (footer.getVisiableHeight() != 0) {
            	footer.setVisiableHeight(delta);
                
                if (!footerLoading && footer.getVisiableHeight() != 0 && !footerScroller.computeScrollOffset()) {
                	footer.setVisiableHeight(0);
                }
                
                scrolling = true;
            }
        }
        
        // Invalidating again keeps frames coming until both animations end.
        if (scrolling) {
            if (!awakenScrollBars()) {
                postInvalidate();
            }
        }
        
        super.computeScroll();
	}
	
	public void updateVisibleRect() {     
      getGlobalVisibleRect(visibleRect);
	}
	
	public void updateWindowLocation() {
		  getLocationInWindow(windowLocation);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Positions include the header and footer rows. Example: 12 rows with first 5 and 7
		// visible give lastVisibleItem 13, above 12, so the footer row is in view. topItemIndex is
		// negative only when row 0, the header, is the first visible row.
		lastVisibleItem = firstVisibleItem + visibleItemCount + 1;
		this.totalItemCount = totalItemCount;
		topItemIndex = firstVisibleItem - 1;
	}
    
    @Override
    public boolean overScrollBy(int deltaX, int deltaY,
            int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
    
        // Maximum overscroll is forced to 0 on both axes, so the list content never overscrolls
        // and pull feedback comes only from the header and footer heights.
        return super.overScrollBy(deltaX, deltaY,
        		scrollX, scrollY, 
        		scrollRangeX, scrollRangeY, 
        		0, 0, 
        		isTouchEvent);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Down and up are tracked here as well, so drags that begin on a child still set the
    	// anchor and settle on release. The event always goes on to super.
    	if (headerScroller.isFinished() && footerScroller.isFinished()) {
    		switch (ev.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			setTouchDown((int)ev.getRawY());
    			break;
    			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				onActionUp();
				break;
    		}
    		
    		return super.onInterceptTouchEvent(ev);
    	} else {
    		return super.onInterceptTouchEvent(ev);
    	}
    }
    
    /**
     * Starts a new gesture: clears the pull flags, anchors at rawY, and takes a snapshot of both
     * heights and of the list geometry that the edge checks use.
     */
    public void setTouchDown(int rawY){
    	headerPulling = false;
		footerPulling = false;
    	
    	touchDownY = rawY;
    	headerHeightAtDown = header.getVisiableHeight();
		footerHeightAtDown = footer.getVisiableHeight();
        updateVisibleRect();
        updateWindowLocation();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (headerScroller.isFinished() && footerScroller.isFinished()) 
    	{
            Log.w("XET", "t");

    		switch (ev.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			setTouchDown((int)ev.getRawY());
    			break;
    			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				onActionUp();
				break;
				
			case MotionEvent.ACTION_MOVE:
				// While nothing is pulled and nothing was open at down, the edge checks are taken
				// again; the anchor is kept (the finger only when no down was seen), and an ignored
				// drag moves it below, so a pull is measured from where it starts.
				if (!headerPulling && !footerPulling && headerHeightAtDown == 0 && footerHeightAtDown == 0) {
					setTouchDown(touchDownY < 0 ? (int)ev.getRawY() : touchDownY);
				} 
		    	// Positive when the finger has moved down since the anchor.
		    	moveDelta = Math.round(ev.getRawY() - touchDownY);
		    	
        		// Downward drags may stretch the header; upward drags and a zero delta go to the
        		// footer branch.
        		if (moveDelta > 0) {
        			// A header pull also needs either the header row to be first visible
        			// (topItemIndex < 0) or header.isReachedTop to accept the list's window top.
        			if (pullRefreshEnable 
        					&& !headerLoading 
        					&& !footerLoading 
        					&& (topItemIndex < 0 || header.isReachedTop(windowLocation[1]))) {
        		    	if (!headerPulling)
        		    		setScrollbarFadingEnabled(false);
        		    	Log.w("header-move", moveDelta + "," + headerHeightAtDown);
        				headerPulling = true; 
        				updateHeader(moveDelta + headerHeightAtDown);
        				if (!footerLoading)
        					resetFooterHeight();
        			} else {
                    	touchDownY = (int)ev.getRawY();
        			}
        		} else {

        			// A footer pull needs the footer row in view (lastVisibleItem >
        			// totalItemCount) or the footer's visible top at or above the list's visible
        			// bottom.
        			if (pullLoadEnable 
        					&& !headerLoading 
        					&& (lastVisibleItem > totalItemCount 
        					|| footer.isTopWithin(visibleRect.bottom))) {
        				// Turns an upward drag into a positive length. Example: the finger is 54
        				// px above the anchor and the footer was closed at down, so the length is
        				// 54 and the footer shows round(30.0) = 30 px.
        				moveDelta = 0 - moveDelta + footerHeightAtDown;
        				
        				// keep the list at its last item while the footer is pulled
        		    	if (!footerPulling)
        		    		setSelectionFromTop(totalItemCount, 0);
        				footerPulling = true;
        				
        				updateFooter(moveDelta);

        				if (!headerLoading)
        					resetHeaderHeight();
        			} else {
                    	touchDownY = (int)ev.getRawY();
        			}
        		}
        		break;
        	}
    		
    		return super.onTouchEvent(ev);
    	}
    	else
    	{
    		return super.onTouchEvent(ev);
    	}
	}
    
    /**
     * Hides only the footer's content; the footer row stays in the list.
     */
    public void setPullLoadEnable(boolean enable) {
    	pullLoadEnable = enable;
        pullLoadEnableSaved = enable;
        
        if (!pullLoadEnable) {
            footerContent.setVisibility(View.GONE);
        } else {
            footerContent.setVisibility(View.VISIBLE);
        }
    }
	
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!pullRefreshEnable) {
            headerContent.setVisibility(View.GONE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * This listener gets onGroupScrollUp for a refresh and onGroupScrollDown for a load, each with
     * page and index.
     */
    public void setXListViewListener(OnGroupScrollListener listener) {
    	this.listener = listener;
    }
}
