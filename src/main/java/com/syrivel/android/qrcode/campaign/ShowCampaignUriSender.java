/*
 * Claims QR codes that look like campaign landing links and sends them to the backend.
 * validatesConditions tests the content against the landing pattern. resolve reads the user id and
 * locale, starts the campaign upload task with a CampaignUploadTaskStrategy, and returns a waiting
 * state at once, because the upload finishes later.
 */
package com.syrivel.android.qrcode.campaign;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.android.qrcode.task.RemoteTaskFactory;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;

class ShowCampaignUriSender extends QrCodeResponseResolver {

	/**
	 * One shared state instance is returned by every resolve call.
	 */
	private static final QRCodeState WAITING_PROCESS = new QRCodeState(QRCodeState.State.WAITING_PROCESS);
	private static final String LANDING_QR = ".*/landing/qr/[a-zA-Z0-9_-]+/[0-9]+.*";

	ShowCampaignUriSender(final Context context) {
		super(true, true, context);
	}

	@Override
	public boolean validatesConditions(final String qrCodeContent) {
		return qrCodeContent.matches(LANDING_QR);
	}

	@Override
	public QRCodeState resolve(final String qrCodeContent) {

		final DataProviderFactory providerFactory = new DataProviderFactory();

		final LoginDataProvider loginDataProvider = providerFactory.newLoginDataProvider(this.context);
		final String userId = loginDataProvider.readUserId();
		final String locale = ContainerPreferencesKt.getUserLocale(this.context);

		final RemoteTaskFactory taskFactory = new RemoteTaskFactory(this.context);
		taskFactory.newCampaignUploadTask2().execute(new CampaignUploadTaskStrategy(this.context, qrCodeContent, userId,locale));

		return WAITING_PROCESS;
	}
}
