/*
 * Lists the topics of the current class, narrowed by a knowledge id when the Intent carries one,
 * and lets the user reply to a topic inline. The list is fetched again on every onResume, so
 * coming back from DiscussNewActivity shows the new topic. showReplyView reveals the shared
 * DiscussReplyView, binds it to the chosen topic, scrolls to that row, locks row touches and
 * records editPos. hiddenReplyView undoes all of that, and the back key uses editPos to close the
 * reply box before leaving the screen.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.BaseHttpLoadActivity;
import com.android.common.widget.LoadingView;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.DiscussReplyView;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Discuss;

import java.util.ArrayList;

/**
 * 班级话题界面
 */
public class MyClassDiscussActivity extends BaseHttpLoadActivity<Void, ArrayList<Discuss>>
        implements View.OnClickListener, DiscussReplyView.DiscussReplyListener {

    private Clazz clazz;
    private ListView lv_discuss;
    private MyClassDiscussAdapter adapter;
    /**
     * -1 means no reply box is open; otherwise it is the list position of the topic being replied
     * to.
     */
    private int editPos = -1;//是否处于编辑状态，如果处于编辑状态，具体的item位置
    private DiscussReplyView drv_reply;//回复区域
    private String knowledgeId;//知识id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclass_discuss);

        clazz = Global.curClazz;
        if (clazz == null) {
            finish();
            return;
        }
        lv_discuss = (ListView) findViewById(R.id.lv_discuss);
        drv_reply = (DiscussReplyView) findViewById(R.id.drv_reply);
        drv_reply.setListener(this);

        // loadingView is inherited, and the same instance is shared with the reply box.
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        drv_reply.setLoadingView(loadingView);

        adapter = new MyClassDiscussAdapter(this);
        lv_discuss.setAdapter(adapter);

        findViewById(R.id.discuss_new).setOnClickListener(this);

        // May be null; it is passed to the list request and, when non-empty, preselected on the
        // new-topic screen.
        knowledgeId = getIntent().getStringExtra("knowledgeId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list every time the screen comes back
        // into view.
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discuss_new:
                Intent intent = new Intent(this, DiscussNewActivity.class);
                // The knowledge id becomes the only preselected section id, e.g. "k1" is sent as
                // the list ["k1"].
                if (!TextUtils.isEmpty(knowledgeId)) {
                    ArrayList<String> selectedIds = new ArrayList<String>();
                    selectedIds.add(knowledgeId);
                    intent.putExtra("selectedIds", selectedIds);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a tab view with the given title; a bg of 0 keeps the layout's own background.
     */
    public static View getTab(Context context, String title, int bg) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_center_tab, null);
        if (bg != 0)
            view.setBackgroundResource(bg);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);

        return view;
    }

    @Override
    protected void loadSuccess(int what, ArrayList<Discuss> result) {
        // Each result replaces the adapter's whole list, not just new items.
        adapter.setList(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ArrayList<Discuss> doInBackground(int what) {
        return Api.discuss(this, clazz.id, knowledgeId, clazz.course);
    }

    /**
     * 回复成功
     */
    @Override
    public void sendSuccess() {
        // The adapter is told first, then the box is closed, which also restores row touches.
        adapter.replySuccess();
        hiddenReplyView();
    }

    /**
     * 回复失败
     */
    @Override
    public void sendFail() {

    }

    /**
     * 显示回复框
     */
    @Override
    public void showReplyView(Discuss discuss, int position) {
        drv_reply.setVisibility(View.VISIBLE);
        drv_reply.focus();
        drv_reply.setDiscuss(discuss);

        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(drv_reply.et_reply, 0);

        // Scrolls the list to the topic being replied to so it stays in view while the keyboard is
        // up.
        lv_discuss.setSelection(position);
        // Row touches are locked while replying; hiddenReplyView unlocks them.
        adapter.setCanTouch(false);
        editPos = position;
    }

    @Override
    public void onBackPressed() {
        // While a reply is open, back only closes the reply box; a second back leaves the screen.
        if (editPos > -1) {
            hiddenReplyView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 隐藏回复框
     */
    @Override
    public void hiddenReplyView() {
        drv_reply.et_reply.setText("");

        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(drv_reply.et_reply.getApplicationWindowToken(), 0);

        // GONE removes the box from the layout, and resetting editPos to -1 lets back leave the
        // screen again.
        drv_reply.setVisibility(View.GONE);
        editPos = -1;
        adapter.setCanTouch(true);
    }

}
