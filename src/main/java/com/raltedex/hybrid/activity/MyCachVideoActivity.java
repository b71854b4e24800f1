/*
 * Shows a two-tab screen of saved and in-progress media downloads, putting CachedFragment or
 * CachingFragment into the fl_video_content container through the fragment manager's toggle call.
 * onCreate sets the layout before calling init, because init looks up views that exist only after
 * setContentView. The activity itself is the click listener for the back icon and both tabs, and
 * it opens on the first tab.
 */
package com.raltedex.hybrid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltedex.yi.R;

import com.raltedex.hybrid.fragment.CachedFragment;
import com.raltedex.hybrid.fragment.CachingFragment;

public class MyCachVideoActivity extends BaseActivity{

    private TextView tab_text_1;
    private TextView tab_text_2;
    private ImageView iv_video_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_cache_video_list);

        init();
    }

    /**
     * 初始化
     */
    private void init(){
        // Views must be found first, because initListener and initTitle dereference the fields set
        // here; running them before initView would throw a NullPointerException.
        initView();
        initListener();
        initTitle();
        //默认显示已缓存tab
        clickTabText1();
    }
    /**
     * 初始化view
     */
    private void initView(){
        tab_text_1=findViewById(R.id.tab_text_1);
        tab_text_2=findViewById(R.id.tab_text_2);
        iv_video_back=findViewById(R.id.iv_video_back);
        tv_title=findViewById(R.id.tv_title);
        iv_video_back.setOnClickListener(this);
    }

    /**
     * 初始化监听
     */
    private void initListener(){
        tab_text_1.setOnClickListener(this);
        tab_text_2.setOnClickListener(this);
    }

    /**
     * 初始化title
     */
    private void initTitle(){
        tv_title.setText("我的视频");
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     *          重载OnClick 点击事件
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click before the checks below, so a view that matches none of
        // the three fields gets only that handling.
        super.onClick(v);
        if(v==iv_video_back){
            clickIvVideoBack();
        }else if(v==tab_text_1){
            clickTabText1();
        }else if(v==tab_text_2){
            clickTabText2();
        }
    }

    /**
     * 处理返回按钮
     */
    private void clickIvVideoBack(){
        finish();
    }

    /**
     * 处理已缓存
     */
    private void clickTabText1(){
        // Setting both tabs' selected state keeps exactly one of them highlighted, and toggle then
        // puts the cached-list fragment into the shared content area.
        tab_text_1.setSelected(true);
        tab_text_2.setSelected(false);
        getSDFragmentManager().toggle(R.id.fl_video_content,null,CachedFragment.class);
    }

    /**
     * 处理正在缓存
     */
    private void clickTabText2(){
        tab_text_1.setSelected(false);
        tab_text_2.setSelected(true);
        getSDFragmentManager().toggle(R.id.fl_video_content,null,CachingFragment.class);
    }


}
