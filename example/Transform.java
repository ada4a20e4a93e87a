import java.io.FileInputStream;
import java.io.InputStream;

import com.lanvebex.xmlparser.xslutils.XSLTransformer;

/**
 * Transforms the xml file given as first argument with the xsl file given as second argument,
 * and writes the result to standard output.
 */
public class Transform {
    public static void main (String[] args) throws Exception {
        try (InputStream xml = new FileInputStream (args[0]); InputStream xsl = new FileInputStream (args[1])) {
            XSLTransformer.getInstance ().transform (xml, xsl, System.out);
        }
        System.out.println ();
    }
}
