/*
 * Builds one AdZone for each zone element under /xml/zone_config and adds it to the
 * ResponseBuilder. A zone is accepted only when its name, id, enabled and freq attributes are all
 * present and non-empty. Others are logged as warnings and skipped, and the remaining zones are
 * still processed.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.data.AdZone;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZoneConfigParser extends ResponseParser.Component
{
  private static final String TAG = "ResponseParser.Component." + ZoneConfigParser.class.getSimpleName();
  private XPathExpression xPathExpression;
  
  public ZoneConfigParser(XPath xPath)
  {
    super(xPath);
  }

  @Override
  protected void compileExpressions() throws XPathExpressionException
  {
    xPathExpression = mXPath.compile("/xml/zone_config/zone");
  }

  @Override
  public void parse(Document document, ResponseBuilder builder)
  {
    try {
      // An XPath failure here is logged and no zones are added.
      NodeList zoneNodeList = (NodeList)xPathExpression.evaluate(document, XPathConstants.NODESET);
      for(int i = 0; i < zoneNodeList.getLength(); i++) {
        Node zoneNode = zoneNodeList.item(i);
        HashMap<String, String> attributes = getAttributes(zoneNode);
        if(!StringUtil.isNullOrEmpty(attributes.get("name")) &&
            !StringUtil.isNullOrEmpty(attributes.get("id")) &&
            !StringUtil.isNullOrEmpty(attributes.get("enabled")) &&
            !StringUtil.isNullOrEmpty(attributes.get("freq"))) {
          
          // Attributes beyond the four checked are passed to AdZone.createFromValues without being
          // checked here.
          builder.addAdZones(AdZone.createFromValues(attributes));
        } else {
          // The whole attribute map is logged so the missing or empty field can be seen.
          FuseLog.w(TAG, "Invalid values for AdZone config. Rejecting: " + attributes.toString());
        }
      }
      
    } catch (XPathExpressionException e) {
      FuseLog.e(TAG, "Could not parse ZoneConfigParser", e);
    }
  }
}
