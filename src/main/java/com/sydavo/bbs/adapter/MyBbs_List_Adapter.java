/*
 * Lists a user's forum posts, one row per post, with the avatar, name, time, titles and up to
 * three thumbnails. Tapping a thumbnail opens a full-screen pager over all of the post's images,
 * starting at that one. Data is replaced by setData, which ignores null, or extended by addList.
 * Rows are recycled through a ViewHolder, so every per-row visibility is reset before binding. The
 * praise and reply counters are filled in but hidden.
 */
package com.sydavo.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavo.baike.tool.Options;
import com.sydavo.bbs.Bbs_Post_Comment;
import com.sydavo.bbs.Bbs_Thread_Activity;
import com.sydavo.bbs.baseinfo.Bbs_Item_info;
import com.sydavo.bbs.img.ImagePagerActivity;
import com.sydavo.sydavo.R;
import com.sydavo.usercenter.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyBbs_List_Adapter extends BaseAdapter {
    /**
     * setData keeps the caller's list reference, so a later addList also adds to that same list.
     */
    public List<Bbs_Item_info> mybbs_list_data;
    private Context ct;
    private LayoutInflater mLayoutInflater;
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public MyBbs_List_Adapter(Context ct) {
        this.mybbs_list_data = new ArrayList<Bbs_Item_info>();
        this.ct = ct;
        this.mLayoutInflater = LayoutInflater.from(ct);
        this.options = Options.getListOptions();
    }

    public void setData(List<Bbs_Item_info> bbs_list_data) {
        // A null list leaves the current data in place rather than clearing it.
        if (bbs_list_data != null) {
            this.mybbs_list_data = bbs_list_data;
        }
    }

    public void addList(List<Bbs_Item_info> ilistbookview) {
        for (Bbs_Item_info newblv : ilistbookview) {
            this.mybbs_list_data.add(newblv);
        }
    }

    public int getCount() {
        return mybbs_list_data.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Object getItem(int postion) {
        return mybbs_list_data.get(postion);
    }

    public long getItemId(int postion) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.bbs_list_view_item, null);
            hodler.user_ico = (CircularImage) convertView
                    .findViewById(R.id.user_ico);
            hodler.user_name = (TextView) convertView
                    .findViewById(R.id.user_name);
            hodler.post_time = (TextView) convertView
                    .findViewById(R.id.user_send_post_time);
            hodler.main_title = (TextView) convertView
                    .findViewById(R.id.bbs_main_title);
            hodler.sub_title = (TextView) convertView
                    .findViewById(R.id.bbs_sub_title);
            hodler.bbs_Theme_Praise = (TextView) convertView
                    .findViewById(R.id.bbs_Theme_Praise);
            hodler.bbs_Theme_Reply = (TextView) convertView
                    .findViewById(R.id.bbs_Theme_Reply);
            hodler.bbs_content_view = (LinearLayout) convertView
                    .findViewById(R.id.bbs_content_view);
            hodler.topview = (RelativeLayout) convertView
                    .findViewById(R.id.topview);
            hodler.img1 = (ImageView) convertView.findViewById(R.id.img_1);
            hodler.img2 = (ImageView) convertView.findViewById(R.id.img_2);
            hodler.img3 = (ImageView) convertView.findViewById(R.id.img_3);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        // A recycled row keeps its earlier visibility, so without this reset a one-image post
        // reusing a three-image row would still show the old second and third thumbnails.
        hodler.img1.setVisibility(View.GONE);
        hodler.img2.setVisibility(View.GONE);
        hodler.img3.setVisibility(View.GONE);
        hodler.topview.setVisibility(View.GONE);
        hodler.bbs_content_view.setVisibility(View.VISIBLE);
        // Each item must have a non-null image list, or this throws.
        int temp_Img_Count = mybbs_list_data.get(position).getImgList().size();
        if (temp_Img_Count > 0) {
            // Iterates over every image but binds only indexes 0 to 2; any further images are
            // reached only through the pager, which receives the full list.
            for (int g = 0; g < temp_Img_Count; g++) {
                String Temp_zoom_Img_Url = mybbs_list_data.get(position)
                        .getImgList().get(g);
                // Removes every "small_" in the URL, so "small_a.jpg" becomes "a.jpg"; the
                // full-size image is shown in the thumbnail slot.
                Temp_zoom_Img_Url = Temp_zoom_Img_Url.replace("small_", "");
                if (g == 0) {
                    imageLoader.displayImage(Temp_zoom_Img_Url, hodler.img1,
                            options);
                    hodler.img1.setVisibility(View.VISIBLE);
                    hodler.img1.setOnClickListener(new ImgClickListener(0,
                            mybbs_list_data.get(position).getImgList()));
                }
                if (g == 1) {
                    imageLoader.displayImage(Temp_zoom_Img_Url, hodler.img2,
                            options);
                    hodler.img2.setVisibility(View.VISIBLE);
                    hodler.img2.setOnClickListener(new ImgClickListener(1,
                            mybbs_list_data.get(position).getImgList()));
                }
                if (g == 2) {
                    imageLoader.displayImage(Temp_zoom_Img_Url, hodler.img3,
                            options);
                    hodler.img3.setVisibility(View.VISIBLE);
                    hodler.img3.setOnClickListener(new ImgClickListener(2,
                            mybbs_list_data.get(position).getImgList()));
                }
            }
        }
        // The placeholder shows until the loader delivers the avatar.
        hodler.user_ico.setImageResource(R.drawable.ic_launcher);
        // A random "?f=" suffix gives the loader a different URI on each bind, so a cache keyed by
        // URI never matches and the avatar is requested again every time.
        imageLoader.displayImage(mybbs_list_data.get(position).getUser_ico()
                + "?f=" + UUID.randomUUID().toString(), hodler.user_ico,
                options);
        hodler.user_name.setText(mybbs_list_data.get(position).getUser_Name());
        hodler.post_time.setText(mybbs_list_data.get(position).getPost_Time());
        hodler.main_title.setText(mybbs_list_data.get(position)
                .getBbs_main_title());
        hodler.sub_title.setText(mybbs_list_data.get(position)
                .getBbs_sub_title());
        hodler.bbs_Theme_Praise.setText(" "
                + mybbs_list_data.get(position).getBbs_Theme_Praise());
        hodler.bbs_Theme_Reply.setText(" "
                + mybbs_list_data.get(position).getBbs_Theme_Reply());
        hodler.bbs_Theme_Praise.setVisibility(View.GONE);

        hodler.bbs_Theme_Praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView) view).setText("102");
                notifyDataSetChanged();
            }
        });
        // Hidden like the praise counter, but its listener stays attached.
        hodler.bbs_Theme_Reply.setVisibility(View.GONE);
        hodler.bbs_Theme_Reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the comment dialog for this post's thread id with no "@name:" prefix; the
                // callback is empty, so this list is not refreshed after posting.
                Bbs_Post_Comment.createCustomDialog(ct, R.style.CustomDialogOld, mybbs_list_data
                        .get(position).getBbs_thread_id(), null,
                        new Bbs_Thread_Activity.PostCommCallBack() {
                            @Override
                            public void updateAdapter(String keyname, String newKey) {

                            }
                        });
            }
        });
        return convertView;
    }

    static class ViewHolder {
        CircularImage user_ico;
        TextView user_name, post_time, main_title, sub_title, bbs_Theme_Praise,
                bbs_Theme_Reply;
        ImageView img1, img2, img3;
        LinearLayout bbs_content_view;
        RelativeLayout topview;
    }

    /**
     * Holds the post's full-size image URLs and the tapped index for the pager.
     */
    class ImgClickListener implements View.OnClickListener {
        String[] imgUrl;
        int img_pos;

        /**
         * position is the image index within the post, not the list row.
         */
        public ImgClickListener(int position, List<String> imgUrl) {
            // The URLs are joined with commas and split again, so ["small_a.jpg","small_b.jpg"]
            // gives "a.jpg,b.jpg,". split drops the trailing empty piece, which yields
            // ["a.jpg","b.jpg"]. A URL containing a comma would be cut into two entries.
            String arrayImgPath = "";
            for (int m = 0; m < imgUrl.size(); m++) {
                arrayImgPath += imgUrl.get(m).replace("small_", "") + ",";
            }
            arrayImgPath
                    .substring(0, arrayImgPath.length() - 1);
            this.imgUrl = arrayImgPath.split(",");
            this.img_pos = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ct,
                    ImagePagerActivity.class);
            // Passes the URL array and the starting index to the pager activity.
            intent.putExtra("image_urls", imgUrl);
            intent.putExtra("image_index", img_pos);
            ct.startActivity(intent);
        }
    }

}
