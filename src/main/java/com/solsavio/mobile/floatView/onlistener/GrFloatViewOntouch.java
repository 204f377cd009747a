/*
 * Singleton touch listener that drags the floating popup, snaps it to the nearer side on release,
 * and reports to the float view's handler through message codes. setGrFloatViewOntouch must run
 * first, because it supplies the handler, the popup and the clamped screen size; setRecodePosition
 * then sets the starting coordinates. On down it records the raw touch point, or only asks for a
 * shrunk button to be restored. On move it sends 10023 once per started timer and moves the popup
 * by the finger's offset. On up it saves the snapped spot and sends the side code, with obj false
 * for a tap and true for a drag.
 */
package com.solsavio.mobile.floatView.onlistener;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.Util;

public class GrFloatViewOntouch implements View.OnTouchListener {

	/**
	 * Created on the first getInstance call and kept afterwards, so coordinates carry over between
	 * float views until onDestory zeroes them.
	 */
	private static GrFloatViewOntouch instance = null;

	/**
	 * Holds the initial pixel position from setRecodePosition; each value is zeroed once the first
	 * drag has used it.
	 */
	private int recodeX;
	private int recodeY;

	/**
	 * Public because GrFloatView reads it to keep the vertical position when it shifts the shrunk
	 * button.
	 */
	public int screenY;

	public static GrFloatViewOntouch getInstance() {
		if (instance == null) {
			instance = new GrFloatViewOntouch();
		}
		return instance;
	}

	private int dx;
	private int dy;

	private Context context;
	private GrFloatView floatLayout;
	private int screenWidth;
	private int screenHeight;

	private int screenX;

	private WeakHandler hander;
	/**
	 * Cleared by a down on the shrunk button and set again on every up.
	 */
	private boolean isSendMsg = true;
	private boolean isFloatSmall = false;
	private boolean isPopShow = false;
	private boolean isStartTimer = false;
	private boolean isRecodePosition = false;

	private final int POSITIONLEFT = 10013;
	private final int POSITIONRIGHT = 10022;
	private int position = POSITIONLEFT;

	// 按下时的触点坐标
	private int lastX;
	private int lastY;

	/**
	 * The view snaps to the nearer side, judged by its left x against half the clamped width. The
	 * snapped spot is saved as "x|y" under solsavio_float_location.
	 */
	private Message floatViewToGo(View v, MotionEvent event, Message msg) {
		int[] location = new int[2];

		v.getLocationOnScreen(location);
		// 这里做了下判断，当悬浮球所在的x坐标小于屏幕宽度一半时，悬浮球贴边左
		if (location[0] < (screenWidth >> 1)) {
			screenX = 0;
			floatLayout.update(screenX, screenY, -1, -1);
			ImageUtils.setSharePreferences(context, "solsavio_float_location",
					new StringBuilder(String.valueOf(screenX)).append("|").append(screenY).toString());
			msg.what = POSITIONLEFT;
			position = POSITIONLEFT;
		} else { // 否则，贴边右
			screenX = screenWidth;

			floatLayout.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			int viewWidth = floatLayout.getContentView().getHeight();
			int x = screenX - viewWidth;

			floatLayout.update(x, screenY, -1, -1);
			ImageUtils.setSharePreferences(context, "solsavio_float_location",
					new StringBuilder(String.valueOf(x)).append("|").append(screenY).toString());
			msg.what = POSITIONRIGHT;
			position = POSITIONRIGHT;
		}
		return msg;
	}

	/**
	 * Sends a message with the given code and the flag as obj; nothing is sent until
	 * setGrFloatViewOntouch has supplied a handler.
	 */
	public void isFloatHint(boolean ishint, int what) {
		if (hander != null) {
			Message msg = new Message();
			msg.obj = ishint;
			msg.what = what;
			hander.sendMessage(msg);
		}
	}

	public boolean isRecodePosition() {
		return isRecodePosition;
	}

	public void isStartTimer(boolean isStartTimer) {
		this.isStartTimer = isStartTimer;
	}

	public void onDestory() {
		lastX = 0;
		lastY = 0;
		dx = 0;
		dy = 0;
		screenX = 0;
		screenY = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Consumes the down and returns without updating lastX/lastY, so the following up
			// still compares against the previous press.
			if(isFloatSmall){
				// 缩小的浮窗被按下，通知恢复正常大小
				Message msg = new Message();
				msg.what = 10021;
				msg.obj = false;
				hander.sendMessage(msg);
				isSendMsg = false;
				return true;
			}
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Each startTimer after the first sets isStartTimer, so only the first move of a drag
			// sends 10023.
			if (isStartTimer) {
				// 拖动时通知停止计时
				Message msg = new Message();
				msg.what = 10023;
				hander.sendMessage(msg);
				isStartTimer = false;
			}

			// After a press on the shrunk view, moves are ignored until the next release.
			if (!isSendMsg) {
				return false;
			}
			if (isPopShow) {
				return false;
			}

			if (isRecodePosition) {
				// 首次拖动时从记录的初始位置开始
				if (lastX != 0 && screenX == 0 && position == POSITIONRIGHT && recodeX != 0) {
					screenX = recodeX;
					recodeX = 0;
				}
				if (lastY != 0 && screenY == 0 && recodeY != 0) {
					screenY = recodeY;
					recodeY = 0;
				}
			}

			// 获取到手指处的横坐标和纵坐标
			dx = (int) event.getRawX() - lastX + screenX;
			dy = (int) event.getRawY() - lastY + screenY;

			// 避免浮窗超出屏幕
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				floatLayout.getContentView().measure(0, 0);
				int viewHeight = floatLayout.getContentView().getHeight();

				if (screenWidth > screenHeight) {
					if (dx > screenWidth - viewHeight) {
						dx = screenWidth - viewHeight;
					} 
				 } else {
					 if (dy > screenHeight - viewHeight) {
						 dy = screenHeight - viewHeight;
					 }
				 }
			}

			floatLayout.update(dx, dy, -1, -1);
			break;
		case MotionEvent.ACTION_UP:
			isSendMsg = true;
			// Keeps the last dragged y as the settled y for the snap and the next drag; a tap with
			// no move keeps the dy set earlier.
			screenY = dy;
			Message msg = floatViewToGo(v, event, new Message());

			// 如果是点击事件，否则为移动事件
			if (Math.abs((int) event.getRawX() - lastX) < 10 && Math.abs((int) event.getRawY() - lastY) < 10) {
				// 点击事件
				msg.obj = false;
				hander.sendMessage(msg);
				return false;
			}

			// 沿着边框自动滑动
			msg.obj = true;
			hander.sendMessage(msg);
			return true;
		default:
			break;
		}
		return false;
	}

	public void setGrFloatViewOntouch(Context context, WeakHandler handler, GrFloatView floatLayout, int parentWidth,
			int parentHeight) {
		this.hander = handler;
		this.floatLayout = floatLayout;
		this.context = context;
		this.screenWidth = Util.GetScreenParams.getWidth(context);
		this.screenHeight = Util.GetScreenParams.getHeight(context);
		// In landscape, narrows the width to parentWidth when it is known and less than a quarter
		// smaller (for example, screen 2340 and parent 2200 give 2200). In portrait, narrows the
		// height to any known smaller parentHeight.
		if (screenWidth > screenHeight) {
			if (screenWidth > parentWidth && parentWidth != 0 && (screenWidth - parentWidth) < (screenWidth / 4)) {
				screenWidth = parentWidth;
			}
		} else {
			if (screenHeight > parentHeight && parentHeight != 0) {
				screenHeight = parentHeight;
			}
		}
	}

	public void setIsFloatSmall(boolean isFloatSmall) {
		this.isFloatSmall = isFloatSmall;
	}

	public void setIsPopShow(boolean isPopshow) {
		this.isPopShow = isPopshow;
	}

	/**
	 * Also sets the drag start (screenX/screenY and dx/dy) to the given pixels, so a tap before
	 * any move snaps from there; any nonzero x marks the right side.
	 */
	public void setRecodePosition(boolean isRecode, int recodeX, int recodeY) {
		this.isRecodePosition = isRecode;

		if (recodeX != 0) {
			position = POSITIONRIGHT;
		}

		this.recodeX = recodeX;
		this.recodeY = recodeY;

		this.screenX = recodeX;
		this.screenY = recodeY;

		this.dx = recodeX;
		this.dy = recodeY;
	}
}
