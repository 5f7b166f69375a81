/*
 * isContentIncluded reads the release file and asks locateContent whether it holds a <content>
 * element for the template id. serializeIntoXml walks such an element with a pull parser. For each
 * <query> it runs the SQL with :id bound to the entity id and appends the result under the query's
 * name, all inside one <data> root. The content passed in must be well-formed XML for the parser
 * to read it.
 */
package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.util.Xml;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data of XSL template pages, from the release file R.string.shared_content_file_name:
 * <pre>
 * &lt;contents&gt;
 *   &lt;content id="template id"&gt;
 *     &lt;query name="exhibitor"&gt;SELECT id, name FROM exhibitor WHERE id = :id&lt;/query&gt; ...
 *   &lt;/content&gt; ...
 * &lt;/contents&gt;
 * </pre>
 * gives &lt;data&gt;&lt;exhibitor&gt;&lt;row&gt;&lt;id&gt;..&lt;/id&gt;&lt;name&gt;..&lt;/name&gt;&lt;/row&gt;...&lt;/exhibitor&gt;...&lt;/data&gt;
 * (":id" is the page's entity).
 */
public class DataToXmlSerializer {

    public static boolean isContentIncluded(Context context, String appDriverId) {
        String contents = SherpaFileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));
        return !locateContent(appDriverId, contents).isEmpty();
    }

    /**
     * The &lt;content&gt; element of the template id, or "".
     */
    public static String locateContent(String appDriverId, String contents) {
        // Pattern.quote makes regex characters in the id match literally; for example, id "a.b"
        // matches id="a.b" but not id="axb". DOTALL with the lazy .*? lets the match span lines
        // and stop at the first </content> after the opening tag.
        Matcher matcher = Pattern.compile("<content\\s+id=\"" + Pattern.quote(appDriverId) + "\"\\s*>.*?</content>", Pattern.DOTALL)
                .matcher(contents);
        return matcher.find() ? matcher.group() : "";
    }

    public String serializeIntoXml(Context context, String content, String id) throws Exception {
        StringBuilder xml = new StringBuilder("<data>");
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(content));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // nextText() reads the SQL and leaves the parser on the query's end tag, so the loop
            // resumes after that query.
            if (event == XmlPullParser.START_TAG && "query".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                xml.append(TemplateFactory.toXml(SQLiteQueryFactory.buildShowDataQuery(context, parser.nextText())
                        .addStringParam(":id", id), name));
            }
        }
        return xml.append("</data>").toString();
    }
}
