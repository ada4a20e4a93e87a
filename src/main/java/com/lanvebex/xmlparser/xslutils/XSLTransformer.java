/*
 * Applies an XSL stylesheet to an XML input through one shared TransformerFactory, reached via
 * getInstance. The stream, reader and DOM entry points each wrap their inputs as JAXP Source and
 * Result objects and hand them to transformIntern, which compiles the stylesheet into a new
 * Transformer on every call and runs it. If the factory could not be created, it stays null and
 * every transform call throws XSLTransformerException instead.
 */
package com.lanvebex.xmlparser.xslutils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.xml.XMLConstants;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
  I use this class here to transform an xml into a given xml document
  based on an xsl definition.
 */
public class XSLTransformer {
    private static XSLTransformer             instance;
    /**
     * Null when factory creation failed in the constructor; every transform path checks this
     * before use.
     */
    private TransformerFactory                factory;

    private XSLTransformer(){
        try {
            factory = TransformerFactory.newInstance ();
            // Failing to set the external DTD restriction is not fatal: the factory is kept
            // without it and only a message is printed.
            try {
                factory.setAttribute (XMLConstants.ACCESS_EXTERNAL_DTD, "");
            }catch(IllegalArgumentException e){
                System.out.println ("Transformer factory doesn't support restricting external DTD access: " + e.getMessage ());
            }
        }catch(TransformerFactoryConfigurationError e){
            System.out.println ("Couldn't initialize the transformer factory: " + e.getMessage ());
        }
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards, so
     * the factory is built once.
     */
    public static XSLTransformer getInstance(){
        if(instance == null)
            instance = new XSLTransformer ();

        return instance;
    }

    public void transform (InputStream xmlStream, InputStream xslStream, OutputStream outputStream) throws XSLTransformerException{
        this.transformIntern (new StreamSource (xmlStream), new StreamSource (xslStream), new StreamResult (outputStream));
    }
    public void transform (Reader xmlReader, Reader xslReader, Writer writer) throws XSLTransformerException{
        this.transformIntern (new StreamSource (xmlReader), new StreamSource (xslReader), new StreamResult (writer));
    }

    public Document transformToDOM(Document xmlDocument, Document xslDocument) throws XSLTransformerException{
        if(this.factory == null)
            throw new XSLTransformerException ("No XSLTransformer factory available");

        // Both DOM features must be supported, since the input, the stylesheet and the output all
        // stay as DOM nodes without serializing.
        if(this.factory.getFeature (DOMSource.FEATURE) && this.factory.getFeature (DOMResult.FEATURE)){
            DOMSource xmlSource = new DOMSource (xmlDocument);
            DOMSource xslSource = new DOMSource (xslDocument);
            DOMResult result = new DOMResult ();
            this.transformIntern (xmlSource, xslSource, result);
            // The result node may be the Document itself or a node inside one; in the second case
            // its owner document is returned, and a missing node is an error.
            Node node = result.getNode ();
            if(node instanceof Document){
                return (Document)node;
            }else if(node != null){
                return node.getOwnerDocument ();
            }else throw new XSLTransformerException ("Couldn't generate result dom");
        }else throw new XSLTransformerException ("TransformerFactory doesn't support direct DOM transformation");
    }

    private void transformIntern (Source xmlSource, Source xslSource, Result result) throws XSLTransformerException{
        Transformer transformer = null;
        if(this.factory == null)
            throw new XSLTransformerException ("Not XSLTransformer factory available");

        try {
            // The stylesheet is compiled anew for each call, so no Transformer state is shared
            // between transformations.
            transformer = this.factory.newTransformer (xslSource);
        } catch (TransformerConfigurationException e) {
            System.out.println ("Couldn't create a transformer with the xsl template: "+e.getMessage ());
            throw new XSLTransformerException ("Couldn't create a transformer with the xsl template.",e);
        }
        try {
            transformer.transform(xmlSource, result);
        } catch (TransformerException e) {
            System.out.println ("Couldn't transform the xml source: " +e.getMessage());
            throw new XSLTransformerException ("Couldn't transform the xml source.",e);
        }
    }
}
