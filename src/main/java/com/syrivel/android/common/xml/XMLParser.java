/*
 * Static helpers for reading XML with the standard DOM and XPath APIs. They open a file that may
 * be gzip-compressed, evaluate XPath expressions to node lists, and read attribute values or text
 * from the resulting nodes. openStream checks the first two bytes through isGZipped, so callers
 * get decompressed bytes either way, and getNodeList builds on it to query a file in one call.
 * Failures in the query paths are logged through log and returned as null rather than thrown.
 */
package com.syrivel.android.common.xml;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParser {

    /**
     * Opens the file, evaluates the expression over it and returns the matching nodes. Any
     * failure, such as a missing file or a bad expression, is logged and yields null, and the
     * finally block closes the stream in both cases.
     */
    public static NodeList getNodeList(final String filename, final String expression) {
        XPath xPath = newXPath();
        InputStream stream = null;
        try {
            stream = openStream(filename);
            return (NodeList) xPath.evaluate(expression, new InputSource(stream), XPathConstants.NODESET);
        } catch (final Exception e) {
            log(e);
            return null;
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    /**
     * Unlike getNodeList, this works on an already parsed Document with a precompiled expression,
     * and an error leaves the result null.
     */
    public static NodeList getNodes(final Document document, final XPathExpression expression) {
        NodeList nodes = null;

        try {
            nodes = (NodeList) expression.evaluate(document, XPathConstants.NODESET);
        } catch (final Exception e) {
            log(e);
        }

        return nodes;
    }

    /**
     * A null or empty list gives null; otherwise only the first node is read.
     */
    public static String getFirstNodeAttributeValue(final NodeList nodes, final String attributeName) {
        return (nodes != null) && (nodes.getLength() > 0) ? getNodeAttributeValue(nodes.item(0), attributeName) : null;
    }

    public static String getFirstNodeTextContent(final NodeList nodes) {
        return (nodes != null) && (nodes.getLength() > 0) ? getNodeTextContent(nodes.item(0)) : null;
    }

    public static String getNodeAttributeValue(final Node node, final String attributeName) {
        if (node != null) {
            final Node namedItem = node.getAttributes().getNamedItem(attributeName);
            return namedItem != null ? namedItem.getNodeValue() : null;
        }

        return null;
    }

    /**
     * Returns an empty string rather than null for a null node, unlike the attribute helpers.
     */
    public static String getNodeTextContent(final Node node) {
        return node != null ? node.getTextContent() : "";
    }

    /**
     * Scans only direct children and matches names ignoring case; parent must not be null.
     */
    public static Node getChildNodeByTagName(final Node parent, final String childNodeName) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeName().equalsIgnoreCase(childNodeName)) {
                return child;
            }
        }

        return null;
    }

    private static XPath newXPath() {
        return XPathFactory.newInstance().newXPath();
    }

    public static XPathExpression newXPathExpression(final String xPathExpression) throws XPathExpressionException {
        return newXPath().compile(xPathExpression);
    }

    public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    public static InputStream openStream(final String filename) throws IOException {
        final BufferedInputStream bufferedStream = new BufferedInputStream(new FileInputStream(filename));
        return isGZipped(bufferedStream) ? new GZIPInputStream(bufferedStream) : bufferedStream;
    }

    private static void log(final Exception exception) {
        if (TextUtils.isEmpty(exception.getMessage())) {
            exception.printStackTrace();
        } else {
            Log.e(XMLParser.class.getName(), exception.getMessage());
        }
    }

    /**
     * Marks two bytes, reads them as a little-endian value and resets, so the caller still reads
     * from the start. A gzip header of 0x1f then 0x8b gives 0x8b1f, which equals
     * GZIPInputStream.GZIP_MAGIC.
     */
    public static boolean isGZipped(final BufferedInputStream stream) {
        stream.mark(2);
        try {
            final int magic = stream.read() & 0xff | ((stream.read() << 8) & 0xff00);
            stream.reset();
            return magic == GZIPInputStream.GZIP_MAGIC;
        } catch (final IOException e) {
            log(e);
            return false;
        }
    }
}
