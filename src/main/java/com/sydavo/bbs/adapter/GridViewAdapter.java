/*
 * Shows local images in a grid, decoding each file downsampled on every bind. Images are added one
 * path at a time. exchange moves an entry to a new position and records which position to hide.
 * While the moving state is on, the cell at that position is drawn invisible. Neither exchange nor
 * setMovingState redraws, so the caller must notify afterwards.
 */
package com.sydavo.bbs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.bbs.baseinfo.Bbs_Main_Img_Info;
import com.sydavo.sydavo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private List<Bbs_Main_Img_Info> datalist;
    private Context context;
    private int rows;
    /**
     * Position of the cell drawn invisible while moving is on; it is set by exchange.
     */
    public int gonePosition;
    private boolean isMoving;

    public GridViewAdapter(Context mContext) {
        context = mContext;
        rows = 3;
        datalist = new ArrayList<Bbs_Main_Img_Info>();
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

    /**
     * The insert index differs by direction because the original entry's index shifts. With
     * [A,B,C,D] and start 0, end 2: add(3, A) gives [A,B,C,A,D], and remove(0) gives [B,C,A,D].
     * With start 3, end 1: add(1, D) gives [A,D,B,C,D], and remove(4) gives [A,D,B,C].
     */
    public void exchange(int startPosition, int endPosition, int gonePosition) {
        this.gonePosition = gonePosition;

        Bbs_Main_Img_Info startObject = (Bbs_Main_Img_Info) getItem(startPosition);

        // 先把拖动的图片放到目标位置，再去掉原位置上的那一份
        if (startPosition < endPosition) {
            datalist.add(endPosition + 1, startObject);
            datalist.remove(startPosition);
        } else {
            datalist.add(endPosition, startObject);
            datalist.remove(startPosition + 1);
        }
    }

    public void setMovingState(boolean isMoving) {
        this.isMoving = isMoving;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CacheView cacheView = null;
        // Inflates and decodes on every call and never reuses convertView, so each bind costs a
        // full file decode.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.bbs_img_griditem_main, null);
        cacheView = new CacheView();

        cacheView.bbs_img = (ImageView) convertView.findViewById(R.id.bbs_img);
        convertView.setTag(cacheView);
        if (isMoving && position == gonePosition) {
            convertView.setVisibility(View.INVISIBLE);
        }

        // Downsample the local image to keep memory use low
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is divided by the sample factor; the decoder rounds it down to a power of two,
        // 4 here, so a 4000x3000 photo decodes to about 1000x750.
        options.inSampleSize = 7;
        // decodeFile returns null for a missing or unreadable file, which leaves the cell's image
        // empty instead of throwing.
        Bitmap photo = BitmapFactory.decodeFile(new File(datalist.get(position)
                .getImgPath()).getPath(), options);
        cacheView.bbs_img.setImageBitmap(photo);

        return convertView;
    }

    class CacheView {
        TextView bbs_des;
        ImageView bbs_img;
    }

}
