/*
 * Opens QR content as a link. validatesConditions accepts whatever resolveURIToOpen can turn into
 * a Uri, and resolve shows an app chooser for an ACTION_VIEW intent on it. Failures are logged and
 * shown as an invalid-QR toast, and the scanner returns to the ready state either way.
 */
package com.syrivel.android.qrcode.openuri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;

class QrCodeResponseOpenActivTouch extends QrCodeResponseResolver {

	public QrCodeResponseOpenActivTouch(Context context) {
		super(true, false, context);
	}

	@Override
	public boolean validatesConditions(final String qrCodeContent) {
		// Uri.parse returns a Uri for any non-null string, and the helper never returns null, so
		// this passes for any non-null content.
		return resolveURIToOpen(qrCodeContent) != null;
	}

	@Override
	public QRCodeState resolve(final String qrCodeContent) {
		try {
			final Uri uri = resolveURIToOpen(qrCodeContent);
			final Intent targetedIntent = new Intent(Intent.ACTION_VIEW, uri);

			final Intent chooser = Intent.createChooser(targetedIntent, ContainerResources.getLocalizedString(this.context,"choose"));
			context.startActivity(chooser);
		} catch (Throwable e) {
			Logger.getLogger().e(getClass(),e.getMessage());
			Toast.makeText(this.context,ContainerResources.getLocalizedString(this.context,"qr_invalid"), Toast.LENGTH_LONG).show();
		}

		return QRCodeState.STATE_READY;
	}

	// Content without a scheme is treated as an http address
	private Uri resolveURIToOpen(final String qrCodeContent) {
		final Uri parsedURI = Uri.parse(qrCodeContent);
		if (StringUtils.isNullOrEmpty(parsedURI.getScheme())){
			return Uri.parse("http://" + qrCodeContent);
		}
		else{
			return parsedURI;
		}
	}
}
