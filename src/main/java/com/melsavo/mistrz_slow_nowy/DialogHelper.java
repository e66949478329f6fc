/*
 * Builds and shows a non-cancelable, untitled dialog from the shared yes/no layout, hiding the
 * button row that the chosen type does not use. Each call makes a fresh Settings, Dictionary and
 * typeface, and translates the button labels into the saved language. It then attaches click
 * handlers for that type. Type 0 asks yes/no, and its Yes backs out of the calling activity. Type
 * 1 has a single OK. Type 2 offers cancel and OK, and only its OK records a result in lastResult
 * and passes "1" to the listener.
 */
package com.melsavo.mistrz_slow_nowy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogHelper {
	Context context;
	/**
	 * Static, so the result outlives the helper instance; only type 2's OK writes it (to 1), and
	 * nothing in this class resets it.
	 */
	static public int lastResult = -1;
	Settings settings;
	Dictionary translator;
	Typeface typeface;
	ChoiceListener listener;

	public void show(final Activity activity, String question, String caption, int type) {
		context = activity;
		final Dialog dialog = new Dialog(activity);
		settings = new Settings(activity);
		translator = new Dictionary();
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Dekko-Regular.ttf");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_yes_no);

		// Any type other than 0, 1 or 2 leaves both button rows visible with no click handlers
		// attached.
		if (type == 0) {
			LinearLayout llOkDialog = (LinearLayout) dialog.findViewById(R.id.llOkDialog);
			llOkDialog.setVisibility(View.GONE);
			Button btNo = (Button) dialog.findViewById(R.id.btDialogNo);
			btNo.setText(translator.translate(settings.language, "no"));
			btNo.setTypeface(typeface);
			btNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewAnimator viewAnimator = new ViewAnimator(context);
					viewAnimator.start();
					dialog.dismiss();
				}
			});

			Button btYes = (Button) dialog.findViewById(R.id.btDialogYes);
			btYes.setText(translator.translate(settings.language, "yes"));
			btYes.setTypeface(typeface);
			btYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Yes closes the dialog, then calls the activity's onBackPressed.
					dialog.dismiss();
					activity.onBackPressed();
				}
			});
		} else if (type == 1) {
			LinearLayout llYesNoDialog = (LinearLayout) dialog.findViewById(R.id.llYesNoDialog);
			llYesNoDialog.setVisibility(View.GONE);
			Button btOK = (Button) dialog.findViewById(R.id.btDialogOk);
			// The OK button keeps whatever text the layout gives it; only its typeface is set
			// here.
			btOK.setTypeface(typeface);
			btOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewAnimator viewAnimator = new ViewAnimator(context);
					viewAnimator.start();
					dialog.dismiss();
				}
			});
		} else if (type == 2) {
			LinearLayout llOkDialog = (LinearLayout) dialog.findViewById(R.id.llOkDialog);
			llOkDialog.setVisibility(View.GONE);
			Button btNo = (Button) dialog.findViewById(R.id.btDialogNo);
			btNo.setText(translator.translate(settings.language, "cancel"));
			btNo.setTypeface(typeface);
			btNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewAnimator viewAnimator = new ViewAnimator(context);
					viewAnimator.start();
					dialog.dismiss();
				}
			});

			Button btYes = (Button) dialog.findViewById(R.id.btDialogYes);
			// This label is a literal rather than a translation, unlike the cancel button beside
			// it.
			btYes.setText("OK");
			btYes.setTypeface(typeface);
			btYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lastResult = 1;
					// The listener is read when the button is clicked, so setListener may be
					// called after show.
					if (listener != null) {
						listener.onResult("1");
					}

					ViewAnimator viewAnimator = new ViewAnimator(context);
					viewAnimator.start();
					dialog.dismiss();
				}
			});
		}

		TextView txDialogQuestion = (TextView) dialog.findViewById(R.id.txDialogQuestion);
		txDialogQuestion.setTypeface(typeface);
		txDialogQuestion.setText(question);

		TextView txDialogCaption = (TextView) dialog.findViewById(R.id.txDialogCaption);
		txDialogCaption.setTypeface(typeface);
		txDialogCaption.setText(caption);
		dialog.show();
	}

	public void setListener(ChoiceListener listener) {
		this.listener = listener;
	}
}
