/*
 * Shows one discussion topic with its replies. The topic passed in the launching Intent is drawn
 * once into a list header, and its replies fill the rows below through DiscussDetailAdapter.
 * doInBackground fetches the full topic with Api.discussDetail, and loadSuccess takes such a
 * result to refresh the rows and the header's reply count. The DiscussReplyView at the bottom
 * reports back through DiscussReplyListener, and a successful reply clears the input and reloads.
 * Praising runs on its own thread and posts the header update back through the shared Handler.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.BaseHttpLoadActivity;
import com.android.common.utils.DateUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.CircleAsyncImageView;
import com.elnoren.fanya.aphone.view.DiscussReplyView;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.http.ApiConstants;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Discuss;

/**
 * 话题详情页
 */
public class DiscussDetailActivity extends BaseHttpLoadActivity<Void, Discuss>
        implements DiscussReplyView.DiscussReplyListener {

    private Clazz clazz;
    private Course course;
    private ListView listView;
    private DiscussDetailAdapter adapter;
    private Button discuss_new;
    private Discuss discuss;
    private Hoder hoder;
    private DiscussReplyView drv_reply;//回复区域
    public static final String EXTRA_DISCUSS = "discuss";
    /**
     * Created while the activity is constructed, so it is bound to that thread's Looper and
     * anything clickSupport posts from its worker thread runs there; it is also handed to
     * Api.discussAddPraise.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discuss_detail);

        // Class and course come from process-wide globals; only the topic travels in the Intent,
        // under EXTRA_DISCUSS.
        clazz = Global.curClazz;
        course = Global.curCourse;
        discuss = (Discuss) getIntent().getSerializableExtra(EXTRA_DISCUSS);

        // Without all three the header and the request cannot be built, so the screen closes; the
        // return stops the rest of onCreate from touching views after finish().
        if (clazz == null || discuss == null || course == null) {
            finish();
            return;
        }

        drv_reply = (DiscussReplyView) findViewById(R.id.drv_reply);
        drv_reply.setListener(this);
        // The reply view is bound to this one topic here, once, because every reply on this page
        // targets it.
        drv_reply.setDiscuss(discuss);

        discuss_new = (Button) findViewById(R.id.discuss_new);

        listView = (ListView) findViewById(R.id.listView);

        // The header goes in before setAdapter, since older Android versions reject addHeaderView
        // once a ListView already has an adapter.
        addHeader();

        adapter = new DiscussDetailAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping any row only discards the typed reply and hides the keyboard; rows have
                // no other action.
                hiddenReplyView();
            }
        });

        discuss_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscussDetailActivity.this, DiscussNewActivity.class);
                startActivity(intent);
            }
        });

        // Until a result arrives the adapter holds no Discuss, so getCount returns 0 and only the
        // header shows.
        load();
    }

    /**
     * 添加列表头部
     */
    private void addHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.item_discuss_detail_header, null);
        hoder = new Hoder();
        hoder.initViews(header);
        //用户头像
        String iconUrl = String.format(ApiConstants.URL_MOOC_USER_IMAGE, discuss.chaoxingid);
        hoder.icon.setImageUrl(iconUrl, R.drawable.default_head);
        hoder.creator.setText(discuss.creatorname);
        hoder.createTime.setText(DateUtils.getDateStr(discuss.createtime));

        hoder.title.setText(discuss.title);
        // Topic content is stored as HTML, so it is rendered through Html.fromHtml, not shown as
        // raw text.
        hoder.content.setText(Html.fromHtml(discuss.content));
        // The green icon is used only when getCurUserPraise() is exactly 1; any other value gets
        // the plain icon.
        hoder.support.setCompoundDrawablesWithIntrinsicBounds(
                discuss.getCurUserPraise() == 1 ? R.drawable.praise_big_green : R.drawable.praise_big, 0, 0, 0);
        hoder.support.setText(discuss.praisecount + "");
        // This first value comes from the passed-in topic; loadSuccess overwrites it with the
        // fetched reply count.
        hoder.reply.setText(discuss.replycount + "");

        hoder.support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSupport();
            }
        });

        hoder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arguments are ignored by this class's showReplyView, so 0 is only a filler
                // position.
                showReplyView(discuss, 0);
            }
        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenReplyView();
            }
        });


        // As a header it takes list position 0, so row positions are shifted by one; the row
        // listener ignores positions, so nothing depends on that offset.
        listView.addHeaderView(header);
    }

    @Override
    protected void loadSuccess(int what, Discuss result) {
        // The fetched topic feeds only the rows; the header keeps showing the original discuss
        // object, of which only replycount is updated below.
        adapter.setDiscuss(result);
        adapter.notifyDataSetChanged();

        // A null reply list counts as 0; otherwise the count is the list size, e.g. three replies
        // make the header show "3".
        if (result.replyList == null) {
            discuss.replycount = 0;
        } else {
            discuss.replycount = result.replyList.size();
        }
        hoder.reply.setText(discuss.replycount + "");
    }

    @Override
    protected Discuss doInBackground(int what) {
        return Api.discussDetail(this, discuss);
    }

    /**
     * 回复成功
     */
    @Override
    public void sendSuccess() {
        // Reloading after a reply brings the new reply into the list and refreshes the header
        // count.
        hiddenReplyView();
        load();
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
        // Visibility is left unchanged here; the reply view stays as the layout shows it, and this
        // only focuses it and opens the keyboard.
        drv_reply.focus();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(drv_reply.et_reply, 0);
    }

    /**
     * 隐藏回复框
     */
    @Override
    public void hiddenReplyView() {
        // Clearing the text discards any unsent reply whenever the box is closed.
        drv_reply.et_reply.setText("");

        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(drv_reply.et_reply.getApplicationWindowToken(), 0);
    }

    /**
     * Caches the header's views so addHeader and clickSupport can update them without looking them
     * up again.
     */
    private class Hoder {
        private CircleAsyncImageView icon;
        private TextView creator, createTime;
        private TextView title, content;
        private Button support, reply;

        public void initViews(View convertView) {
            icon = (CircleAsyncImageView) convertView.findViewById(R.id.icon);
            creator = (TextView) convertView.findViewById(R.id.tv_creator);
            createTime = (TextView) convertView.findViewById(R.id.tv_time);
            title = (TextView) convertView.findViewById(R.id.tv_title);
            content = (TextView) convertView.findViewById(R.id.tv_content);
            support = (Button) convertView.findViewById(R.id.btn_support);
            reply = (Button) convertView.findViewById(R.id.btn_reply);

            convertView.setTag(this);
        }
    }

    /**
     * Closes the reply box, then sends the praise on a new thread so the network call stays off
     * the UI thread.
     */
    private void clickSupport() {
        hiddenReplyView();

        new Thread() {
            public void run() {

                final boolean isSuccess = Api.discussAddPraise(DiscussDetailActivity.this, discuss.id, handler);
                // The result is posted through handler so the header views are changed only on the
                // UI thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isSuccess) {
                            // Each success adds one to the count, e.g. 4 becomes 5; the icon turns
                            // green only when the praise state first changes to 1.
                            discuss.praisecount++;
                            if (discuss.getCurUserPraise() != 1) {
                                discuss.setCurUserPraise(1);
                                hoder.support.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_big_green, 0, 0, 0);
                            }
                            hoder.support.setText(discuss.praisecount + "");
                        }

                    }
                });
            }
        }.start();
    }
}
