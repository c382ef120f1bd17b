/*
 * Parses one reply element from a json-smart JSONObject, or starts empty for setters to fill.
 */
package com.teldatec.ods.io;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * One element of the ODS reply array: {"serial":..,"state":..,"data":..,"map":{..}}. A missing state
 * counts as 200.
 */
public class ODSResponse
{
  private long                serial;
  private int                 state;
  private Object              data;
  private Map<String, String> map;

  public ODSResponse()
  {
  }

  public ODSResponse(JSONObject json)
  {
    // toString before parsing accepts both 42 and "42"; a missing serial stays 0 and a non-numeric
    // one throws NumberFormatException.
    Object o = json.get("serial");
    if (o != null)
      serial = Long.parseLong(o.toString());
    o = json.get("state");
    // Only the parsed path defaults to 200; the no-argument constructor leaves state at 0.
    state = (o != null) ? Integer.parseInt(o.toString()) : 200;
    data = json.get("data");
    o = json.get("map");
    // Any other type, or a missing key, leaves map null; values go through String.valueOf, so null
    // becomes "null".
    if (o instanceof Map)
    {
      map = new HashMap<String, String>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
        map.put(e.getKey().toString(), String.valueOf(e.getValue()));
    }
  }

  public long getSerial()
  {
    return serial;
  }

  public void setSerial(long serial)
  {
    this.serial = serial;
  }

  public int getState()
  {
    return state;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  public Object getData()
  {
    return data;
  }

  public void setMap(Map<String, String> map)
  {
    this.map = map;
  }

  @Override
  public String toString()
  {
    return "{serial:" + serial + "; state:" + state + "; map:" + map + "; data:" + data + "}";
  }
}
