/*
 * An adapter listing downloadable games, with each row showing an icon, a name and an
 * introduction. The icon is read from a cached file on external storage, or else fetched through
 * ImageUtils. Tapping a row's button opens GrGameDownLoadSurePop with this adapter as its
 * listener. Confirmation comes back through onSureDownLoadListener, which uses the position
 * remembered at tap time. addData must run before rows are drawn, because it sets activity and
 * builds imgGameIcons.
 */
package com.solsavio.mobile.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.popwindows.GrGameDownLoadSurePop;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.DownLoadFragmentJBean;

import java.util.ArrayList;
import java.util.List;

public class GrDownLoadFragmentAdapter extends BaseAdapter implements GrListeners.OnSureDownLoadListener{

	/**
	 * Only ever appended to; repeated addData calls with the same games produce duplicate rows.
	 */
	private List<DownLoadFragmentJBean.DownLoadList> list = new ArrayList<DownLoadFragmentJBean.DownLoadList>();

	private Activity activity;
	private final String PATH = "/SolsavioDownload/";

	/**
	 * One placeholder view per list entry, whose tag points at the row icon view last bound to
	 * that position; it is rebuilt on every addData.
	 */
	private ImageView[] imgGameIcons;

	/**
	 * Position of the row whose button was tapped last; onSureDownLoadListener reads it, so only
	 * the latest tap counts.
	 */
	private int postion;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int itemPosition) {
		return itemPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Holder views are looked up once per inflated row and reused when convertView is
		// recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					GrR.layout.gr_listview_fragment_personcenter_download,
					parent, false);

			holder.gameIcon = (ImageView) convertView
					.findViewById(GrR.id.gr_img_gameicon);
			holder.gameName = (TextView) convertView
					.findViewById(GrR.id.gr_tv_gamename);
			holder.gameIntroduce = (TextView) convertView
					.findViewById(GrR.id.gr_tv_game_introduce);
			holder.downLoadGame = (Button) convertView
					.findViewById(GrR.id.gr_btn_download);

			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();

		// Stays null until addData has run.
		if (imgGameIcons != null) {
			imgGameIcons[position].setTag(holder.gameIcon);
		}

		final DownLoadFragmentJBean.DownLoadList downloadFrag = list.get(position);
		// Cache file name, e.g. game_id 12 gives "12download", read from <external
		// storage>/SolsavioDownload/12download.
		String cacheName = downloadFrag.getGame_id() + "download";
		String gameImg = downloadFrag.getGame_img();
		final Bitmap bitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory() + PATH + cacheName);
		if (bitmap != null) {
			holder.gameIcon.setImageBitmap(bitmap);
		} else {
			// The tag set just above links this position to the row's current icon view, which
			// ImageUtils receives as its target.
			ImageView iv = (ImageView) imgGameIcons[position].getTag();
			if (iv != null) {
				ImageUtils.downLoadAndSetBitmap(position, iv, parent, cacheName,
						gameImg);
			}
		}

		holder.gameName.setText(downloadFrag.getGame_name());
		holder.gameIntroduce.setText("游戏简介：" + downloadFrag.getGame_intr());
		holder.downLoadGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示弹出框

				postion = position;
				GrGameDownLoadSurePop sureDownLoadPop = new GrGameDownLoadSurePop(
						GrDownLoadFragmentAdapter.this, activity,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						bitmap, downloadFrag.getGame_name());
				sureDownLoadPop.showAtLocation(sureDownLoadPop.getContentView(),
						Gravity.CENTER, 0, 0);
				ImageUtils.setBackGroundAlpha(sureDownLoadPop, activity);

			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView gameIcon;
		TextView gameName;
		TextView gameIntroduce;
		Button downLoadGame;

	}

	/**
	 * 添加下载列表数据并刷新
	 * 
	 * @param games
	 * @param activity
	 */
	public void addData(List<DownLoadFragmentJBean.DownLoadList> games, Activity activity) {

		this.activity = activity;
		list.addAll(games);

		getImgGameIcons(list);
		
		notifyDataSetChanged();//刷新数据

	}

	/**
	 * 获取图标容器 imgGameIcons
	 * 
	 * @param list
	 */
	private void getImgGameIcons(List<DownLoadFragmentJBean.DownLoadList> list) {
		// Sized to the whole accumulated list, e.g. adding 3 then 2 games leaves 5 fresh views
		// whose tags are set again only as rows are redrawn.
		imgGameIcons = new ImageView[list.size()];
		for (int i = 0; i < imgGameIcons.length; i++) {
			imgGameIcons[i] = new ImageView(activity);
		}
	}

	/**
	 * 下载某一游戏
	 */
	@Override
	public void onSureDownLoadListener() {
		
		// The image name joins game_id and position as strings, e.g. game_id 12 at position 3
		// gives "123".
		startDownLoadService(activity,list.get(postion),list.get(postion).getGame_id()+""+postion);

	}

	private void startDownLoadService(Activity activity,DownLoadFragmentJBean.DownLoadList game,String imageName) {
	}

}
