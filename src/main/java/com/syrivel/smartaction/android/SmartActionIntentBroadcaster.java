/*
 * Turns an incoming intent's data URI into a smart action and runs it in the matching edition.
 * resolveSmartActionFromIntent rewrites http(s) links into scheme form, strips one trailing slash
 * and asks SmartActionResolver for the action and its scheme. sendBroadcast picks the edition
 * whose code equals that scheme, or else the active edition. It switches to that edition and
 * executes the action, or opens edition selection when neither edition exists.
 */
package com.syrivel.smartaction.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.smartaction.SmartActionResolver;
import com.syrivel.smartaction.command.EditionSelection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SmartActionIntentBroadcaster {

    void sendBroadCast(Context context, Intent intent) {
        SmartActionResolver.SmartActionComplex smartActionComplex = resolveSmartActionFromIntent(context, intent);
        ContainerEdition containerEdition = ContainerCore.getEditionFromCode(context, smartActionComplex.scheme);
        if (containerEdition == null) {
            containerEdition = ContainerCore.getActiveEdition(context);
        }
        if (containerEdition != null) {
            ContainerCore.switchEdition(context, containerEdition);
            // Null extras are replaced by Bundle.EMPTY, so the action never receives a null
            // bundle.
            smartActionComplex.smartAction.execute(context, intent.getExtras() != null ? intent.getExtras() : Bundle.EMPTY);
        } else {
            new EditionSelection().execute(context);
        }
    }

    private SmartActionResolver.SmartActionComplex resolveSmartActionFromIntent(Context context, Intent intent) {
        // An intent without data fails here with MalformedSmartActionException before any parsing
        // or edition switching happens.
        if (intent.getData() == null) {
            throw new MalformedSmartActionException(intent);
        }
        String smartActionString = parseUniversalLink(intent.getData().toString());
        smartActionString = fixSmartActionString(smartActionString);
        return new SmartActionResolver(context, PluginAbstractFactory.newSmartActionFactory()).resolve(context, smartActionString);
    }

    private String fixSmartActionString(String smartActionString) {
        if(smartActionString.endsWith("/")){
            smartActionString = smartActionString.substring(0, smartActionString.lastIndexOf("/"));
        }
        return smartActionString;
    }

    private String parseUniversalLink(String key) {
        if (key.startsWith("http") || key.startsWith("https")) {
            Pattern pattern = Pattern.compile("^(http|https)://([^/]*)/([^/]+)/([^/]+)/([^/]+)/?(.*)");
            Matcher matcherOpenKey = pattern.matcher(key);
            if (matcherOpenKey.find())
                key = matcherOpenKey.group(4) + "://" + matcherOpenKey.group(5) + "/" + matcherOpenKey.group(6);
        }
        return key;
    }
}
