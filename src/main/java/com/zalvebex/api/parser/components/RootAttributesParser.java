/*
 * Copies two timing attributes from the first xml element onto the ResponseBuilder: et_ms as a
 * float server response time and ad_bodies_ms as an integer auto-fetch delay. It uses no compiled
 * XPath.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;

import java.util.HashMap;

import javax.xml.xpath.XPath;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class RootAttributesParser extends ResponseParser.Component
{
  private static final String TAG = "ResponseParser.Component." + SessionIDParser.class.getSimpleName();

  public RootAttributesParser(XPath xPath)
  {
    super(xPath);
  }

  @Override
  protected void compileExpressions()
  {
    // Unused
  }

  @Override
  public void parse(Document document, ResponseBuilder builder)
  {
    NodeList xmlNode = document.getElementsByTagName("xml");

    // With no xml element nothing is set; a present but non-numeric attribute throws out of parse,
    // because nothing here catches it.
    if (xmlNode.getLength() > 0) {

      HashMap<String, String> rootAttributes = getAttributes(xmlNode.item(0));

      String responseTime = rootAttributes.get("et_ms");
      if (responseTime != null) {
        builder.setServerResponseTime(Float.parseFloat(responseTime));
      }

      String autoFetchAdDelay = rootAttributes.get("ad_bodies_ms");
      if (autoFetchAdDelay != null) {
        builder.setAutoFetchAdDelay(Integer.parseInt(autoFetchAdDelay));
      }
    }
  }
}
