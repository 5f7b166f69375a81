/*
 * Builds a mailto URI from a smart action string and shows an email app chooser. execute splits
 * the string at its first "?" into recipient and query, and URL-decodes recipient, subject and
 * body. When diagnostic is set, it rewrites the subject with subjectMessage and appends
 * diagnosticMessage to the body. Other query parameters are appended unencoded.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.geolocalization.GeolocationVersionProvider;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

class OpenMail implements SmartAction {

    /**
     * Either "recipient?query" or just a query whose recipient sits under "__id1".
     */
    private final String email;
    /**
     * When true, the subject is rewritten and device, user and version details are appended to the
     * body.
     */
    private final boolean diagnostic;

    public OpenMail(String email) {
        this.email = email;
        diagnostic = false;
    }

    public OpenMail(String email, boolean diagnostic) {
        this.email = email;
        this.diagnostic = diagnostic;
    }

    @Override
    public void execute(Context context) {
        String url = email;
        String id = "";
        int idx = email.indexOf("?");
        if (idx != -1) {
            url = email.substring(idx + 1);
            id = email.substring(0, idx);
        }

        final Map<String, String> parameters = SmartActionURLParser.parseParameters(url);

        try {
            // Build mailto uri
            String to = TextUtils.isEmpty(id) ? parameters.get("__id1") : id;
            // A null recipient becomes "", which yields "mailto:?subject=...". URLDecoder also
            // turns "+" into a space.
            to = URLDecoder.decode(StringUtils.replaceNullWithEmptyString(to), "UTF8");

            String subject = URLDecoder.decode(StringUtils.replaceNullWithEmptyString(parameters.get("subject")), "UTF8");
            String body = StringUtils.replaceNullWithEmptyString(parameters.get("body"));
            body = URLDecoder.decode(body, "UTF8");

            if (diagnostic) {
                subject = subjectMessage(context, subject);
                body = body + diagnosticMessage(context);
            }

            // Subject and body are re-encoded with Uri.encode after decoding; the recipient is
            // inserted as decoded.
            String mailto = String.format("mailto:%s?subject=%s&body=%s", to, Uri.encode(subject), Uri.encode(body));
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (!parameter.getKey().matches("subject|body|__id\\d+"))
                    mailto = mailto + "&" + parameter.getKey() + "=" + parameter.getValue();
            }

            Uri uri = Uri.parse(mailto);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(uri);
            emailIntent = Intent.createChooser(emailIntent, ContainerResources.getLocalizedString(context, "Select Email Account"));
            context.startActivity(emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }catch (UnsupportedEncodingException e) {
            Log.d(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Three cases: with both the localized part and an input subject, the two are formatted into
     * "email_help_subject". With only an input subject, it is returned as is. With neither,
     * "email_help_subject_default" is formatted with the show_code string.
     */
    private String subjectMessage(Context context, String inputSubject) {
        String localizedSubject = ContainerResources.getLocalizedString(context, "email_help_subject_part");
        if(!TextUtils.isEmpty(localizedSubject) && !TextUtils.isEmpty(inputSubject)) {
            return String.format(ContainerResources.getLocalizedString(context, "email_help_subject"), localizedSubject, inputSubject);
        }
        if(!TextUtils.isEmpty(inputSubject)) {
            return inputSubject;
        }
        String appName = context.getString(R.string.show_code);
        return String.format(ContainerResources.getLocalizedString(context, "email_help_subject_default"), appName);
    }

    private String diagnosticMessage(Context context) {
        String userName;
        // Falls back to the localized "email_help_na" text when no user is logged in.
        if(LoginService.isUserLogged(context)) {
            userName = LoginService.getLoggedUserLogin(context);
        }else {
            userName = ContainerResources.getLocalizedString(context, "email_help_na");
        }
        String applicationVersion = null;
        GeolocationVersionProvider geolocationVersionProvider = null;
        try {
            // Any failure to load the plugin is swallowed, leaving the provider null.
            geolocationVersionProvider = PluginFactory.loadSingleImplementationOf(GeolocationVersionProvider.class);
        } catch (Exception e) {
        }
        if (geolocationVersionProvider != null) {
            applicationVersion = geolocationVersionProvider.version(context);
        }
        // Both a missing provider and a null version end up as "email_help_na".
        if (applicationVersion == null) {
            applicationVersion = ContainerResources.getLocalizedString(context, "email_help_na");
        }
        // The "email_help_text" resource must accept seven arguments in this order: show code,
        // help text, device name, Android version, user name, version and locale.
        return String.format(
                ContainerResources.getLocalizedString(context, "email_help_text"),
                context.getString(R.string.show_code),
                SettingUtil.getHelpApplicationText(context),
                SettingUtil.getDeviceName(),
                SettingUtil.getAndroidVersion(),
                userName,
                applicationVersion,
                LocaleService.getUserCurrentLocaleAsString(context));
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored.
        execute(context);
    }

}
