/*
 * Shows a full-screen pager of photos described by a LookImageParam parcelable, with a "current /
 * total" counter. The adapter, the photo helper and the page change listener all receive this
 * activity. They read param and call updateCounter and resetPhotoScale as pages change. The
 * adapter is set before the starting page is chosen.
 */
package com.renterix.rausermobile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renterix.controls.HackyViewPager;
import com.renterix.data.LookImageParam;
import com.renterix.util.DisplayUtil;

import uk.co.senab.photoview.PhotoView;

public class LookImageActivity extends Activity {

    /**
     * 图片viewPager
     */
    HackyViewPager viewPager;
    /**
     * 图片计数文本
     */
    private TextView countText;
    /**
     * 参数
     */
    LookImageParam param;
    /**
     * 图片帮助类
     */
    LookImagePhotoHelper  photoHelper;
    /**
     * 页面的适配器
     */
    LookImagePagerAdapter adapter;
    /**
     * 初始化标记
     */
    boolean initialized;

    /**
     * 显示提示值，表达用户现在处于查看的那张图
     */
    final void updateCounter() {

        // Worked example: with 5 items on the first page, counts becomes 1 and the text reads "1 /
        // 5". With no param, total stays 0, counts 1 exceeds it, and the text reads "0 / 0".
        int total = 0;

        if (param != null && param.items != null && param.items.size() > 0) {
            total = param.items.size();
        }
        int counts = viewPager.getCurrentItem();
        counts++;/*因为当前位置是索引数*/

        if (total > 0 && counts <= 0) {
            counts = 1;
        }

        // A position past the item count shows 0 instead of an index larger than the total.
        int current = counts <= total ? counts : 0;

        countText.setText(current + " / " + total);
    }

    /**
     * 回复缩放参数，主要为了缩放后能够回复原值
     * @param position 界面对应的索引下标
     */
    final void resetPhotoScale(int position) {
        try {
            // Finds the page's PhotoView by a tag equal to its position. A null result means that
            // page is not currently built, and any error is ignored.
            PhotoView photoView = (PhotoView) viewPager.findViewWithTag(position);

            if (photoView != null) {
                if (photoView.getScale() != 1) {
                    photoView.setScale(1);
                }
            }

        } catch (Exception ce) {
        }
    }

    /**
     * 初始化画面
     * @param savedInstanceState 初始化参数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_image_view_pager);

        // 设置viewPager的页间距
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        viewPager.setPageMargin(DisplayUtil.dpToPx(this, 15));
        // 图片计数文本
        countText = (TextView) findViewById(R.id.img_count_text);
        //传过来的imagesParam信息 初始位置的索引量
        param = getIntent().getParcelableExtra("param");
        //图片帮助类初始化
        photoHelper = new LookImagePhotoHelper(this, this);
        //更新查看的图片计数值
        updateCounter();
        //初始化图片的适配器
        adapter = new LookImagePagerAdapter(this);
        // The adapter has to be set before setCurrentItem, which needs the page count.
        viewPager.setAdapter(adapter);
        //viewPager的图片改变设置监听器
        viewPager.setOnPageChangeListener(new LookImagePageChangeListener(this));

        if (param != null) {
            // Without param the pager stays on its first page.
            viewPager.setCurrentItem(param.currentIndex);//设置初始位置
        }

        initialized = false;
    }
}
