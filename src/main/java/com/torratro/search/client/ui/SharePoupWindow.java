package com.torratro.search.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.torratro.search.client.R;
import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.entity.SearchResultEntity;

import d.k.a.b;

import g.g.h0.c0;
import g.g.h0.h_2;
import g.g.k0.d.a;
import g.g.k0.d.c_2;
import g.g.l_2;

/**
 * Bottom share sheet for one search result. The result is passed in the arguments bundle under
 * "extra.data".
 */
public class SharePoupWindow extends b {

	public SearchResultEntity entry;

	public void shareLinkWithFacebook() {
		try {
			h_2<ShareContent, Object> shareDialog = new c_2(getActivity());
			ShareLinkContent.b builder = new ShareLinkContent.b();
			builder.j = entry.getName();
			builder.a = Uri.parse(buildShareUrl(entry));
			ShareLinkContent shareLinkContent = new ShareLinkContent(builder, null);
			
			shareDialog.a(shareLinkContent);
			
			
		} catch (Exception e) {
			// Any failure while building or opening the share is shown as a toast with the
			// exception text, not thrown.
			Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void shareLinkWithMessenger() {
		
		ShareLinkContent.b builder = new ShareLinkContent.b();
		builder.j = entry.getName();
		builder.a = Uri.parse(buildShareUrl(entry));
		ShareLinkContent shareLinkContent = new ShareLinkContent(builder, null);
		
		h_2<ShareContent, Object> mShareDialog = new a(getActivity());
		// mode == mode is always true, so the mode check in the loop below never skips a handler.
		Object mode = h_2.d_4;
		
		boolean canShow = false;
		boolean shouldUseNativeDialog = mode == mode;
		
		// The handler list is filled from d() only while b_3 is null. Later calls reuse the same
		// list.
		if (mShareDialog.b_3 == null) {
			mShareDialog.b_3 = mShareDialog.d();
		}
		for (h_2.a modeHandler : mShareDialog.b_3) {
			if (!shouldUseNativeDialog
					&& !c0.a(modeHandler.a(), mode)) {
				continue;
			}
			if (modeHandler.a(shareLinkContent, false)) {
				canShow = true;
				break;
			}
		}
		// The dialog opens only if some handler accepted the content. Otherwise a toast is shown.
		if (canShow) {
			mShareDialog.a(shareLinkContent);
		}else{
			Toast.makeText(getContext(), "FacebookMessager have not been intalled.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Create instances only through this factory, because onCreate reads entry back from these
	 * arguments.
	 */
	public static SharePoupWindow newInstance(SearchResultEntity entry) {
		SharePoupWindow share = new SharePoupWindow();
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra.data", entry);
		share.setArguments(bundle);
		return share;
	}

	/**
	 * No separator is inserted, so the domain must end in "/". For example, domain "D" and hash
	 * "H" give "Dtorrent/share/H/".
	 */
	public static String buildShareUrl(SearchResultEntity entry) {
		return HomeActivity.domainHelper.getDomain()
				+ "torrent/share/" + entry.getInfo_hash() + "/";
	}

	public void shareToWhatsapp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.whatsapp");

		intent.putExtra(Intent.EXTRA_TEXT, buildShareUrl(entry));

		// setPackage limits the intent to one app. When that app is absent, startActivity throws
		// ActivityNotFoundException and a toast is shown instead.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getContext(), "Whatsapp have not been intalled.", Toast.LENGTH_SHORT).show();
		}

	}

	public void shareToTumblr() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.tumblr");

		intent.putExtra(Intent.EXTRA_TEXT, buildShareUrl(entry));

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getContext(), "tumblr have not been intalled.", Toast.LENGTH_SHORT).show();
		}
	}

	public void shareToTwitter() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.twitter.android");

		intent.putExtra(Intent.EXTRA_TEXT, buildShareUrl(entry));

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getContext(), "twitter have not been intalled.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * vk
	 */
	public void shareToVk() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.vkontakte.android");

		// The VK target alone gets " [idope]" appended after the URL.
		intent.putExtra(Intent.EXTRA_TEXT, buildShareUrl(entry)+" [idope]");

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getContext(), "vk have not been intalled.", Toast.LENGTH_SHORT).show();
		}
	}

	public void closeWindow() {

		dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		l_2.b(getActivity().getApplicationContext());
		// Null if the fragment was created without newInstance. The share methods then fail when
		// they read entry.
		entry = getArguments().getParcelable("extra.data");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.sharepopupwindown, null);
		ButterKnife.a(this, view);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		final Dialog dialog = new Dialog(getActivity(), R.style.ShareWindow);
		Window window = dialog.getWindow();
		// Full width, content height, anchored to the bottom of the screen.
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.setContentView(view);
		// Dialog dismissal is routed to onDismiss below.
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Pops the back stack only while the fragment is still added to a manager.
		if (isAdded()) {
			getFragmentManager().popBackStack();
		}
	}
}
