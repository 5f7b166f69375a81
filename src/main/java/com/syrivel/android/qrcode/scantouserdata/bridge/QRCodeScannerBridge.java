/*
 * Claims QR codes that match a regex taken from app resources and hands them to the user-data scan
 * reader. It returns a waiting state while the scan-info request runs.
 */
package com.syrivel.android.qrcode.scantouserdata.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.android.qrcode.scantouserdata.service.ScanInfoRequestFactory;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;

class QRCodeScannerBridge extends QrCodeResponseResolver {

	private String validationRegex;

	QRCodeScannerBridge(final Context context) {
		super(true, true, context);
		this.validationRegex = ContainerResources.getString(context, "qr_code_validation_regex");
	}

	@Override
	public boolean validatesConditions(String qrCodeContent) {
		// An empty or null regex disables this resolver instead of matching everything, and
		// matches() needs the whole content to fit.
		return !TextUtils.isEmpty(this.validationRegex) && qrCodeContent.matches(this.validationRegex);
	}

	@Override
	public QRCodeState resolve(String qrCodeContent) {
		new QRCodeScannerReader(context,ScanInfoRequestFactory.newScanInfoRequest(this.context)).onQRCodeScanned(qrCodeContent);
		return QRCodeState.WAITING_PROCESS;
	}
}
