/*
 * Reads the ad_config block under /xml/bootstrap of a parsed response and copies the autoload
 * flags and VAST cache settings it finds onto a ResponseBuilder. parse finds that block with the
 * expression set in compileExpressions, so that method must have run first. It then sends each
 * auto_load child to parseAutoLoad and each cache element under vast to parseVastConfig. XPath
 * failures are logged, not thrown, so a broken section sets nothing.
 */
package com.zalvebex.api.parser.components;

import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.caching.VastCacheConfig;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdConfigParser extends ResponseParser.Component
{
  private static final String TAG = "ResponseParser.Component." + AdConfigParser.class.getSimpleName();
  private XPathExpression xPathExpression;
  
  public AdConfigParser(XPath xPath)
  {
    super(xPath);
  }

  @Override
  protected void compileExpressions() throws XPathExpressionException
  {
    // Absolute path, so only an ad_config directly under the root xml and bootstrap elements
    // matches; evaluating it as NODE gives the first match or null.
    xPathExpression = mXPath.compile("/xml/bootstrap/ad_config");
  }

  @Override
  public void parse(Document document, ResponseBuilder builder)
  {
    Node adconfigNode;
    try {
      adconfigNode = (Node)xPathExpression.evaluate(document, XPathConstants.NODE);
      
      // A response without this section is normal and simply sets nothing.
      if (adconfigNode != null) {
        NodeList adconfigChildren = adconfigNode.getChildNodes();
        
        // getChildNodes also returns whitespace text nodes; their name is "#text", so they fail
        // both name checks and are skipped.
        for(int i = 0; i < adconfigChildren.getLength(); i++) {
          Node childNode = adconfigChildren.item(i);
          if(childNode.getNodeName().equals("auto_load")) {
            parseAutoLoad(childNode, builder);
          } else if(childNode.getNodeName().equals("vast")) {
            NodeList vastChildren = childNode.getChildNodes();
            // Every cache child of vast is handed over in document order, so two cache elements
            // produce two separate configs passed to the builder.
            for(int j = 0; j < vastChildren.getLength(); j++) {
              Node vastNodeChild = vastChildren.item(j);
              if(vastNodeChild.getNodeName().equals("cache")) {
                parseVastConfig(vastNodeChild, builder);
              }
            }
          }
        }
        
      }
      
    } catch (XPathExpressionException e) {
      FuseLog.e(TAG, "Could not parse AdConfigParser", e);
    }
  }
  
  private void parseVastConfig(Node vastCacheNode, ResponseBuilder builder) {
    if(vastCacheNode != null) {
      try {
        // Boxed types, so an element missing from the XML stays null in the VastCacheConfig
        // instead of becoming 0.
        Integer numCellAds = null;
        Integer numWifiAds = null;
        Integer size = null;
        Integer ttlSeconds = null;
        Float diskPressureGB = null;
        if(vastCacheNode.hasChildNodes()) {
          Node childNode = vastCacheNode.getFirstChild();
          while(childNode != null) {
            if(childNode.getNodeType() == Node.ELEMENT_NODE) {
              String nodeName = childNode.getNodeName();
              if(nodeName.equals("num_ads")) {
                // Only cell and wifi children of num_ads are read; for example
                // <num_ads><cell>2</cell><wifi>5</wifi></num_ads> gives numCellAds 2 and
                // numWifiAds 5.
                Node adNode = childNode.getFirstChild();
                while(adNode != null) {
                  if(adNode.getNodeName().equals("cell")) {
                    // Integer.parseInt does not trim, so the text must be the bare number; any
                    // rejected value jumps to the catch and discards every field gathered so far.
                    numCellAds = Integer.parseInt(adNode.getTextContent());
                  } else if(adNode.getNodeName().equals("wifi")) {
                    numWifiAds = Integer.parseInt(adNode.getTextContent());
                  }
                  adNode = adNode.getNextSibling();
                }
              } else if(nodeName.equals("size")) {
                size = Integer.parseInt(childNode.getTextContent());
              } else if(nodeName.equals("ttl_s")) {
                ttlSeconds = Integer.parseInt(childNode.getTextContent());
              } else if(nodeName.equals("disk_pressure")) {
                diskPressureGB = Float.parseFloat(childNode.getTextContent());
              }
            }
            childNode = childNode.getNextSibling();
          }
        }
        
        // Built even when the cache element has no children, in which case all five values are
        // null.
        VastCacheConfig vastCacheConfig = new VastCacheConfig(numCellAds, numWifiAds, size, ttlSeconds, diskPressureGB);
        builder.setVastCacheConfig(vastCacheConfig);
      } catch (NumberFormatException nfe) {
        // Malformed values leave the cache config unset
      }
    }
  }
  
  private void parseAutoLoad(Node autoLoadNode, ResponseBuilder builder)
  {
    if(autoLoadNode != null) {
      HashMap<String, String> autoLoadValues = getChildValues(autoLoadNode);
      
      String autoOnStart = autoLoadValues.get("on_start");
      if(autoOnStart != null) {
        // Only the exact string "1" means true; "0", "true" or an empty value all give false,
        // while a missing key leaves the builder's setting alone.
        builder.setAutoloadOnStart(autoOnStart.equals("1") ? true : false);
      }
      
      String autoOnAdClose = autoLoadValues.get("on_ad_close");
      if(autoOnAdClose != null) {
        builder.setAutoloadOnAdClose(autoOnAdClose.equals("1") ? true : false);
      }
    }
  }
}
