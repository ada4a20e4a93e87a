/*
 * Carries a message and, optionally, the exception that caused a failure in XSLTransformer, kept
 * in its own field and returned by getException.
 */
package com.lanvebex.xmlparser.xslutils;

/**
 * A XSLTransformer exception containing the origin exception, if given.
 */
public class XSLTransformerException extends Exception {
    private Exception exception;

    public XSLTransformerException(){
        super ();
    }

    public XSLTransformerException(String s, Exception e) {
        super (s);
        this.exception = e;
    }
    public XSLTransformerException(String s) {
        this(s,null);
    }

    public Exception getException (){
        return this.exception;
    }
}
