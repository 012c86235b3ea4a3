/*
 * A sliding menu with optional left and right panels lying under a center container; scrolling
 * that container uncovers them. A negative scrollX shows the left panel and a positive one the
 * right. onInterceptTouchEvent fixes the allowed directions on each press and starts intercepting
 * once a move is clearly horizontal. onTouchEvent then drags the container and, on release, snaps
 * it open or shut through the Scroller. computeScroll applies each Scroller step, and
 * toggleRightMenu and closeMenu start the same animations from code. setCenterView must run before
 * any touch or toggle, since those paths read centerContainer without a null check.
 */
package com.renterix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.renterix.rausermobile.R;

public class XSlidingMenu extends RelativeLayout {
	private int currX; // x坐标
	private int currY; // y坐标
	private int downX; // 按下坐标
	private int downY;
	private int deltaX; // 水平移动距离
	private int deltaY;
	private int touchSlop; // 判定为滑动的最小距离

	private int scrollDuration = 400;// 滚动的时间

	private int scrollX;// 抬起时中间面板的滚动位置

	private int menuMargin = 10;// 留出10个像素的偏移
	private Boolean isDragging; // 是否正在水平拖动
	private int leftWidth; // 左控件的宽
	private int rightWidth; // 右控件的宽
	private View centerView; // 设置背景
	private View leftView;
	private View rightView;
	private Boolean hasLeftView = false; // 是否有左面板
	private Boolean hasRightView = false; // 是否有右面板
	/**
	 * Which way the current gesture may move the center; set on press from its position and
	 * narrowed by the first drag direction.
	 */
	private Boolean canSlideLeft;
	private Boolean canSlideRight;
	private View centerContainer;
	private Scroller scroller;
	/**
	 * Panel state for which stacking order and background were last set; -1 means none, so the
	 * next drag restacks.
	 */
	private int lastState = -1;
	private int currentState = 0; // 1左面板，2右面板

	boolean enabled = true;

	public XSlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initScroller(context);
	}
	public XSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public XSlidingMenu(Context context) {
		super(context);
		initScroller(context);
	}

	private void initScroller(Context context) {
		//父控件先于子控件获得焦点
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		// A new Scroller starts finished, so computeScroll leaves centerContainer alone until an
		// animation has been started.
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	/**
	 * 为中间视图设置触屏事件监听
	 * 
	 * @param v
	 */
	private void setMainOnTouch(View v)
	{
		if (v != null) {
			// While a drag is under way the center view consumes its own touches, so its content
			// does not react to the swipe.
			v.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent ev) {

					return isDragging;
				}
			});
		}
	}
	
	public void toggleRightMenu() {
		if (rightView != null) {
			// The widths are taken here too: a button outside the menu sends no touch through
			// onInterceptTouchEvent.
			if (hasLeftView) {
				leftWidth = leftView.getWidth() - menuMargin;
			}
			rightWidth = rightView.getWidth() - menuMargin;
			// Only the three rest positions are handled: fully right, closed and fully left.
			// Mid-animation the position lies in between and the call does nothing.
			int rightScrollX = centerContainer.getScrollX();
			if (rightScrollX == rightWidth) { // 滚出右边的时候
				centerContainer.bringToFront();
				scroller.startScroll(rightScrollX, 0, -rightWidth, 0,
						scrollDuration);
				postInvalidate();
			} else if (rightScrollX == 0) { // 滚入右边的时候
				centerView.setBackgroundResource(R.drawable.sliding_right);
				// Raising center, then right panel, then center again leaves the right panel just
				// under the center and above the left one.
				centerContainer.bringToFront();
				rightView.bringToFront();
				centerContainer.bringToFront();
				scroller.startScroll(rightScrollX, 0, rightWidth, 0,
						scrollDuration);
				postInvalidate();
			} else if (rightScrollX == -leftWidth) {
				centerView.setBackgroundResource(R.drawable.sliding_right);
				centerContainer.bringToFront();
				rightView.bringToFront();
				centerContainer.bringToFront();
				// Crosses from fully left to fully right in one animation: with both widths 290 it
				// scrolls 580, from -290 to 290.
				scroller.startScroll(rightScrollX, 0, leftWidth + rightWidth, 0,
						scrollDuration);
				postInvalidate();
			}
		}
	}

	/**
	 * Animates from the scrollX saved at ACTION_UP, not the live position, so that field must be
	 * set first.
	 */
	void scrollDelta(int delta) {
		// 从抬起时的位置滚动delta距离
		scroller.startScroll(scrollX, 0, delta, 0, scrollDuration);
		postInvalidate();
	}
	
	public void closeMenu() {
		if (centerContainer != null) {
			centerView.setBackgroundResource(R.drawable.ra_sliding_bg);
			centerContainer.bringToFront();
			int centerScrollX = centerContainer.getScrollX(); 
			if (centerScrollX > 0) {
				scroller.startScroll(centerScrollX, 0, -centerScrollX, 0,
						scrollDuration);
			} else if (centerScrollX < 0) {
				scroller.startScroll(centerScrollX, 0, -centerScrollX, 0,
						scrollDuration);
			} else {
				centerView.setBackgroundResource(R.drawable.ra_sliding_bg);
				lastState = -1;
			}
			postInvalidate();
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while the animation runs, and the postInvalidate below
		// requests another draw, so this runs again for the next frame.
		if (scroller.computeScrollOffset()) {
			centerContainer.scrollTo(scroller.getCurrX(), scroller.getCurrY()); 
			if (centerContainer.getScrollX() == 0) {
				centerView.setBackgroundResource(R.drawable.ra_sliding_bg);
				lastState = -1;
			}
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		currX = (int) ev.getX();
		currY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = currX;
			downY = currY;
			// Widths are read at press time because they are only known after layout. menuMargin
			// leaves the center over 10 pixels of the panel, so a 300-pixel panel opens to scrollX
			// -290.
			if (hasLeftView) {
				leftWidth = leftView.getWidth() - menuMargin;
			} else {
				leftWidth = 0;
				canSlideLeft = false;
			}
			if (hasRightView) {
				rightWidth = rightView.getWidth() - menuMargin;
			} else {
				rightWidth = 0;
				canSlideRight = false;
			}

			// This local shadows the scrollX field used by scrollDelta. At 0 both sides may open;
			// fully left only the left side may move, back toward 0; fully right only the right
			// side. At any other position the flags keep their old values.
			int scrollX = centerContainer.getScrollX();
			if (scrollX == 0) {
				canSlideLeft = hasLeftView ? true : false;
				canSlideRight = hasRightView ? true : false;
			} else if (scrollX == -leftWidth) {
				canSlideLeft = hasLeftView ? true : false;
				canSlideRight = false;
			} else if (scrollX == rightWidth) {
				canSlideLeft = false;
				canSlideRight = hasRightView ? true : false;
			}
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			deltaX = Math.abs(currX - downX);
			deltaY = Math.abs(currY - downY); 
			// A move longer than touchSlop and more horizontal than vertical starts the drag. From
			// then on true is returned and the children get no further events of this gesture.
			if (deltaX > touchSlop && deltaX > deltaY) { // 水平拖动
				isDragging = true;
			}
			break;
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		currX = (int) ev.getX();
		currY = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			deltaX = Math.abs(currX - downX);
			deltaY = Math.abs(currY - downY); 
			// The same test repeated for events that reach this view without passing through
			// interception first, such as when no child took the press.
			if (deltaX > touchSlop && deltaX > deltaY) {
				isDragging = true;
			}
			if (isDragging) {
				// moveX is positive when the finger moves left. Resetting downX makes each step
				// incremental, so the center follows the finger pixel for pixel.
				int moveX = downX - currX;
				downX = currX;
				int targetX = centerContainer.getScrollX() + moveX;
				// From the closed position the first drag direction picks the side: finger left
				// opens the right panel, finger right opens the left.
				if (canSlideLeft && canSlideRight) {
					if (moveX > 0) {
						canSlideLeft = false;
						canSlideRight = hasRightView ? true : false; 
					} else if (moveX < 0) {
						canSlideLeft = hasLeftView ? true : false;
						canSlideRight = false;
					}
				}

				if (canSlideLeft) {
					// Keeps targetX within -leftWidth..0: with leftWidth 290, a 50-pixel move
					// right at -280 gives -330, which is clamped to -290. The right side below
					// mirrors this with 0..rightWidth.
					if (targetX >= 0) {
						targetX = 0;
					}
					if (targetX <= -leftWidth) {
						targetX = -leftWidth;
					}
					currentState = 1;
				}
				if (canSlideRight) {
					if (targetX < 0) {
						targetX = 0;
					}
					if (targetX >= rightWidth) {
						targetX = rightWidth;
					}
					currentState = 2;
				}

				// Restacking only on a state change keeps the chosen panel directly under the
				// center without redoing it on every move.
				if (lastState != currentState) {
					if (hasLeftView && currentState == 1) {
						centerView.setBackgroundResource(R.drawable.sliding_left);
						leftView.bringToFront();
					} else if (hasRightView && currentState == 2) {
						centerView.setBackgroundResource(R.drawable.sliding_right);
						rightView.bringToFront();
					} else {
						centerView.setBackgroundResource(R.drawable.ra_sliding_bg);
					}
					centerContainer.bringToFront();
					lastState = currentState;
				}
				if (targetX == 0) { // 回到中间时直接切换背景
					centerView.setBackgroundResource(R.drawable.ra_sliding_bg);
					lastState = -1;
				}
				centerContainer.scrollTo(targetX, centerContainer.getScrollY());
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean canSwitchScreen = false;
			if (isDragging) {
				scrollX = centerContainer.getScrollX();
				int delta = 0;

				if (scrollX < 0 && canSlideLeft) {
					Log.v("onTouchEvent", "ActionUp left="+leftWidth);
					// Snaps at the halfway mark. With leftWidth 290 the threshold is -145: release
					// at -200 gives delta -90 and opens fully to -290, while release at -100 gives
					// delta 100 and closes to 0.
					if (scrollX <= -leftWidth / 2) {
						canSwitchScreen = true;
						delta = (-leftWidth - scrollX);
						canSlideLeft = hasLeftView ? true : false;
						canSlideRight = false;
					} else if (scrollX > -leftWidth / 2) {
						canSwitchScreen = true;
						delta = -scrollX;
						canSlideLeft = hasLeftView ? true : false;
						canSlideRight = hasRightView ? true : false;
					}else {
						delta = 0;
					}
					scrollDelta(delta);
				}
				if (scrollX > 0 && canSlideRight) {
					// Same halfway rule on the right: with rightWidth 290, release at 200 scrolls
					// 90 more to 290, and release at 100 scrolls back 100 to 0.
					if (scrollX >= rightWidth / 2) {
						canSwitchScreen = true;
						delta = (rightWidth - scrollX);
						canSlideLeft = false;
						canSlideRight = hasRightView ? true : false;
					} else if (scrollX < rightWidth / 2) {
						canSwitchScreen = true;
						delta = -scrollX;
						canSlideLeft = hasLeftView ? true : false;
						canSlideRight = hasRightView ? true : false;
					}
					scrollDelta(delta);
				}                    

			}
			if (!canSwitchScreen && centerContainer.getScrollX() == 0) {
				centerView.setBackgroundResource(R.drawable.ra_sliding_bg);
				postInvalidate();
			}
			lastState = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setCenterView(View view) {
		// The view is wrapped in a full-size transparent layout; that wrapper is what scrolls, so
		// the center view moves as a whole.
		RelativeLayout centerLayout = new RelativeLayout(getContext());
		centerLayout.setBackgroundResource(android.R.color.transparent);
		RelativeLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(centerLayout, params);
		centerLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		centerContainer = centerLayout;
		setMainOnTouch(view);
		centerContainer.bringToFront();
		centerView = view;
	}

	public void setLeftView(View view) {
		setLeftView(view, new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setLeftView(View leftView, int rightMargin) {
		// Full width less rightMargin: in a 1080-pixel-wide menu, rightMargin 200 gives an
		// 880-pixel panel that opens to scrollX -870.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = rightMargin;
		setLeftView(leftView, params);
	}

	public void setLeftView(View view, RelativeLayout.LayoutParams params) {
		if (params != null) {
			// Pinned to the left edge so that moving the center right uncovers it.
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		addView(view, params);
		leftView = view;
		hasLeftView = true;
	}

	public void setRightView(View view) {
		setRightView(view, new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setRightView(View rightView, int leftMargin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = leftMargin;
		setRightView(rightView, params);
	}

	public void setRightView(View view, RelativeLayout.LayoutParams params) {
		if (params != null) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		addView(view, params);
		rightView = view;
		hasRightView = true;
	}
}
