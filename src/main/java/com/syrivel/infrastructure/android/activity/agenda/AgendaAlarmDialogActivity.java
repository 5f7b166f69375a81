/*
 * Reads three intent extras once in onCreate and shows them in a dialog with a localized title,
 * after the window's title bar has been removed. Every way of leaving the dialog ends the
 * activity.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Shows an appointment alarm as a bare dialog built from the MSG, sherpa_key and editionCode
 * extras. Both buttons, and cancelling the dialog, finish the activity.
 */
public class AgendaAlarmDialogActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content is shown, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		final String msg = intent.getStringExtra("MSG");
		final String sherpaKey = intent.getStringExtra("sherpa_key");
		// The extras may be null; only sherpaKey is checked, and only for the view action.
		final String editionCode = intent.getStringExtra("editionCode");

		DialogBuilderFactory.newAlertDialogBuilder(this)
				.setMessage(msg)
				.setTitle(ContainerResources.getLocalizedString(this, "agenda_appointment_notification"))
				.setIcon(R.drawable.icon)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel dismisses the dialog and closes the activity without
						// broadcasting.
						dialog.dismiss();
						finish();
					}
				})
				.setPositiveButton(ContainerResources.getLocalizedString(this, "agenda_view_appointment_caption"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// broadcast event to navigate to the appointment
						if (StringUtils.isNotNullAndNotEmpty(sherpaKey)) {
							sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(AgendaAlarmDialogActivity.this, sherpaKey, editionCode));
						}
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Back or an outside touch cancels the dialog, and the activity finishes.
						finish();
					}
				})
				.create()
				.show();
	}

	
}
