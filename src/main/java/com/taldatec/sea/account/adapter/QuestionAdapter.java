/*
 * List adapter for customer-service question records. Each row shows the ask time, question text,
 * answer time and an answer. The answer is the answer text, or getAnswerNpc when the answer text
 * is exactly an empty string. A null list is treated as zero rows. getItem returns the bean at a
 * position, and item ids are plain positions.
 */
package com.taldatec.sea.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.QuestionInfo;

import java.util.List;

/**
 * 您的问题列表
 *
 * @名称 QuestionAdapter
 * @包名 com.taldatec.sea.account.adapter
 */
public class QuestionAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionInfo.QuestionsBean> mList;
    private LayoutInflater inflater;
    public QuestionAdapter(Context context,List<QuestionInfo.QuestionsBean> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before data arrives. With a
        // count of 0, getItem and getView are not called.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Both overrides defer to BaseAdapter, which reports one view type with every row as type
        // 0, so any recycled view fits any row.
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            convertView = View.inflate(context,R.layout.lksea_service_mine_item,null);
            holder.container = convertView.findViewById(R.id.item_container);
            holder.playerTime = convertView.findViewById(R.id.player_time);
            holder.ask = convertView.findViewById(R.id.lksdk_player_ask);
            holder.serviceTime = convertView.findViewById(R.id.service_time);
            holder.answer = convertView.findViewById(R.id.lksdk_client_answer);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the cached holder instead of searching for their child views
            // again.
            holder = (ViewHolder) convertView.getTag();
        }

        QuestionInfo.QuestionsBean info = mList.get(position);
        holder.playerTime.setText(info.getAskTime());
        holder.ask.setText(info.getQuestionText());
        holder.serviceTime.setText(info.getAnswerTime());
        // Only an exact empty string selects the fallback. For example, a null answer text takes
        // the else branch and is set as the text unchanged.
        if("".equals(info.getAnswerText())){
            holder.answer.setText(info.getAnswerNpc());
        }else{
            holder.answer.setText(info.getAnswerText());
        }
        return convertView;
    }

    class ViewHolder{
        public LinearLayout container;
        public TextView playerTime;
        public TextView ask;
        public TextView serviceTime;
        public TextView answer;
    }
}
