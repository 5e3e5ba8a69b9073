/*
 * Turns each p element under ad_providers into an AdAdapterConfig on the ResponseBuilder and reads
 * the shared global_to timeout attribute. For each provider node, its attributes and the
 * name-to-value map that getIdMap builds from its ids/id children go together to
 * AdAdapterConfig.createFromValues. An XPath failure is logged and stops processing of the
 * remaining providers.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdProviderParser extends ResponseParser.Component
{
  private static final String TAG = "ResponseParser.Component." + AdProviderParser.class.getSimpleName();
  private XPathExpression xPathExpression;
  private XPathExpression globalTimeoutXPathExpression;
  
  private XPathExpression idsXPathExpression;
  private XPathExpression autoloadOnStartXPathExpression;
  private XPathExpression autoloadOnAdCloseXPathExpression;
  
  public AdProviderParser(XPath xPath)
  {
    super(xPath);
  }

  @Override
  protected void compileExpressions() throws XPathExpressionException
  {
    // The leading // matches ad_providers at any depth, and providers are visited in document
    // order.
    xPathExpression = mXPath.compile("//ad_providers/p");
    // Relative path, evaluated against each provider node rather than the whole document.
    idsXPathExpression = mXPath.compile("ids/id");
    // Wrapped in string(), so a missing attribute evaluates to an empty string, not null.
    globalTimeoutXPathExpression = mXPath.compile("string(//ad_providers/@global_to)");
  }

  @Override
  public void parse(Document document, ResponseBuilder builder)
  {
    try {
      String globalTimeout = (String)globalTimeoutXPathExpression.evaluate(document, XPathConstants.STRING);
      if(globalTimeout != null) {
        try {
          // An empty or non-numeric global_to makes parseInt throw and is skipped, leaving the
          // builder's timeout unchanged.
          builder.setGlobalProviderTimeout(Integer.parseInt(globalTimeout));
        } catch (NumberFormatException nfe) {
          // Do nothing
        }
      }
      
      NodeList providerNodeList = (NodeList)xPathExpression.evaluate(document, XPathConstants.NODESET);
      Node providerNode = null;
      for(int i = 0; i < providerNodeList.getLength(); i++) {
        providerNode = providerNodeList.item(i);
        builder.addAdAdapterConfigs(
            AdAdapterConfig.createFromValues(getAttributes(providerNode), 
                getIdMap((NodeList)idsXPathExpression.evaluate(providerNode, XPathConstants.NODESET)))
            );
      }
      
    } catch (XPathExpressionException e) {
      FuseLog.e(TAG, "Could not parse ZoneConfigParser", e);
    }
  }
  
  private HashMap<String, String> getIdMap(NodeList nl) {
    // ids need to be parsed manually.
    HashMap<String, String> map = new HashMap<String, String>();
    
    // An id is kept only when it has a non-empty name attribute and non-empty text; for example
    // <id name="app"> abc </id> maps "app" to "abc". A later id with the same name overwrites the
    // earlier one.
    for(int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      NamedNodeMap nnm = node.getAttributes();
      if(nnm != null) {
        Node nameNode = nnm.getNamedItem("name");
        if(nameNode != null) {
          String name = nameNode.getTextContent();
          if(!StringUtil.isNullOrEmpty(name)) {
            String value = node.getTextContent();
            if(!StringUtil.isNullOrEmpty(value)) {
              map.put(name, value.trim());
            }
          }
        }
      }
    }
    
    return map;
  }

}
