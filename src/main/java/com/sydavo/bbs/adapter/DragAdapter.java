/*
 * Backs a drag-sortable image grid and implements the drag grid interface through reorderItems,
 * setHideItem, setEdit and ChangeUpdate. Each entry wraps an image path and is shown through the
 * shared image loader. In edit mode each cell shows a delete icon that removes its own entry.
 * Otherwise the cell at the hide position is made invisible. Every getView inflates a new cell, so
 * nothing carries over between binds.
 */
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

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
    private List<Bbs_Main_Img_Info> datalist = new ArrayList<Bbs_Main_Img_Info>();
    /**
     * -1 means no cell is hidden, since real positions start at 0.
     */
    private int mHidePosition = -1;
    private boolean isEdit = false;
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public DragAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.options = Options.getListOptions();
    }

    /**
     * Returns null only for an empty list; an out-of-range position on a non-empty list still
     * throws.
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

        // A new inflation each time means the INVISIBLE state and the click listener never leak
        // into another position's cell.
        View view = mInflater.inflate(R.layout.bbs_img_grid_item, null);
        ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
        ImageView mEditView = (ImageView) view.findViewById(R.id.edit_image);
        L.w("Grid View" + datalist.get(position).getImgPath());
        imageLoader.displayImage(datalist.get(position).getImgPath(),
                mImageView, options);
        mEditView.setVisibility(View.GONE);
        if (isEdit) {
            mEditView.setVisibility(View.VISIBLE);
            mEditView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // The removed index is the position captured at bind time;
                    // notifyDataSetChanged rebinds every cell, so later taps use the shifted
                    // positions.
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
     * Moves one entry by swapping it step by step toward its target. For example, [A,B,C,D] moved
     * from 0 to 2 becomes [B,A,C,D], then [B,C,A,D], and set(2, A) leaves it there. No redraw
     * happens here; the caller uses ChangeUpdate.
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
     * Redraws at once, so the newly hidden cell turns invisible right away. Passing -1 shows every
     * cell again.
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

}
