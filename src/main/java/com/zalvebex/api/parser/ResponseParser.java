package com.zalvebex.api.parser;

import android.util.Base64;

import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.Provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This Object is used to define how incoming XMLResopnses are parsed.
 * Responses parsing is broken down into Components, which are smaller lightweight parsers.
 * All components contain XPaths to individual parts of the XML response.
 * After the components XPaths are evaluated, they parse out the necessary data into properties on the Response object.
 * Response is then used by other objects in order to manipulate the Fuse SDK
 */
public class ResponseParser {

    private static final String TAG = ResponseParser.class.getSimpleName();

    //Exception used when parsing the actual XML.
    public static class UnexpectedEndOfDocumentException extends Exception {
        UnexpectedEndOfDocumentException() {
            super("Unexpectedly reached end of document");
        }
    }
    /**
     * Subclasses compile their XPath expressions once and apply them in parse. parse may throw,
     * because parseResponse catches and logs any exception per component.
     */
    public static abstract class Component {
        private final boolean mIsValid;
        protected final XPath mXPath;

        protected abstract void compileExpressions() throws XPathExpressionException;
        public abstract void parse(final Document document, final ResponseBuilder response);

        /**
         * This object is used to represent a smaller part of the response.
         * It is responsible for parsing the Document Object (using a part or all of the XPath) and
         * then adding the corresponding values.
         *
         * @param xPath used to cut up the XResponse into smaller, more manageable pieces.
         */
        public Component(XPath xPath) {
            mXPath = xPath;
            boolean valid = false;
            try {
                // This is called from the superclass constructor, so it runs before the subclass's
                // field initializers and constructor body. It must not read fields the subclass
                // sets there, and any field it assigns that also has an initializer is overwritten
                // afterwards.
                compileExpressions();
                valid = true;
            } catch (XPathExpressionException e) {
                FuseLog.e(TAG, "Could not create parser component", e);
            }
            mIsValid = valid;
        }
        public boolean isValid() {
            return mIsValid;
        }
        /**
         * Retrieve a hashmap mapping attribute names to their values for the given node.
         * @param node to retrieve attributes from.
         * @return a HashMap Mapping attribute names to their values of the given node.
         */
        public HashMap<String, String> getAttributes(final Node node) {
            // DOM getAttributes returns null for anything but an element, so node must be an
            // element.
            final NamedNodeMap attributeNodes = node.getAttributes();
            final HashMap<String, String> attributes = new HashMap<String, String>();
            for(int i = 0; i < attributeNodes.getLength(); i++) {
                final Node attribute = attributeNodes.item(i);

                attributes.put(attribute.getNodeName(), attribute.getTextContent());
            }
            return attributes;
        }

        /**
         * Retrieve a hashmap mapping child node element names as keys, to their text content as values.
         * @param node to retrieve child values for.
         * @return a HashMap mapping Child Node's name to their content.
         */
        public HashMap<String, String> getChildValues(final Node node) {
            final HashMap<String, String> childValues = new HashMap<String, String>();

            if(node.hasChildNodes()) {
                final NodeList children = node.getChildNodes();
                for(int i = 0; i < children.getLength(); i++) {
                    final Node child = children.item(i);

                    // Text and comment nodes are skipped. If two children share a name, the later
                    // one wins.
                    if(child.getNodeType() == Node.ELEMENT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                        childValues.put(child.getNodeName(), child.getTextContent());
                    }
                }
            }
            return childValues;
        }

        /**
         * Retrieve a hashmap mapping child node element names as keys, to their text content as values.
         * Unlike getChildValues, this method allows specified an array of the children whose string values are base64 encoded,
         * so that other parts of the application can simply use them without bothering about decoding it.
         * Node: this only works if the given child knows that it is encoded via an encoded attribute.
         *
         * @param node to retrieve child values for.
         * @param base64children is an array of the children nodes who's content_o's we would like to decode before putting it into the hashmap
         * @return a HashMap mapping Child Node's name to their content.
         */
        public HashMap<String, String> getChildValues(final Node node, final String... base64children) {
            final HashMap<String, String> childValues = new HashMap<String, String>();

            if(node.hasChildNodes()) {
                final NodeList children = node.getChildNodes();
                for(int i = 0; i < children.getLength(); i++) {
                    final Node child = children.item(i);

                    if(child.getNodeType() == Node.ELEMENT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                        String value = child.getTextContent();
                        String key = child.getNodeName();//keys are the names of the nodes

                        //parse all base64'ed values, as long as they're supposed to be base64'ed. Look for the attribute
                        //encoded value is 1, decode it, if it's anyting else, just leave it as it came.
                        if (Arrays.asList(base64children).contains(key)) {
                            // Decoding happens only when the child is listed and its "encoded"
                            // attribute is exactly "1". Any other value is kept as sent. Invalid
                            // base64 throws IllegalArgumentException, which fails the calling
                            // component.
                            String encodedString = this.getAttributes(child).get("encoded");
                            if (encodedString != null && encodedString.equals("1")) {
                                // The decoded bytes become a String in the platform default
                                // charset, which is UTF-8 on Android.
                                value = new String(Base64.decode(value, Base64.DEFAULT));
                            }
                        }

                        childValues.put(key, value);
                    }
                }
            }
            return childValues;
        }
    }

    /**
     * Keeps the raw response text in data alongside the cause.
     */
    public static class ResponseParsingException extends Exception {

        public final String data;

        public ResponseParsingException(final String data) {
            super("Could not parse XML Response");
            this.data = data;
        }
        public ResponseParsingException(final String data, final Throwable throwable) {
            super("Could not parse XML Response", throwable);
            this.data = data;
        }
    }

    private final DocumentBuilder documentBuilder;

    private final Provider<ResponseBuilder> responseBuilderProvider;

    /**
     * Because this is a HashSet, components run in no defined order and must not rely on one
     * another's results. Adding the same instance again has no effect.
     */
    private Set<Component> parserComponents;

    /**
     * This is the main object used for parsing response's from the server.
     * responses are composed of smaller XML parsers.
     * each of these parsers represent different parts of the response.
     * the PartialResponses are all then combined into a completed Response
     *
     * @param documentBuilder used to create the Document Object to be evaluated with XPaths
     * @param responseBuilderProvider supplies the builder that collects the parsed values
     */
    public ResponseParser(final DocumentBuilder documentBuilder, final Provider<ResponseBuilder> responseBuilderProvider) {
        this.documentBuilder = documentBuilder;
        this.responseBuilderProvider = responseBuilderProvider;
        this.parserComponents = new HashSet<Component>();
    }

    void addComponent(Component parserComponent) {
        parserComponents.add(parserComponent);
    }

    /**
     * Parse the XValidResponse
     *
     * @param data that represents the response.
     * @return a Response object that represents the server's response.
     * @throws ResponseParsingException if the data could not be read as an XML document
     */
    public Response parseResponse(String data) throws ResponseParsingException {

        long parseStartTime = new Date().getTime();
        FuseLog.v(TAG, "Parsing response");

        // Create a document object, then create a reference to the XResponse's xml node.
        final ResponseBuilder responseBuilder = responseBuilderProvider.get();
        final Document document;

        // Only unreadable XML aborts the whole parse. It is rethrown with the raw data attached.
        try {
            document = createDocument(data);
        } catch (SAXException | IOException e) {
            throw new ResponseParsingException(data, e);
        }

        //Delegate parsing to the individual components. Wrap in try catch in case one fails
        for (Component component : parserComponents) {
            // Timings use wall-clock Date, so a clock change during parsing can skew them or make
            // them negative.
            long componentParseStartTime = new Date().getTime();
            // A failing component is logged and skipped. The others still run, and the response is
            // built from whatever was collected.
            try {
                component.parse(document, responseBuilder);
            } catch (Exception e) {
                FuseLog.e(TAG, "Parser Component failed due to error: " + component.getClass().getSimpleName(), e);
            }
            long componentParseEndTime = new Date().getTime();
            long componentParseExecutionTime = componentParseEndTime - componentParseStartTime;
            FuseLog.v(TAG, " - " + component.getClass().getSimpleName() + " | " + componentParseExecutionTime + "ms");
        }

        long parseEndTime = new Date().getTime();
        long parseExecutionTime = parseEndTime - parseStartTime;
        FuseLog.d(TAG, "Parsed response in " + parseExecutionTime + "ms");

        return responseBuilder.createResponse();
    }

    Document createDocument(String data) throws IOException, SAXException {
        // The text is turned into UTF-8 bytes, so an XML declaration naming another encoding would
        // disagree with those bytes.
        return documentBuilder.parse(new ByteArrayInputStream(data.getBytes("UTF-8")));
    }

    /**
     * Components are added one by one, and a null array throws NullPointerException.
     */
    public void addComponents(Component[] components) {
        for (Component component : components) {
            this.addComponent(component);
        }
    }
}
