/*
 * Turns an XML document into display HTML by applying an XSL stylesheet, then rewrites links and
 * image paths for on-device use. Both inputs are held as streams until generateContent builds the
 * SAX sources and drops its own references to them. The stylesheet receives a density-specific
 * "resourceRoot" parameter. The transformed text then passes through a fixed chain of regex
 * rewrites and HTML unescaping. Any exception or OutOfMemoryError is logged and produces an empty
 * string.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

public class XMLTemplate implements TemplatingEngine {

    private static final Logger LOGGER = Logger.getLogger();
    private InputStream mXslData;
    private InputStream mXmlData;

    /**
     * String inputs are wrapped as byte streams using String.getBytes with the platform default
     * charset.
     */
    public XMLTemplate(String xslData, String xmlData) {
        this(new ByteArrayInputStream(xslData.getBytes()), new ByteArrayInputStream(xmlData.getBytes()));
    }

    public XMLTemplate(String xslData, InputStream xmlData) {
        this(new ByteArrayInputStream(xslData.getBytes()), xmlData);
    }

    public XMLTemplate(InputStream xslData, InputStream xmlData) {
        mXslData = xslData;
        mXmlData = xmlData;
    }

    /* (non-Javadoc)
     * @see com.syrivel.android.core.service.template.TemplatingEngine#generateContent(android.content.Context)
     */
    @Override
    public String generateContent(Context context) {
        String result = "";
        try {

            Source xslInputSource = buildInputSource(mXslData, "file://");
            // After this point the instance holds no input, so a later call on the same instance
            // has no streams to read.
            mXslData = null; // free memory

            Source xmlInputSource = buildInputSource(mXmlData);
            mXmlData = null; // free memory

            Transformer xsltTransformer = buildXsltTransformer(xslInputSource);
            includeXmlAttribute(context, xsltTransformer);

            StreamResult outputStream = new StreamResult(new StringWriter());

            xsltTransformer.transform(xmlInputSource, outputStream);

            result = outputStream.getWriter().toString();
            // The rewrites run in order. The downloaded-file rule skips src values starting with
            // "assets", leaving them to the assets rule that runs after it.
            result = deleteAllSquaresAtTheBeginingOfHREFLink(result);
            result = replaceAllDownloadedFilesPathByAndroidFilePath(context, result);
            result = replaceAllAssetsPathByAndroidAssetsPath(context, result);
            result = replaceStaticImagesPath(context, result);
            result = StringUtils.unescapeHTML(result);

        } catch (OutOfMemoryError | Exception e) {
            LOGGER.e(XMLTemplate.class, e.getMessage(), e);
            return "";
        }

        return result;
    }

    private void includeXmlAttribute(Context context, Transformer xsltTransformer) {
        String density = DensityUtils.getScreenDensityAsString(context);
        // For example, a density string "hdpi" gives "assets/images/hdpi/". The later assets
        // rewrite turns that prefix into the release root path as well.
        xsltTransformer.setParameter("resourceRoot", "assets/images/" + density + "/");
    }

    private Transformer buildXsltTransformer(Source xslInputSource) throws Exception {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        return transformerFactory.newTransformer(xslInputSource);
    }

    private Source buildInputSource(InputStream byteStream, String systemId) {
        InputSource is = new InputSource();
        // UTF-8 is declared as the encoding used to decode the byte stream.
        is.setEncoding("UTF-8");
        is.setByteStream(byteStream);
        SAXSource source = new SAXSource(is);
        if (systemId != null) {
            source.setSystemId(systemId);
        }
        return source;
    }

    private Source buildInputSource(InputStream byteStream) {
        return buildInputSource(byteStream, null);
    }

    private String deleteAllSquaresAtTheBeginingOfHREFLink(String result) {
        // Only a "#" immediately following href=" is removed, so href="#top" becomes href="top".
        return result.replaceAll("(?<=(href=\"))#", "");
    }

    private String replaceAllDownloadedFilesPathByAndroidFilePath(Context context, String result) {
        // Matches a double quote after whitespace plus src=, when the value is not followed by
        // "assets" or "http". An optional leading slash is consumed, and the value must be a bare
        // name of letters, digits, "-" or "_" ending in a jpg, png or gif extension in the listed
        // casings. For example, src="/photo.jpg" becomes src="<filesDir>/photo.jpg".
        return result.replaceAll("(?<=\\ssrc=)\"(?!(assets)|(http))/?(?=([a-zA-Z0-9-_]*\\.(jpg|JPG|Jpg|JPg|jPg|jpG|jPG|JpG|png|PNG|Png|PNg|pNG|pnG|PnG|gif|GIF|Gif|GIf|gIF|giF|GiF)\"))",
                                     "\"" + context.getFilesDir().getAbsolutePath() + File.separator);
    }

    private String replaceStaticImagesPath(Context context, String result) {
        // A src value starting with "/public/var/" gets that prefix swapped for the ressource_url
        // string, so src="/public/var/a.png" becomes src="<ressource_url>a.png".
        return result.replaceAll("(?<=\\ssrc=\")/public/var/", context.getString(R.string.ressource_url));
    }

    private String replaceAllAssetsPathByAndroidAssetsPath(Context context, String result) {
        // Every occurrence of "assets/" anywhere in the text is replaced, not only those inside
        // src attributes.
        return result.replaceAll("assets/", SherpaFileUtils.getReleaseRootPath(context) + File.separator);
    }
}
