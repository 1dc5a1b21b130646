/*
 * Backs a list of class discussions. Tapping a row opens DiscussDetailActivity with that topic,
 * and tapping the reply count asks the hosting context to show its reply box, so the context must
 * implement DiscussReplyView.DiscussReplyListener. The adapter remembers which topic is being
 * replied to. When the host reports a successful send through replySuccess, that topic's count
 * goes up by one and the rows are redrawn. setCanTouch turns off both kinds of tap.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.common.utils.DateUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.DiscussReplyView;
import com.elnoren.fanya.common.model.Discuss;

import java.util.ArrayList;

/**
 * 班级话题列表：点击一行看详情，点回复数打开回复框
 */
public class MyClassDiscussAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Discuss> list;
    /**
     * When false, taps on rows and reply buttons do nothing; rows are still drawn.
     */
    private boolean canTouch = true;
    /**
     * Set by a reply tap and cleared by replySuccess.
     */
    private Discuss replyDiscuss;//正在回复的话题

    public MyClassDiscussAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged afterwards.
     */
    public void setList(ArrayList<Discuss> list) {
        this.list = list;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * 回复成功，被回复话题的回复数加一
     */
    public void replySuccess() {
        // Only the first success after a reply tap counts; clearing the field stops a repeated
        // call from adding twice.
        if (replyDiscuss != null) {
            replyDiscuss.replycount++;
            replyDiscuss = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Zero rows until a list is set.
        return list == null ? 0 : list.size();
    }

    @Override
    public Discuss getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myclass_discuss, parent, false);
        }
        // Final so the listeners created below keep this row's topic; recycled rows get new
        // listeners on every call.
        final Discuss item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_creator)).setText(item.creatorname);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtils.getDateStr(item.createtime));
        ((TextView) convertView.findViewById(R.id.tv_praise)).setText(item.praisecount + "");
        Button reply = (Button) convertView.findViewById(R.id.btn_reply);
        // Adding "" turns the count into text; passing the bare int would make setText treat it as
        // a string resource id.
        reply.setText(item.replycount + "");
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canTouch) {
                    // Stored before the host is asked, so replySuccess knows which topic to
                    // update; the cast fails if the context is not a listener.
                    replyDiscuss = item;
                    ((DiscussReplyView.DiscussReplyListener) mContext).showReplyView(item, position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canTouch) {
                    Intent intent = new Intent(mContext, DiscussDetailActivity.class);
                    // The Discuss is put into the intent whole as an extra.
                    intent.putExtra(DiscussDetailActivity.EXTRA_DISCUSS, item);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
