package com.sydavo.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydavo.baike.tool.Options;
import com.sydavo.bbs.baseinfo.Bbs_Main_Img_Info;
import com.sydavo.bbs.view.DragGridBaseAdapter;
import com.sydavo.sydavo.R;
import com.sydavo.util.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalDragAdapter extends BaseAdapter implements DragGridBaseAdapter {
    private List<Bbs_Main_Img_Info> datalist = new ArrayList<Bbs_Main_Img_Info>();
    /**
     * -1 means no cell is hidden.
     */
    private int mHidePosition = -1;
    private boolean isEdit = false;
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public LocalDragAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.options = Options.getListOptions();
    }

    /**
     * Returns null only when the list is empty; a bad index on a non-empty list throws.
     */
    public Bbs_Main_Img_Info GetImgPath(int postion) {
        if (datalist != null && datalist.size() > 0) {
            return datalist.get(postion);
        }
        return null;
    }

    public void clear() {
        this.datalist.clear();
    }

    public void setEditState(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void addListData(String filepath) {
        if (datalist == null) {
            datalist = new ArrayList<Bbs_Main_Img_Info>();
        }
        Bbs_Main_Img_Info bmii = new Bbs_Main_Img_Info();
        bmii.setImgPath(filepath);
        datalist.add(bmii);
    }

    public int getCount() {
        return datalist == null ? 0 : datalist.size();
    }

    public Object getItem(int position) {
        return datalist == null ? null : datalist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is built fresh and never stored as a tag, and each call inflates a new cell,
        // so convertView is ignored.
        LocalViewHolder holder = new LocalViewHolder();

        final View view = mInflater.inflate(R.layout.bbs_img_grid_item, null);
        holder.imgShow = (ImageView) view.findViewById(R.id.item_image);
        holder.mEditView = (ImageView) view.findViewById(R.id.edit_image);
        L.w("Grid View" + datalist.get(position).getImgPath());
        imageLoader.displayImage("file://" + datalist.get(position).getImgPath(),
                holder.imgShow, options);
        holder.mEditView.setVisibility(View.GONE);
        if (isEdit) {
            holder.mEditView.setVisibility(View.VISIBLE);
            holder.mEditView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Removes the position captured at bind time; the following redraw rebinds
                    // every cell with current positions.
                    datalist.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            if (position == mHidePosition) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Moving up walks downward with swaps: [A,B,C,D] moved from 3 to 1 becomes [A,B,D,C], then
     * [A,D,B,C], and set(1, D) keeps D there. The list view is not redrawn here.
     */
    public void reorderItems(int oldPosition, int newPosition) {
        Bbs_Main_Img_Info temp = datalist.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(datalist, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(datalist, i, i - 1);
            }
        }
        datalist.set(newPosition, temp);
    }

    /**
     * Changing the hidden cell redraws at once.
     */
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public void setEdit(boolean isedit) {
        isEdit = isedit;
    }

    @Override
    public void ChangeUpdate() {
        notifyDataSetChanged();
    }
    static class LocalViewHolder{
        ImageView imgShow;
        ImageView mEditView;
    }
}
