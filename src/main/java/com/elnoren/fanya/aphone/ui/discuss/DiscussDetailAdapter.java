/*
 * Adapter that lists the replies of one Discuss, one row per entry in its replyList, each row
 * showing the replier's avatar, name, time and HTML content. The owning activity sets the Discuss
 * and then notifies the list.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.common.utils.DateUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.CircleAsyncImageView;
import com.elnoren.fanya.common.http.ApiConstants;
import com.elnoren.fanya.common.model.Discuss;
import com.elnoren.fanya.common.model.DiscussReply;

public class DiscussDetailAdapter extends BaseAdapter {

    private Context mContext;
    private Discuss discuss;

    public DiscussDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDiscuss(Discuss discuss) {
        this.discuss = discuss;
    }

    @Override
    public int getCount() {

        // With no topic yet, or a topic whose reply list is null, the list has 0 rows, so it can
        // render before the first load.
        return discuss == null ? 0 : (discuss.replyList == null ? 0 : discuss.replyList.size());
    }

    @Override
    public DiscussReply getItem(int position) {
        // getItem and getItemId do no null checks, so they hold only for positions below getCount.
        return discuss.replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Reply ids are strings parsed as longs; an id that is not numeric makes Long.parseLong
        // throw NumberFormatException.
        return Long.parseLong(discuss.replyList.get(position).id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hoder hoder;
        // A recycled row reuses the Hoder kept in its tag, so findViewById runs once per inflated
        // row, not on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discuss_detail, null);
            hoder = new Hoder();
            hoder.initViews(convertView);
        } else {
            hoder = (Hoder) convertView.getTag();
        }

        DiscussReply item = discuss.replyList.get(position);


        // Avatar URLs use the same URL_MOOC_USER_IMAGE format as the topic header, filled with the
        // replier's chaoxingid.
        String iconUrl = String.format(ApiConstants.URL_MOOC_USER_IMAGE, item.chaoxingid);
        hoder.icon.setImageUrl(iconUrl, R.drawable.default_head);
        hoder.creator.setText(item.creatorname);
        hoder.createTime.setText(DateUtils.getDateStr(item.createtime));
        hoder.content.setText(Html.fromHtml(item.content));

        return convertView;
    }

    private class Hoder {
        private CircleAsyncImageView icon;
        private TextView creator, createTime;
        private TextView content;

        public void initViews(View convertView) {
            icon = (CircleAsyncImageView) convertView.findViewById(R.id.icon);
            creator = (TextView) convertView.findViewById(R.id.tv_creator);
            createTime = (TextView) convertView.findViewById(R.id.tv_time);
            content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(this);
        }
    }

}
