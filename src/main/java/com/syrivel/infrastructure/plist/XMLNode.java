package com.syrivel.infrastructure.plist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a page, menu, filter or tutorial file, as read by PageParser.
 */
public class XMLNode {

    private final Element element;

    public XMLNode(Element element) {
        this.element = element;
    }

    /**
     * The attribute's value, or null when the element has no such attribute.
     */
    public String getAttribute(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * The child elements in document order; text and comments are left out.
     */
    public List<XMLNode> getChildNodes() {
        List<XMLNode> children = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                children.add(new XMLNode((Element) child));
            }
        }
        return children;
    }

    /**
     * The first child element with this tag name (letter case ignored), or null.
     */
    public XMLNode getUniqueChildNodesByTag(String tagName) {
        for (XMLNode child : getChildNodes()) {
            if (child.element.getTagName().equalsIgnoreCase(tagName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The text of the element, CDATA and descendants' text included.
     */
    public String getContent() {
        return element.getTextContent();
    }
}
