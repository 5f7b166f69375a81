/*
 * Wraps an AlertDialog.Builder to show a localized confirmation popup for adding a contact.
 * Callers chain setPositiveButton and setCancelButton first, then call show, which sets the title
 * and message and displays the dialog.
 */
package com.syrivel.android.qrcode.addcontact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;

class AddContactPopupBuilder {

	private final AlertDialog.Builder builder;
	private final Context context;

	AddContactPopupBuilder(final Context context) {
		this.builder = DialogBuilderFactory.newAlertDialogBuilder(context);
		this.context = context;
	}

	public void show(final String name) {
		// The content string is a format pattern, and String.format puts the given name into its
		// placeholder.
		this.builder.
			setTitle(ContainerResources.getLocalizedString(context,"qr_code_add_contact_popup_title")).
			setMessage(String.format(ContainerResources.getLocalizedString(context, "qr_code_add_contact_popup_content"), name)).show();
	}

	public AddContactPopupBuilder setPositiveButton(final DialogInterface.OnClickListener okAction) {
		this.builder.setPositiveButton(this.context.getString(android.R.string.ok), okAction);
		return this;
	}

	public AddContactPopupBuilder setCancelButton(final DialogInterface.OnClickListener cancelAction) {
		// The cancel action goes in the neutral button slot, not the negative one.
		this.builder.setNeutralButton(this.context.getString(android.R.string.cancel), cancelAction);
		return this;
	}
}
