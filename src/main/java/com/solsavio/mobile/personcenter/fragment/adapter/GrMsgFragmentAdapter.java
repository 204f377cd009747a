/*
 * An adapter for message list rows showing title, creation time and author. It marks each row as
 * unread or read by its read flag. For each drawn row it opens two raw drawable resources, decodes
 * them into the notice and go-to icons, and closes them. Read 0 uses orange text and the unread
 * icons, while read 1 uses dark grey text and the read icons. addData replaces the whole list
 * rather than appending.
 */
package com.solsavio.mobile.personcenter.fragment.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.sdk.net.model.MsgFragmentJBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息Fragment的适配器
 */
public class GrMsgFragmentAdapter extends BaseAdapter{
	
	private List<MsgFragmentJBean.Datas> dataList = new ArrayList<MsgFragmentJBean.Datas>();
	/**
	 * These stream and bitmap fields are reused across rows and only hold meaning during a single
	 * getView call.
	 */
	private InputStream noticeInputStream;
	private Bitmap noticeBitmap;
	private InputStream gotoInputStream;
	private Bitmap gotoBitmap;

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(GrR.layout.gr_listview_fragment_personcenter_msg, parent,false);
			
			holder.imageNotice = (ImageView) convertView.findViewById(GrR.id.gr_msg_img);
			holder.from = (TextView) convertView.findViewById(GrR.id.gr_tv_msg_title);
			holder.date = (TextView) convertView.findViewById(GrR.id.gr_tv_msg_date);
			holder.content = (TextView) convertView.findViewById(GrR.id.gr_tv_msg_content);
			holder.imgGotoMsg = (ImageView) convertView.findViewById(GrR.id.gr_msg_gotomsg);

			convertView.setTag(holder);

		}
		holder = (ViewHolder) convertView.getTag();

		MsgFragmentJBean.Datas data = dataList.get(position);
		holder.from.setText(data.getTitle());
		holder.date.setText(data.getCreate_time());
		// The content line shows the author field.
		holder.content.setText(data.getAuthor());
				
		if (data.getRead() == 0) {//未读
			
			noticeInputStream = parent.getContext().getResources()
					.openRawResource(GrR.drawable.gr_msg_notice);

			gotoInputStream = parent.getContext().getResources()
					.openRawResource(GrR.drawable.gr_gotomsg);
			
			
			// Colors are ARGB ints with alpha FF, so fully opaque; all three texts share the
			// unread color.
			holder.from.setTextColor(0xFFFF9A17);
			holder.date.setTextColor(0xFFFF9A17);
			holder.content.setTextColor(0xFFFF9A17);
			
		} else if (data.getRead() == 1) {//已读，添加已读图片
			
			noticeInputStream = parent.getContext().getResources()
					.openRawResource(GrR.drawable.gr_msg_notice_already);
			
			gotoInputStream = parent.getContext().getResources()
					.openRawResource(GrR.drawable.gr_already_gotomsg);
			
			// The title gets a darker grey than the date and content for read messages.
			holder.from.setTextColor(0xFF363636);
			holder.date.setTextColor(0xFF616161);
			holder.content.setTextColor(0xFF616161);
		}
		
		// The raw streams are decoded on every row draw and closed once decoded.
		noticeBitmap = BitmapFactory.decodeStream(noticeInputStream);
		gotoBitmap = BitmapFactory.decodeStream(gotoInputStream);
		try {
			noticeInputStream.close();
			gotoInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both images are set on every draw, so a recycled row never keeps the other read state's
		// icons.
		holder.imageNotice.setImageBitmap(noticeBitmap);
		holder.imgGotoMsg.setImageBitmap(gotoBitmap);
		

		return convertView;
	}

	class ViewHolder {
		ImageView imageNotice;
		TextView from;
		TextView date;
		TextView content;
		ImageView imgGotoMsg;
		
	}
	
	//绑定消息数据
	public void addData(List<MsgFragmentJBean.Datas> dataLists){
		
		// Clearing first makes this a replace, e.g. 5 old items plus a 3-item batch shows 3 rows,
		// unlike the appending adapters.
		dataList.clear();
		dataList.addAll(dataLists);
		notifyDataSetChanged();
	}
}
