package com.syrivel.domain.appdriver.parsing;

import com.syrivel.infrastructure.plist.XMLNode;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a page, menu, filter or tutorial XML stream: parse(stream).getRoot() is its root element.
 */
public class PageParser {

    private XMLNode root;

    public PageParser parse(InputStream stream) throws IOException, SAXException, ParserConfigurationException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
        root = new XMLNode(document.getDocumentElement());
        return this;
    }

    public XMLNode getRoot() {
        return root;
    }
}
