/*
 * Builds shortlist text from a template and offers it through the system share chooser. execute
 * asks TemplateFactory for the SQL content XML of templateID. Its callback merges that stream with
 * the template file's content through XMLTemplate. applyContent then wraps the generated text in a
 * share intent with a localized subject and chooser title.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.template.IAbstractDataProvider;
import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.io.InputStream;

class ExportShortlist implements SmartAction {

    /**
     * The same ID selects both the data query and the template file that formats its result.
     */
    private final String templateID;

    ExportShortlist(String templateID) {
        this.templateID = templateID;
    }

    @Override
    public void execute(final Context context, Bundle extras) {
        // Extras are ignored; both forms run the same export.
        execute(context);
    }

    @Override
    public void execute(final Context context) {
        TemplateFactory.newSqlContentXml(templateID).getData(context, new IAbstractDataProvider.DataProcessStrategy() {
            @Override
            public void process(InputStream inputStream) {
                // This runs inside the data callback, so sharing happens only once getData
                // delivers the stream.
                String formatted_content = new XMLTemplate(TemplateFactory.newContentFromFile(templateID).getContent(context), inputStream).generateContent(context);
                applyContent(context, formatted_content);
            }
        });
    }

    public void applyContent(Context context, String content) {
        String emailSubject = ContainerResources.getLocalizedString(context, "shortlist_email_subject");
        String menu_share_shortlist_text = ContainerResources.getLocalizedString(context, "share_shortlist_dialog_title");
        Intent main_intent = NavigationIntentFactory.buildTextShareRequest(emailSubject, content);
        final Intent chooserIntent = Intent.createChooser(main_intent, menu_share_shortlist_text);
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-activity context.
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

}
