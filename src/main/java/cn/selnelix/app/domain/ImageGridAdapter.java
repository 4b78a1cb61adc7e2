/*
 * Shows image thumbnails in a grid through Glide, with a selection toggle, and stores chosen paths
 * in the static Bimp.lists and Bimp.drr so the selection outlives the adapter. selectTotal starts
 * at the constructor's max and is capped by MxaNum. Hitting the cap sends message 0 to the
 * handler, and each change reports the count through the static textcallback. The head string
 * picks the mode: "0", "2" and "3" hide the toggle. Tapping the image returns its path ("3"),
 * opens PhotoActivity for that image ("0"), does nothing ("2") or opens PhotoActivity at that
 * position.
 */
package cn.selnelix.app.domain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BitmapCacheActivity;
import cn.selnelix.app.activity.PhotoActivity;
import cn.selnelix.app.util.LogUtil;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();

	Activity act;
	List<ImageItem> dataList;
	BitmapCacheActivity cache;
	private Handler mHandler;
	public Map<String, String> map = new HashMap<String, String>();
	private int selectTotal = 0;
	private int PicNum = 0;
	private int MxaNum = 0;
	private String head = "1";
	private boolean compress = true;

	/**
	 * max is the count already selected and seeds both selectTotal and PicNum; maxnum is the cap.
	 */
	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, int max, String head, int maxnum, boolean compress) {
		this.act = act;
		dataList = list;
		this.head = head;
		this.compress = compress;
		cache = new BitmapCacheActivity();
		selectTotal = max;
		PicNum = max;
		MxaNum = maxnum;

		LogUtil.i("选中的图片 " + selectTotal);
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.file_image_grid_item, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);

		holder.iv.setTag(R.id.image, item.imagePath);
		// The tag was just set, so this check passes unless imagePath is null, where equals
		// throws. Every branch below issues the same Glide load.
		if (holder.iv.getTag(R.id.image).equals(item.imagePath)) {
			if (item.orientation != null){
				if(!item.orientation.equals("0")){
				Glide.with(act)
						.load(item.imagePath)
						.into(holder.iv);
				}else {
					Glide.with(act)
							.load(item.imagePath)
							.into(holder.iv);
				}
			}else {
				Glide.with(act)
						.load(item.imagePath)
						.into(holder.iv);
			}
		}
		if (head.equals("0") || head.equals("2") ||head.equals("3")) {
			holder.selected.setVisibility(View.GONE);
		} else {
			// Needs lists to hold at least drr.size() entries. For example, with lists [a, b] and
			// drr of size 2, item b is marked selected and item c is cleared.
			for(int i = 0;i< Bimp.drr.size();i++){
				String path = Bimp.lists.get(i);
				if(item.imagePath.equals(path)){
					item.isSelected = true;
					break;
				}else {
					item.isSelected = false;
				}
			}
			// With drr empty the loop above never runs, so the flag is cleared here.
			if (Bimp.drr.size() == 0) {
				item.isSelected = false;
			}
			if (item.isSelected) {
				holder.selected.setImageResource(R.mipmap.sel_s_yes);
			} else {
				holder.selected.setImageResource(R.mipmap.sel_s_no);
			}
		}

		holder.selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imagepath = dataList.get(position).imagePath;
				ImageItem imageitem = dataList.get(position);

				// Below the cap a tap toggles; at or above it only deselection works. For example,
				// with MxaNum 9 and selectTotal 9, a selected item drops the count to 8, while an
				// unselected one posts message 0.
				if(selectTotal < MxaNum){
					item.isSelected = !item.isSelected;
					if (item.isSelected){
						holder.selected.setImageResource(R.mipmap.sel_s_yes);
						selectTotal++;
						Bimp.lists.add(imagepath);
						Bimp.drr.put(imagepath,imageitem);
						if (textcallback != null){
							textcallback.onListen(selectTotal);
						}
					}else if(!item.isSelected){
						holder.selected.setImageResource(R.mipmap.sel_s_no);
						selectTotal--;
						Bimp.lists.remove(imagepath);
						Bimp.drr.remove(imagepath);
						if (textcallback != null){
							textcallback.onListen(selectTotal);
						}
					}
				}else if(selectTotal >= MxaNum) {
					if (item.isSelected){
						item.isSelected = !item.isSelected;
						holder.selected.setImageResource(R.mipmap.sel_s_no);
						selectTotal--;
						Bimp.lists.remove(imagepath);
						Bimp.drr.remove(imagepath);
						if (textcallback != null){
							textcallback.onListen(selectTotal);
						}
					}else{
						Message.obtain(mHandler, 0).sendToTarget();
					}
				}
			}

		});

		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(head.equals("3") || head.equals("2")){
					Intent intent = new Intent();
					intent.putExtra("imageurl",item.imagePath);
					if(head.equals("3")){
						intent.putExtra("type", 0);
						act.setResult(act.RESULT_OK, intent);
						act.finish();
					}else if(head.equals("2")){

					}
				}else{
					Intent i = new Intent(act, PhotoActivity.class);
					if (head.equals("0")){
						// lists accepts duplicates while drr keeps one entry per path, so tapping
						// one image twice leaves lists longer than drr.
						Bimp.lists.add(item.imagePath);
						Bimp.drr.put(item.imagePath, item);
						i.putExtra("type", "2");
						i.putExtra("imagepath", item);
						i.putExtra("compress",compress);
						i.putExtra("picNum",1);
						act.startActivityForResult(i, 29);
					} else {
						i.putExtra("type", "0");
						i.putExtra("position", position + "");
						i.putExtra("picNum", Bimp.drr.size());
						i.putExtra("maxNum", MxaNum);
						act.startActivityForResult(i, 6);
					}
				}
			}
		});

		return convertView;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
	}

	/**
	 * Sets the bitmap only when params[0] equals the view's unkeyed tag, which is separate from
	 * the R.id.image tag set in getView; otherwise it logs and drops the bitmap.
	 */
	BitmapCacheActivity.ImageCallback callback = new BitmapCacheActivity.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	public void setPicNum(int num){
		// Changes only the running count checked against the cap; PicNum keeps its constructor
		// value.
		selectTotal = num;
	}

	public interface TextCallback {
		void onListen(int count);
	}

	/**
	 * Static, so one listener serves every adapter and the last setTextCallback call wins.
	 */
	public static TextCallback textcallback = null;

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}
}
