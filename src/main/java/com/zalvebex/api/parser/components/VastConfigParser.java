/*
 * Reads two VAST settings. The comma-separated vast_precache attribute of zone_config becomes an
 * int-array priority list, and vastVideoExpiry is set as a day count. Each read has its own try
 * block, so an XPath failure in the first still lets the second run.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VastConfigParser extends ResponseParser.Component
{
  private static final String TAG = "ResponseParser.Component." + VastConfigParser.class.getSimpleName();
  private XPathExpression xPathExpression;
  private XPathExpression xPathZoneConfig;
  public VastConfigParser(XPath xPath)
  {
    super(xPath);
  }

  @Override
  protected void compileExpressions() throws XPathExpressionException
  {
    xPathExpression = mXPath.compile("/xml/bootstrap/vastconfig/@vastVideoExpiry");
    xPathZoneConfig = mXPath.compile("/xml/zone_config");
  }

  @Override
  public void parse(Document document, ResponseBuilder builder)
  {
    try {
      Node vastConfig = (Node)xPathZoneConfig.evaluate(document, XPathConstants.NODE);
      if(vastConfig != null) {
        HashMap<String, String> attrs = getAttributes(vastConfig);
        // A missing attribute leaves the priority list unset.
        String vastList = attrs.get("vast_precache");
        if(vastList != null) {
          builder.setVastPriorityList(StringUtil.toIntArray(vastList, ","));
        }
      }
    } catch (XPathExpressionException e) {
      FuseLog.e(TAG, "Could not parse VAST priority list");
    }
    
    try {
      // Evaluated as NUMBER, a missing or non-numeric attribute yields NaN, whose intValue is 0,
      // so the positive check below filters it out too; 7.9 would be truncated to 7.
      Number vastVideoExpiry = (Number)xPathExpression.evaluate(document, XPathConstants.NUMBER);
      if(vastVideoExpiry != null) {
        if(vastVideoExpiry.intValue() > 0) {
          builder.setVastExpiryDays(vastVideoExpiry.intValue());
        }
      }
    } catch (XPathExpressionException e) {
      FuseLog.e(TAG, "Could not parse VastConfigParser", e);
    }
  }
}
