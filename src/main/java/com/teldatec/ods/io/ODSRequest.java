/*
 * Holds one call's serial, target action and its payload shapes, and serializes them with
 * json-smart.
 */
package com.teldatec.ods.io;

import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * One ODS call: toString() gives its JSON object, same keys as OdsServiceImpl.getJson.
 */
public class ODSRequest
{
  private long                      serial;
  private String                    action;
  private Map<String, String>       headers;
  private List<String>              list;
  private Map<String, String>       map;
  private List<Map<String, String>> listOfMap;

  public ODSRequest(long serial, String action, Map<String, String> headers, List<String> list, Map<String, String> map,
          List<Map<String, String>> listOfMap)
  {
    this.serial = serial;
    this.action = action;
    this.headers = headers;
    this.list = list;
    this.map = map;
    this.listOfMap = listOfMap;
  }

  public long getSerial()
  {
    return serial;
  }

  @Override
  public String toString()
  {
    JSONObject ret = new JSONObject();
    // The serial is written as a string, e.g. 7 gives "serial":"7"; the action goes under
    // "target".
    ret.put("serial", String.valueOf(serial));
    ret.put("target", action);
    // Null members are still put, so each key is present; key order is not fixed since JSONObject
    // is a HashMap.
    ret.put("headers", headers);
    ret.put("list", list);
    ret.put("map", map);
    ret.put("listOfMap", listOfMap);
    return ret.toJSONString();
  }
}
