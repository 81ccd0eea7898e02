/*
 * Shows the log entries held by LoggingService in a pull-to-refresh list. The screen keeps its own
 * copy of the entries: onResume and a pull-down refresh clear it, refill it from
 * LoggingService.getLoggingList() and notify the adapter. Clicks go back, open
 * LoggingSettingActivity, clear the entries, jump to the end, or jump to the top on a double click
 * of the title.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.MsgContent;
import com.mobile.goodeye.R;
import com.mobile.myeye.adapter.LoggingAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.Logging;
import com.mobile.myeye.service.LoggingService;
import com.mobile.myeye.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class LoggingActivity extends BaseActivity {

    private RelativeLayout title;
    private ImageView back;
    private TextView setting;
    private MyListView content;
    private TextView clear;
    private BaseAdapter contentAdapter;
    /**
     * List shown by the adapter; it is filled in place, never replaced, because the adapter was
     * built on this list object.
     */
    private List<Logging> contentList;
    /**
     * Time of the first click of a possible title double click, and the number of clicks counted
     * since.
     */
    private long titleClickTime;
    private int titleClickCount;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        Log.e(TAG, "LoggingActivity MyOnCreate");
        setContentView(R.layout.activity_logging);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentList.clear();
        contentList.addAll(LoggingService.getLoggingList());
        contentAdapter.notifyDataSetChanged();
    }

    private void init() {
        title = (RelativeLayout) findViewById(R.id.rl_logging_title);
        back = (ImageView) findViewById(R.id.iv_logging_back);
        setting = (TextView) findViewById(R.id.tv_logging_setting);
        content = (MyListView) findViewById(R.id.lv_logging_content);
        clear = (TextView) findViewById(R.id.tv_logging_clear);
        contentList = new ArrayList<>();
        contentAdapter = new LoggingAdapter(this,contentList);
        content.setAdapter(contentAdapter);
        // Only pulling down is enabled; onLoadMore is left empty.
        content.setPullLoadEnable(false);
        content.setPullRefreshEnable(true);
        initListener();
    }

    private void initListener() {
        title.setOnClickListener(this);
        back.setOnClickListener(this);
        setting.setOnClickListener(this);
        clear.setOnClickListener(this);
        findViewById(R.id.tv_logging_end).setOnClickListener(this);
        content.setXListViewListener(new MyListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                contentList.clear();
                contentList.addAll(LoggingService.getLoggingList());
                contentAdapter.notifyDataSetChanged();
                // The refresh indicator is stopped only if one is running.
                if (content.isRefresh()) {
                    content.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void OnClicked(int id) {
        switch (id){
            case R.id.rl_logging_title:
                // A double click on the title scrolls back to the top
                if (System.currentTimeMillis() - titleClickTime > 500) {
                    titleClickTime = System.currentTimeMillis();
                    titleClickCount = 1;
                } else {
                    titleClickCount++;
                }
                if (titleClickCount == 2) {
                    titleClickCount = 0;
                    content.setSelection(0);
                }
                break;
            case R.id.iv_logging_back:
                finish();
                break;
            case R.id.tv_logging_setting:
                startActivity(new Intent(LoggingActivity.this, LoggingSettingActivity.class));
                break;
            case R.id.tv_logging_clear:
                // Calls clear() on the list the service returns, then empties the screen's copy
                // and redraws.
                LoggingService.getLoggingList().clear();
                contentList.clear();
                contentAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_logging_end:
                // Selects the position just past the last entry, which scrolls the list to its
                // end.
                content.setSelection(contentList.size());
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
