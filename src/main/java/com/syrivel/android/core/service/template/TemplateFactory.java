package com.syrivel.android.core.service.template;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * The parts of a template of the edition: its text, the localized released file
 * "&lt;template id&gt;.template", and its data, the rows of the query in "&lt;template id&gt;.sql" as XML
 * (&lt;rows&gt;&lt;row&gt;&lt;column&gt;value&lt;/column&gt;...&lt;/row&gt;...&lt;/rows&gt;, so the
 * columns must be named as XML elements).
 */
public final class TemplateFactory {

    private static final String TEMPLATE_EXTENSION = ".template";
    private static final String SQL_EXTENSION = ".sql";

    private TemplateFactory() {
    }

    public static IAbstractDataProvider newContentFromFile(String templateId) {
        return context -> SherpaFileUtils.readLocalizedReleaseFileContent(context, templateId + TEMPLATE_EXTENSION);
    }

    public static IAbstractDataProvider newSqlContentXml(String templateId) {
        return context -> {
            String sql = SherpaFileUtils.readLocalizedReleaseFileContent(context, templateId + SQL_EXTENSION);
            StringBuilder xml = new StringBuilder("<rows>");
            for (String row : SQLiteQueryFactory.buildShowDataQuery(context, sql).list(TemplateFactory::toXml)) {
                xml.append(row);
            }
            return xml.append("</rows>").toString();
        };
    }

    private static String toXml(Cursor cursor) {
        StringBuilder row = new StringBuilder("<row>");
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            String value = cursor.isNull(i) ? "" : TextUtils.htmlEncode(cursor.getString(i));
            row.append('<').append(column).append('>').append(value).append("</").append(column).append('>');
        }
        return row.append("</row>").toString();
    }
}
