/*
 * Tests that the shared XSLTransformer applies one fixed stylesheet, which turns each book into an
 * item inside a list, the same way over byte streams, character streams and DOM trees. Each case
 * feeds the constant XML and XSL through one transform variant and compares the result with RESULT
 * or its item nodes. The last test checks that bad input surfaces as an XSLTransformerException
 * carrying the underlying JAXP exception.
 */
package com.lanvebex.xmlparser.xslutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XSLTransformerTest {
    private static final String XML = "<books><book>Emma</book><book>Ulysses</book></books>";
    /**
     * omit-xml-declaration keeps the output free of a leading declaration, so the stream tests can
     * compare it character for character with RESULT.
     */
    private static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output omit-xml-declaration='yes'/>"
            + "<xsl:template match='/'><list><xsl:for-each select='books/book'><item><xsl:value-of select='.'/></item></xsl:for-each></list></xsl:template>"
            + "</xsl:stylesheet>";
    private static final String RESULT = "<list><item>Emma</item><item>Ulysses</item></list>";

    private final XSLTransformer transformer = XSLTransformer.getInstance ();

    private static ByteArrayInputStream bytes (String s){
        return new ByteArrayInputStream (s.getBytes (StandardCharsets.UTF_8));
    }

    private static Document parse (String s) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
        // Without namespace awareness the xsl: prefix in the parsed stylesheet would not bind to
        // the XSLT namespace, so the DOM stylesheet would not be seen as XSLT.
        factory.setNamespaceAware (true);
        return factory.newDocumentBuilder ().parse (new InputSource (new StringReader (s)));
    }

    /**
     * Asserts that the transform throws XSLTransformerException and returns the exception it
     * wraps, so callers can check that exception's type.
     */
    private Exception failure (String xml, String xsl){
        return assertThrows (XSLTransformerException.class,
                () -> this.transformer.transform (bytes (xml), bytes (xsl), new ByteArrayOutputStream ())).getException ();
    }

    @Test
    public void transformsByteStreams () throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream ();
        this.transformer.transform (bytes (XML), bytes (XSL), out);
        // Decoding as UTF-8 matches how bytes() encoded the inputs.
        assertEquals (RESULT, out.toString ("UTF-8"));
    }

    @Test
    public void transformsCharacterStreams () throws Exception {
        StringWriter out = new StringWriter ();
        this.transformer.transform (new StringReader (XML), new StringReader (XSL), out);
        assertEquals (RESULT, out.toString ());
    }

    @Test
    public void transformsDomToDom () throws Exception {
        Document result = this.transformer.transformToDOM (parse (XML), parse (XSL));
        NodeList items = result.getDocumentElement ().getElementsByTagName ("item");
        assertEquals (2, items.getLength ());
        assertEquals ("Emma", items.item (0).getTextContent ());
        assertEquals ("Ulysses", items.item (1).getTextContent ());
    }

    @Test
    public void wrapsFailuresWithTheOriginalException (@TempDir Path dir) throws Exception {
        // A well-formed document that is not a stylesheet fails while the transformer is built, so
        // it appears as a configuration error.
        assertInstanceOf (TransformerConfigurationException.class, failure (XML, "<notXsl/>"));
        assertInstanceOf (TransformerException.class, failure ("<books><book>", XSL));
        Path dtd = Files.write (dir.resolve ("books.dtd"), "<!ELEMENT books ANY>".getBytes (StandardCharsets.UTF_8));
        // The DTD file really exists and is valid, so the expected failure comes from the external
        // DTD reference, not from a missing file.
        assertInstanceOf (TransformerException.class, failure ("<!DOCTYPE books SYSTEM '" + dtd.toUri () + "'>" + XML, XSL));
    }
}
