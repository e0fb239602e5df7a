/*
 * Shows a bottom-anchored share sheet for one search result and sends that result's share URL to
 * Facebook, Messenger or one of four apps chosen by package name. newInstance stores the result in
 * the arguments, and onCreate reads it back into entry and initialises the Facebook SDK.
 * onCreateDialog inflates the layout and binds the @OnClick handlers through ButterKnife. Every
 * handler builds its link with buildShareUrl. Dismissing the dialog also pops the fragment back
 * stack while the fragment is still added.
 */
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
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.torratro.search.client.R;
import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.entity.SearchResultEntity;

import androidx.fragment.app.DialogFragment;

public class SharePoupWindow extends DialogFragment {

	/**
	 * Set in onCreate from the arguments. Every share handler dereferences it, so it must be
	 * non-null before any button is clicked.
	 */
	public SearchResultEntity entry;

	@OnClick(R.id.share_facebook)
	public void shareLinkWithFacebook() {
		// Any failure while building or showing the Facebook share dialog is shown to the user as
		// a toast with the exception text.
		try {
			FacebookDialogBase<ShareContent, Sharer.Result> shareDialog = new ShareDialog(getActivity());
			ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(buildShareUrl(entry)))
					.setQuote(entry.getName())
					.build();
			
			shareDialog.show(shareLinkContent);
			
			
		} catch (Exception e) {
			Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@OnClick(R.id.share_messenger)
	public void shareLinkWithMessenger() {
		
		// The result's name goes in as the quote and the share URL as the link, the same content
		// as the Facebook handler.
		ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(buildShareUrl(entry)))
				.setQuote(entry.getName())
				.build();
		
		FacebookDialogBase<ShareContent, Sharer.Result> mShareDialog = new MessageDialog(getActivity());
		// The dialog opens only if some mode accepts the content. Otherwise a toast is shown.
		if (mShareDialog.canShow(shareLinkContent)) {
			mShareDialog.show(shareLinkContent);
		}else{
			Toast.makeText(getContext(), "FacebookMessager have not been intalled.", Toast.LENGTH_SHORT).show();
		}
	}

	public static SharePoupWindow newInstance(SearchResultEntity entry) {
		// The entry travels as a Parcelable under "extra.data", the key onCreate reads it back
		// from.
		SharePoupWindow share = new SharePoupWindow();
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra.data", entry);
		share.setArguments(bundle);
		return share;
	}

	public static String buildShareUrl(SearchResultEntity entry) {
		// Joins the current base URL, "torrent/share/", the info hash and a trailing slash with no
		// separator added. A hash "abc" gives base + "torrent/share/abc/", so the base needs its
		// own trailing slash.
		return HomeActivity.domainHelper.getCurrentUrl()
				+ "torrent/share/" + entry.getInfo_hash() + "/";
	}

	@OnClick(R.id.share_whatsapp)
	public void shareToWhatsapp() {
		// A plain-text ACTION_SEND pinned to one package with setPackage. When that app is absent,
		// startActivity throws ActivityNotFoundException, which the catch below turns into a
		// toast.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.whatsapp");

		intent.putExtra(Intent.EXTRA_TEXT, buildShareUrl(entry));

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getContext(), "Whatsapp have not been intalled.", Toast.LENGTH_SHORT).show();
		}

	}

	@OnClick(R.id.share_tumblr)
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

	@OnClick(R.id.share_twitter)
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
	@OnClick(R.id.share_vk)
	public void shareToVk() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.vkontakte.android");

		// VK is the only target that gets a " [idope]" suffix after the link.
		intent.putExtra(Intent.EXTRA_TEXT, buildShareUrl(entry)+" [idope]");

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getContext(), "vk have not been intalled.", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.share_close)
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
		// Initialises the Facebook SDK before either Facebook share handler can build a dialog.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		// Throws if the fragment was created without the arguments that newInstance sets.
		entry = getArguments().getParcelable("extra.data");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.sharepopupwindown, null);
		// Binding must come after inflation so that the @OnClick ids resolve against this view.
		ButterKnife.bind(this, view);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// The window spans the full width at content height and sits at the bottom of the screen,
		// like a sheet.
		final Dialog dialog = new Dialog(getActivity(), R.style.ShareWindow);
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.setContentView(view);
		// Sends the dialog's dismissal to this fragment's onDismiss below.
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// isAdded is checked so that popBackStack runs only while the fragment is still attached
		// to a FragmentManager.
		if (isAdded()) {
			getFragmentManager().popBackStack();
		}
	}
}
