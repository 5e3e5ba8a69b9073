package com.velteno.libterms.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velteno.libterms.TermsUIConfig;
import com.velteno.libterms.utils.GraphicsUtils;

/**
 * A themed dialog showing a message and an accept button.
 */
public class InfoDialog extends Dialog {

	/**
	 * The termsUIConfig, containing all the customization data.
	 */
	private final TermsUIConfig uiConfig;
	
	/**
	 * The package name of the app.
	 */
	private final String packageName;
	
	
	/**
	 * @param pContext the activity context
	 * @param pTheme the standard theme
	 * @param pUiConfig the ui config file containing the customization data
	 * @param pPackageName the package name of the app
	 */
	public InfoDialog(Context pContext, int pTheme, TermsUIConfig pUiConfig, String pPackageName) {
		super(pContext, pTheme);
		uiConfig = pUiConfig;
		packageName = pPackageName;
		// The layout and view ids are looked up by name in the given package at runtime, so
		// info_dialog and the velteno_ ids must exist in that package's resources.
		setContentView(View.inflate(pContext, pContext.getResources().getIdentifier("info_dialog", "layout", packageName), null));
	}
	
	/**
	 * Apply the colours and images of the ui config to the dialog.
	 */
	public void applyTheme() {
		Window window = getWindow();
		// A transparent window background leaves only the layout's own background visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		Button ok = (Button) findViewById(getContext().getResources().getIdentifier("velteno_dialogAcceptButton", "id", packageName));
		// Every customization is optional; a null field keeps the default from the layout.
		if (uiConfig.acceptButtonTextColor != null) {
			ok.setTextColor(uiConfig.acceptButtonTextColor);
		}
		if (uiConfig.acceptButtonBackgroundImage != null) {
			GraphicsUtils.setBackground(ok, 
					GraphicsUtils.createStateListDrawableForButtonUsingResource(
							getContext(), uiConfig.acceptButtonBackgroundImage));
		}
		if (uiConfig.labelColor != null) {
			// The message view is only looked up when a label colour is set.
			TextView message = (TextView) findViewById(getContext().getResources().getIdentifier("velteno_dialogMessage", "id", packageName));
			message.setTextColor(uiConfig.labelColor);
		}
		if (uiConfig.activityBackgroundImage != null) {
			View dialog = findViewById(getContext().getResources().getIdentifier("velteno_dialog", "id", packageName));
			dialog.setBackgroundResource(uiConfig.activityBackgroundImage);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The theme is applied here, after the content view set in the constructor already exists.
		applyTheme();
	}
	
	/**
	 * Sets the message of the dialog.
	 * @param message the message to set for the dialog
	 */
	public void setMessage(CharSequence message) {
		// The views come from the content view set in the constructor, so this works before the
		// dialog is shown.
		TextView messageText = (TextView) findViewById(getContext().getResources().getIdentifier("velteno_dialogMessage", "id", packageName));
		messageText.setText(message);
	}
	
	/**
	 * Set the positive button for the dialog.
	 * @param name the name of the button
	 */
	public void setPositiveButton(String name) {
		Button ok = (Button) findViewById(getContext().getResources().getIdentifier("velteno_dialogAcceptButton", "id", packageName));
		// The accept button is only made visible here, and clicking it only dismisses the dialog.
		ok.setVisibility(View.VISIBLE);
		ok.setText(name);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
