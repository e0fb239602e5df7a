/*
 * Builds a centred popup with load and cancel buttons over an activity and dims the activity while
 * it is open. show() lowers the window alpha to 0.75. The dismiss listener sets it back to 1, so
 * either button or a touch outside the popup removes the dimming. The load button dismisses the
 * popup and then opens a store listing through a market URI.
 */
package com.torratro.search.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torratro.search.client.R;

public class LoadTorrentPopupWindow {

	public PopupWindow popupWindow;
	public Activity activity;
	public LinearLayout loadButton;
	public LinearLayout cancelButton;
	public View anchorView;
	public LoadTorrentPopupWindow(Activity activity , View targetView){
		this.activity = activity;
		anchorView = targetView;
		// The layout is inflated with no parent; the PopupWindow created below supplies the
		// window.
		View popupWindownView = LayoutInflater.from(this.activity).inflate(R.layout.loadtorrentpopupwindow, null);
		loadButton = popupWindownView.findViewById(R.id.loadtorrent_load);
		cancelButton = popupWindownView.findViewById(R.id.loadtorrent_cancel);
		// The last argument makes the popup focusable, so it takes key and touch focus from the
		// activity while shown.
		popupWindow = new PopupWindow(popupWindownView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// An empty background drawable is set together with setOutsideTouchable(true) so that a
		// touch outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		loadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Any exception from building or starting the intent is caught and ignored, so a
				// click with no handler for the market URI just closes the popup.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.torratro.download.pro"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					activity.startActivity(intent);
				}catch(Exception e){}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whatever caused it, so it undoes the dimming applied in
				// show().
				WindowManager.LayoutParams wl = activity.getWindow()
						.getAttributes();
				wl.alpha = 1f;
				activity.getWindow().setAttributes(wl);
			}
		});
	}
	
	public void show(){
		// The alpha must be set on the activity window before the popup appears. The popup's own
		// window is not dimmed.
		WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        wl.alpha = 0.75f;
        activity.getWindow().setAttributes(wl);
		
		this.popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
	}

	
	
}
