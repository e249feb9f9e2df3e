/*
 * Expanded floating menu view. The constructor inflates the left or right layout, loads the big
 * icon from the cached "home" URL and adds one ImageView per entry parsed from the cached "group"
 * JSON array. The first four entries go into the top row and the rest into a second row, then a
 * slide-in animation plays. Tapping the big icon, or closeRunnable after timehide, plays a
 * slide-out; when it ends, GameFloatWindowMgr.winStatus is set to 1 and the big window is swapped
 * for the small one. Tapping an entry opens JDFloatBallActivity with that entry's action.
 */
package com.jallafen.gamesdk.jd.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.activity.JDFloatBallActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFloatWindowBigView extends LinearLayout {

    //通过LinearLayout动态添加一个View
    private LinearLayout imageLayout, imageLayoutTop;
    private ImageView imageView;
    private int leftOrRight; // 0靠左1靠右

    /**
     * Each entry's position in the group array doubles as its view id, which imageClickListener
     * uses to match a click back to its entry.
     */
    private List<ImageArray> list;     //存放图标信息的list

    /**
     * Created only in bigFloatShowAnimation, and only when bigview is found, so timehide depends
     * on the constructor having done that. The no-arg Handler posts to the looper of the thread
     * that built the view.
     */
    private Handler handler;
    private View bigview;
    private static final String TAG = "GameFloatWindowBigView";
    private Context context;
    private final int LEFT = 0;
    private final int RIGHT = 1;
    /**
     * With six entries, for example, indices 0 to 3 go to the top row and 4 to 5 go to the second
     * row.
     */
    private static final int IMAGE_COUNT = 4;  //一行最多展示的大小图标数

    public GameFloatWindowBigView(Context _context, int _leftOrRight) {

        super(_context);
        leftOrRight = _leftOrRight;
        context = _context;

        //根据悬浮窗从其实布局调用它的的位置来区分加载哪个布局文件
        if (_leftOrRight == LEFT) {
            // Any side value other than 0 inflates the right layout, while the animations load
            // something only for 0 or 1.
            LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "jd_gamesdk_layout_big_float_left"), this);
        } else {
            LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "jd_gamesdk_layout_big_float_right"), this);
        }
        bigview = findViewById(ResourceUtils.getId(context, "game_big_float_view"));
        imageView = findViewById(ResourceUtils.getId(context, "game_big_float_iv"));
        // The listener fields are ready here: instance initializers run after super(_context) and
        // before the rest of the constructor body.
        imageView.setOnClickListener(bigFloatExitAnimationListener);

        String url = SPUtils.getInstance(context).getString("home"); //大悬浮窗icon地址
        Glide.with(context).load(url).fitCenter().into(imageView);

        imageLayoutTop = findViewById(ResourceUtils.getId(context, "image_layout_top"));

        //通过代码动态添加ImageView
        getImageArray();
        for (int i = 0; i < list.size(); i++) {
            ImageView image = new ImageView(context);
            //设置ImageView的layoutParams属性
            image.setLayoutParams(new LinearLayout.LayoutParams(100, 90));
            // The id equals the list index, from 0 upward, and is used to find the entry again on
            // click.
            image.setId(list.get(i).getId());
            image.setOnClickListener(imageClickListener);
            //代码动态设置ImageView显示图片
            Glide.with(context).load(list.get(i).getImageUrl()).fitCenter().into(image);

            if (i < IMAGE_COUNT) { //默认添加到第一行
                imageLayoutTop.addView(image);
            } else { //多出的显示到下一行
                // The second row starts out hidden and is made visible only when there are more
                // than IMAGE_COUNT entries.
                imageLayout = findViewById(ResourceUtils.getId(context, "image_layout"));
                imageLayout.addView(image);
                imageLayout.setVisibility(View.VISIBLE);
            }
        }
        // Apart from animating, this call is where handler gets created.
        bigFloatShowAnimation(leftOrRight);  //悬浮窗展示弹出动画
    }

    //延迟3000毫秒执行closeRunnable，实现自动关闭页面
    public void timehide() {
        // Calling timehide again before the delay passes queues another run of closeRunnable
        // rather than replacing the first.
        handler.postDelayed(closeRunnable, 3000);
    }

    //执行退出动画，缩小为小悬浮窗
    Runnable closeRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                bigFloatExitAnimation(leftOrRight);/*缩小为小悬浮窗代码*/
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "exception...");
            }
        }

    };

    //定义悬浮窗显示动画
    private void bigFloatShowAnimation(int leftOrRight) {
        Animation mAnimation = null;
        //根据悬浮球的位置调用不同的弹出动画
        if (leftOrRight == LEFT) {
            mAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "jd_gamesdk_slide_in_left"));

        } else if (leftOrRight == RIGHT) {
            mAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "jd_gamesdk_slide_in_right"));
        }
        if (bigview != null) {
            bigview.startAnimation(mAnimation);
            //new个handler
            handler = new Handler();
        }
    }

    //定义悬浮窗退出消失动画
    private void bigFloatExitAnimation(int leftOrRight) {
        Animation mAnimation = null;
        //根据悬浮球左右位置进入不同的退出动画
        if (leftOrRight == LEFT) {
            mAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "jd_gamesdk_slide_out_left"));
        } else if (leftOrRight == RIGHT) {
            mAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "jd_gamesdk_slide_out_right"));
        }
        bigview.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            //退出动画结束后，移除大悬浮窗并显示小悬浮窗
            @Override
            public void onAnimationEnd(Animation animation) {
                // The status is set before the windows are swapped, and the big window is removed
                // before the small one is created.
                GameFloatWindowMgr.winStatus = 1;//悬浮窗属于小悬浮窗
                GameFloatWindowMgr.removeBigWindow(context);
                GameFloatWindowMgr.createSmallWindow(context);
            }
        });
    }

    //从缓存的group数据解析出图标列表
    private void getImageArray() {
        String group = SPUtils.getInstance(context).getString("group");
        // A fresh list is built on every call; if group is not a valid JSON array, the exception
        // is caught and the list stays empty, so only the big icon shows.
        list = new ArrayList<ImageArray>();
        try {
            JSONArray jsonArray = new JSONArray(group);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ImageArray imageArray = new ImageArray();
                imageArray.setId(i);
                // getString throws if image or action is missing, which ends parsing at that entry
                // while keeping the entries parsed before it.
                imageArray.setImageUrl(object.getString("image"));
                imageArray.setAction(object.getString("action"));
                list.add(imageArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //悬浮窗中间大图标动画消失点击事件
    View.OnClickListener bigFloatExitAnimationListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            bigFloatExitAnimation(leftOrRight);
        }
    };

    //中间大图标下的小图标点击事件
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A linear search by view id; because ids equal list indices, the first match is the
            // entry at that index.
            for (int i = 0; i < list.size(); i++) {
                if (v.getId() == list.get(i).getId()) {
                    Intent intent = new Intent(context, JDFloatBallActivity.class);
                    intent.putExtra("action", list.get(i).getAction());
                    context.startActivity(intent);
                    return;
                }
            }
        }
    };

    //图标信息
    class ImageArray {
        private int id;
        private String imageUrl;
        private String action;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

    }

}
