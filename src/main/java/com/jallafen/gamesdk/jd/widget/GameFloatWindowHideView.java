/*
 * Edge icon shown while the floating ball is hidden at the left or right side of the screen. The
 * constructor picks the layout and the cached icon URL (home_left or home_right) by side. A tap
 * sets GameFloatWindowMgr.winStatus to 2, opens the big window and then removes this hidden one.
 */
package com.jallafen.gamesdk.jd.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;

public class GameFloatWindowHideView extends LinearLayout {

    private ImageView hideViewLeft, hideViewRight;
    /**
     * Only LEFT is compared, so any other side value, not just 1, takes the right-hand branch.
     */
    private final int LEFT = 0;
    private Context context;

    public GameFloatWindowHideView(Context _context, int _leftOrRight) {
        super(_context);
        context = _context;

        //根据悬浮窗从消失出现的位置调用不同的布局文件
        if (_leftOrRight == LEFT) {
            LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "jd_gamesdk_layout_hide_float_left"), this);
            //设置悬浮窗的显示的图片
            hideViewLeft = findViewById(ResourceUtils.getId(context, "game_hide_float_iv"));

            String url = SPUtils.getInstance(context).getString("home_left"); //靠左隐藏悬浮窗icon地址
            Glide.with(context).load(url).fitCenter().into(hideViewLeft);

            //设置悬浮窗的点击事件
            hideViewLeft.setOnClickListener(listener);
        } else {
            LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "jd_gamesdk_layout_hide_float_right"), this);
            //设置悬浮窗的显示的图片
            hideViewRight = findViewById(ResourceUtils.getId(context, "game_hide_float_iv"));

            String url = SPUtils.getInstance(context).getString("home_right"); //靠右隐藏悬浮窗icon地址
            Glide.with(context).load(url).fitCenter().into(hideViewRight);

            //设置悬浮窗的点击事件
            hideViewRight.setOnClickListener(listener);
        }
    }

    /**
     * Being a field initializer, this listener already exists when the constructor body attaches
     * it to the icon.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {                                      //点击后展开大悬浮窗并移除隐藏悬浮窗
            GameFloatWindowMgr.winStatus = 2;//悬浮窗此时是大悬浮窗
            // The big window is created before this hidden one is removed, so the big window is
            // already added when this one goes away.
            GameFloatWindowMgr.createBigWindow(context);
            GameFloatWindowMgr.removeHideWindow(context);
        }
    };

}
