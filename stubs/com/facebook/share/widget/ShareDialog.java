// Stand-in for the Facebook SDK's share dialog: the link goes to Android's share chooser instead.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public boolean canShow(ShareLinkContent content) {
		return content != null && content.getContentUrl() != null;
	}

	public void show(ShareLinkContent content) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
		activity.startActivity(Intent.createChooser(send, null));
	}
}
