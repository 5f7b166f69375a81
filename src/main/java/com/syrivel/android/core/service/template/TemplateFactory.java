package com.syrivel.android.core.service.template;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

/**
 * The parts of a template of the edition: its text, the localized released file
 * "&lt;template id&gt;.template", and its data, the rows of the query in "&lt;template id&gt;.sql" as XML
 * (&lt;rows&gt;&lt;row&gt;&lt;column&gt;value&lt;/column&gt;...&lt;/row&gt;...&lt;/rows&gt;, so the
 * columns must be named as XML elements). Also the engines of template pages: XSL or plain HTML,
 * with the JS bridge.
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
            return toXml(SQLiteQueryFactory.buildShowDataQuery(context, sql), "rows");
        };
    }

    /**
     * The query's rows as &lt;element&gt;&lt;row&gt;...&lt;/row&gt;...&lt;/element&gt;.
     */
    public static String toXml(SQLiteQuery query, String element) {
        StringBuilder xml = new StringBuilder("<").append(element).append('>');
        for (String row : query.list(TemplateFactory::toXml)) {
            xml.append(row);
        }
        return xml.append("</").append(element).append('>').toString();
    }

    /**
     * An XSL template (its text) applied to XML data.
     */
    public static TemplatingEngine newXMLTemplate(String xslData, String xmlData) {
        return new XMLTemplate(xslData, xmlData);
    }

    /**
     * Plain HTML, shown as it is.
     */
    public static TemplatingEngine newHTMLTemplate(String html) {
        return context -> html;
    }

    /**
     * The engine's content with the JS bridge of the web view (see JSBridgeTemplateEngineDecorator).
     */
    public static TemplatingEngine newJSBridgTemplateEngineDecorator(TemplatingEngine engine, BaseWebView webView, TemplateDetail templateDetail) {
        return new JSBridgeTemplateEngineDecorator(engine, webView, templateDetail);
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
