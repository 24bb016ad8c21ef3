/*
 * List adapter for saved accounts. It reads UserInfo entries from the caller's ArrayList, shows
 * each entry's account name and reports taps on a row's delete icon to an OnDeleteListener with
 * that row's position. The list is stored by reference, so changes the caller makes to it show up
 * once the view is notified of them. Rows are recycled through a NameHolder kept in each view's
 * tag.
 */
package com.taldatec.sea.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 历史账号列表的Adapter
 *
 * @名称 HistoryAccountAdapter
 * @包名 com.taldatec.sea.account.adapter
 */
public class HistoryAccountAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be set through setListener before any delete icon is tapped, because the click handler
     * calls it directly.
     */
    public OnDeleteListener mListener;
    LinkedList<String> list = new LinkedList<String>();
    private ArrayList<UserInfo> mList;

    public HistoryAccountAdapter(Context context, ArrayList<UserInfo> mList) {
        mContext = context;
        this.mList = mList;
    }

    public void setListener(OnDeleteListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list given to the constructor, so that list must
        // be non-null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            NameHolder namHolder;
            // A fresh row is inflated only when no recycled view is offered. Otherwise the holder
            // stored in its tag is reused to skip the findViewById lookups.
            if (convertView == null) {
                namHolder = new NameHolder();
                convertView = View.inflate(mContext, R.layout.lksea_item_history,null);
                namHolder.tvName = convertView.findViewById(R.id.tv_name);
                namHolder.deleteIv = convertView.findViewById(R.id.delete_account);
                convertView.setTag(namHolder);
            }else{
                namHolder = (NameHolder) convertView.getTag();
            }
            UserInfo userInfo = mList.get(position);
            namHolder.tvName.setText(userInfo.getAccount());
            // A new listener is attached on every bind and captures the current position. A
            // recycled row therefore reports the index it shows now, not the one it was created
            // for.
            namHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDeleteItem(position);
                }
            });

        return convertView;
    }

    class NameHolder {
        private TextView tvName;
        private ImageView deleteIv;

    }

    /**
     * The position passed back is an index into the list given to the constructor.
     */
    public interface OnDeleteListener{
        void onDeleteItem(int position);
    }
}
