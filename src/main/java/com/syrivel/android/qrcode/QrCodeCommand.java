package com.syrivel.android.qrcode;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.syrivel.android.core.appdriver.action.impl.ScanQRCodeAction;
import com.syrivel.atouch.domain.smartaction.SmartAction;

import java.util.function.Consumer;

/**
 * The QR smart actions, run in the context the smart action gets: scanqrcode opens the scanner,
 * addcontact/&lt;vcard&gt; (URL-encoded) adds the vCard's person to the device's contacts.
 */
public class QrCodeCommand implements SmartAction {

    private final Consumer<Context> job;

    private QrCodeCommand(Consumer<Context> job) {
        this.job = job;
    }

    public static QrCodeCommand scan() {
        return new QrCodeCommand(context -> new ScanQRCodeAction().performAction(context));
    }

    public static QrCodeCommand addContact(String vcard) {
        return new QrCodeCommand(context -> new ContactManager(context).addToUserContact(Contact.fromVCard(Uri.decode(vcard))));
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        job.accept(context);
    }
}
