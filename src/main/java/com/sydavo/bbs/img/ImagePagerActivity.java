/*
 * A full-screen image viewer with one fragment per URL in a swipeable pager and a "current/total"
 * label. onCreate reads the URL array and start index from the intent and gives the array to the
 * adapter. It also updates the label on each page change. Each ImageDetailFragment loads its own
 * URL through the shared image loader, shows a spinner while loading, and finishes the whole
 * activity when its picture is tapped.
 */
package com.sydavo.bbs.img;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sydavo.baike.tool.Options;
import com.sydavo.bbs.imgutil.BaseFragment;
import com.sydavo.config.hhUtil;
import com.sydavo.sydavo.R;
import com.sydavo.statistic.StatisticFragmentActivity;

/**
 * 图片浏览：extra image_urls 为全部图片地址，image_index 为先显示的一张，左右滑动查看
 */
public class ImagePagerActivity extends StatisticFragmentActivity {

	private ViewPager mPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_image_detail_pager);
		// There is no null check here: the adapter and both label updates read urls.length, so the
		// intent must carry image_urls.
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		int pagerPosition = getIntent().getIntExtra("image_index", 0);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// The label is also set here because onPageSelected does not fire when the start page is
		// 0, the page already current. getCurrentItem is read rather than pagerPosition because
		// the pager clamps an out-of-range index to the last page. For image_index 2 with five
		// URLs, the label reads 3/5.
		indicator.setText((mPager.getCurrentItem() + 1) + "/" + urls.length);
	}

	/**
	 * FragmentStatePagerAdapter destroys fragments for pages that leave the screen and keeps only
	 * their saved state. A long image list therefore does not keep every loaded page alive.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a fresh fragment that carries only its URL. The pager can drop it and
			// rebuild it later from that alone.
			return ImageDetailFragment.newInstance(fileList[position]);
		}
	}

	/**
	 * 单张图片，加载时显示进度，点击图片关闭浏览
	 */
	public static class ImageDetailFragment extends BaseFragment {
		private ImageView mImageView;
		private ProgressBar progressBar;

		/**
		 * The URL goes into the arguments bundle, not a field, so a fragment the system recreates
		 * still knows which image to load.
		 */
		public static ImageDetailFragment newInstance(String imageUrl) {
			ImageDetailFragment f = new ImageDetailFragment();
			Bundle args = new Bundle();
			args.putString("url", imageUrl);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
			mImageView = (ImageView) v.findViewById(R.id.image);
			progressBar = (ProgressBar) v.findViewById(R.id.loading);
			// A tap closes the whole viewer, not just this page.
			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getActivity().finish();
				}
			});
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Loading starts here, after onCreateView, because the listener uses progressBar and
			// the load targets mImageView, both set there.
			ImageLoader.getInstance().displayImage(getArguments().getString("url"), mImageView,
					Options.getListOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
					hhUtil.DisplayToast(getActivity(), "图片加载失败");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}
}
