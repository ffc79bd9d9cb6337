/*
 * Binds message-centre entries (MsgSubData) to list rows, each showing the creation time, an
 * unread dot for status 0, an icon picked by type, and a title or a fallback label. Callers load
 * data through updateData, then change single rows with removeItem and markAsRead. Each of these
 * edits the inherited dataList and redraws the whole list. A tap on a row's delete view goes to
 * the OnDeleteClickListener with that row's position, so the caller decides what deleting means
 * and then calls removeItem.
 */
package com.bridenix.smartapp.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.MsgSubData;

import java.util.List;

/**
 * 消息中心
 */

public class MessageListAdapter extends WZPRecyclerViewCommonAdapter<MsgSubData> {

    /**
     * Receives delete taps; while it is null, taps are ignored.
     */
    private OnDeleteClickListener listener;
    private Context context;

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    public MessageListAdapter(Context context, List<MsgSubData> list,
                              int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.context = context;
    }

    /**
     * With refresh true the rows are replaced by list; otherwise list is appended after the
     * current rows, as when a further page is loaded.
     */
    public void updateData(List<MsgSubData> list, boolean refresh) {
        if (refresh) {
            dataList.clear();
            dataList.addAll(list);

        } else {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Redrawing every row after the removal also rewrites the position tag on each delete view, so
     * later taps report the shifted positions.
     */
    public void removeItem(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Sets status 1, which convert renders by hiding the unread dot.
     */
    public void markAsRead(int position) {
        dataList.get(position).setStatus(1);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(WZPRecyclerViewHolder holder, MsgSubData msgSubData, final int position) {
        holder.setText(R.id.tv_msg_time, msgSubData.getCreateDate());
        //未读
        if (msgSubData.getStatus() == 0) {
            holder.getView(R.id.v_message_read_status).setVisibility(View.VISIBLE);
        } else if (msgSubData.getStatus() == 1) {
            holder.getView(R.id.v_message_read_status).setVisibility(View.INVISIBLE);
        }
        ImageView iv_message_type = holder.getView(R.id.iv_message_type);
        if (msgSubData.getType() == 1) {
            iv_message_type.setImageResource(R.drawable.icon_message_change);
        } else if (msgSubData.getType() == 2) {
            iv_message_type.setImageResource(R.drawable.icon_message_auth);
        } else if (msgSubData.getType() == 3) {
            iv_message_type.setImageResource(R.drawable.icon_message_unbind);
        } else {
            iv_message_type.setImageResource(R.drawable.icon_message);
        }
        // A non-empty title always wins. Without one, only types 1 and 2 have a fixed label; other
        // types show no text.
        if (!TextUtils.isEmpty(msgSubData.getTitle())) {
            holder.setText(R.id.tv_msg_content, msgSubData.getTitle());
        } else {
            if (msgSubData.getType() == 1) {
                holder.setText(R.id.tv_msg_content, "更换设备");
            } else if (msgSubData.getType() == 2) {
                holder.setText(R.id.tv_msg_content, "授权设备");
            } else {
                holder.setText(R.id.tv_msg_content, "");
            }
        }
        // The click listener is attached only once per view and reads the position from the tag at
        // tap time. The tag must therefore be set on every bind so that a reused view reports its
        // current row.
        View tv_delete = holder.getView(R.id.tv_delete);
        tv_delete.setTag(position);
        if (!tv_delete.hasOnClickListeners()) {
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(v, (Integer) v.getTag());
                    }
                }
            });
        }

    }

    /**
     * Implemented by the screen that owns the list; position is the adapter index of the tapped
     * row.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);

    }

}
