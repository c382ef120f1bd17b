/*
 * Queues requests, posts them to a server as one JSON array and turns the reply into a list of
 * responses. Callers add requests through add or the addList, addMap and addListOfMap helpers,
 * which tag each with an ods-request-format header. They then call send(), which resets the
 * redirection count and hands urlServer to the private send(String). That method serializes the
 * queue with buildJSON, attaches the device identity headers held in the fields, and follows
 * redirects or falls back to urlServer2 by calling itself. Neither the request queue nor
 * listResponse is emptied here, so both grow across successive send() calls on one instance.
 */
package com.teldatec.ods.io;

import com.teldatec.ods.http.DefaultMethod;
import com.teldatec.ods.http.ODSHttpRequest;
import com.teldatec.ods.http.Response;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;



public class ODSRequestManager
{
  /**
   * Zero, the initial value, or any negative value makes send fall back to DEFAUT_TIMEOUT.
   */
  private int                           timeout      = 0;
  private List<ODSRequest> listRequest = new ArrayList<ODSRequest>();
  
  /**
   * Filled by send(String) and returned as the live list; entries stay here, including state-only
   * ones added just before an exception, and appear again in the result of every later send().
   */
  private List<ODSResponse>                  listResponse = new ArrayList<ODSResponse>();
  private static final int DEFAUT_TIMEOUT = 60000;
  private static final int MAX_REDIRECTIONS = 20;
  /**
   * Counts 301/302 hops within one send(); reset to zero there and compared against
   * MAX_REDIRECTIONS.
   */
  private int                           redirections;
  
  
  private String                        urlServer;
  private String                        urlServer2;
  
  private String                        odsMobileId;
  private String                        odsAppVersion;
  private String                        odsMarqueMobile;
  private String                        odsModeleMobile;
  private String                        odsOsNameMobile;
  private String                        odsOsVersionMobile;

  /**
   * Defaults the mobile id to "none", the app version to "0.0" and the four device fields to
   * "none".
   */
  public ODSRequestManager(String urlServer, String urlServer2)
  {
    odsMobileId = "none";
    odsAppVersion = "0.0";
    this.urlServer = urlServer;
    this.urlServer2 = urlServer2;

    this.odsMarqueMobile = "none";
    this.odsModeleMobile = "none";
    this.odsOsNameMobile = "none";
    this.odsOsVersionMobile = "none";
  }
  
  /**
   * Joins each queued request's toString() with commas inside brackets, so two requests give
   * "[r1,r2]" and an empty queue gives "[]"; each request's text is inserted as is.
   */
  private String buildJSON()
  {
    StringBuilder bufferJSON = new StringBuilder();
    bufferJSON.append("[");
    for (int i = 0; i < listRequest.size(); i++)
    {
      if (i > 0)
        bufferJSON.append(",");
      bufferJSON.append(listRequest.get(i).toString());
    }
    bufferJSON.append("]");
    return bufferJSON.toString();
  }

  /**
   * Same as the two-URL constructor but with a caller-given id and version; the device fields
   * still default to "none".
   */
  public ODSRequestManager(String odsMobileId, String odsAppVersion, String urlServer, String urlServer2)
  {
    this.odsMobileId = odsMobileId;
    this.odsAppVersion = odsAppVersion;
    this.urlServer = urlServer;
    this.urlServer2 = urlServer2;

    this.odsMarqueMobile = "none";
    this.odsModeleMobile = "none";
    this.odsOsNameMobile = "none";
    this.odsOsVersionMobile = "none";
  }

  public ODSRequestManager(String odsMobileId, String odsAppVersion, String urlServer, String urlServer2,
          String odsMarqueMobile, String odsModeleMobile, String odsOsNameMobile, String odsOsVersionMobile)
  {
    this.odsMobileId = odsMobileId;
    this.odsAppVersion = odsAppVersion;
    this.urlServer = urlServer;
    this.urlServer2 = urlServer2;

    this.odsMarqueMobile = odsMarqueMobile;
    this.odsModeleMobile = odsModeleMobile;
    this.odsOsNameMobile = odsOsNameMobile;
    this.odsOsVersionMobile = odsOsVersionMobile;
  }

  
  /**
   * Appends to whichever list is current, including one handed in through setListRequest.
   */
  public void add(ODSRequest request)
  {
   this.listRequest.add(request);
  }
  
  /**
   * Puts listData in the list slot of ODSRequest with format "json"; each helper builds its own
   * header map, so no two requests share one.
   */
  public void addList(List<String> listData, long serial, String action)
  {
    Map<String, String> header = new HashMap<String, String>();
    header.put("ods-request-format", "json");

    ODSRequest request = new ODSRequest(serial, action, header, listData, null, null);
    add(request);
  }
  
  /**
   * The only helper tagged "map"; the data goes in the fifth constructor argument.
   */
  public void addMap(Map<String, String> data, long serial, String action)
  {
    Map<String, String> header = new HashMap<String, String>();
    header.put("ods-request-format", "map");

    ODSRequest request = new ODSRequest(serial, action, header, null, data, null);
    add(request);
  }
  
  /**
   * Tagged "json" like addList, but the data goes in the sixth argument as a list of maps.
   */
  public void addListOfMap(List<Map<String, String>> data, long serial, String action)
  {
    Map<String, String> header = new HashMap<String, String>();
    header.put("ods-request-format", "json");

    ODSRequest request = new ODSRequest(serial, action, header, null, null, data);
    add(request);
  }

  /**
   * Resetting the counter here lets each call follow up to MAX_REDIRECTIONS hops afresh, because
   * the recursive send(String) never resets it.
   */
  public List<ODSResponse> send() throws ODSException
  {
    redirections = 0;
    return send(this.urlServer);
  }

  /**
   * Posts every queued request in one body. A 301 or 302 is followed to its Location header, or to
   * urlServer2 if the header is absent, at most MAX_REDIRECTIONS times in one send(). Any other
   * non-200 status except 404 and 503 is retried once on urlServer2.
   */
  private List<ODSResponse> send(String url) throws ODSException
  {
    String jsonReq = buildJSON();

    ODSHttpRequest request = new ODSHttpRequest();

    try
    {
      URL u = new URL(url);
      request.setEncoding("UTF-8");
      request.setUrl(u);
      // Body bytes are encoded as UTF-8 to match the charset declared in Content-Type.
      request.setContent(jsonReq.getBytes("UTF-8"));
      request.putHeader("ods-mobile-id", this.odsMobileId);
      request.putHeader("ods-app-version", this.odsAppVersion);
      request.putHeader("ods-marque-mobile", this.odsMarqueMobile);
      request.putHeader("ods-modele-mobile", this.odsModeleMobile);
      request.putHeader("ods-os-name-mobile", this.odsOsNameMobile);
      request.putHeader("ods-os-version-mobile", this.odsOsVersionMobile);
      // Taken from the URL being posted to, so after a redirect it names the new host.
      request.putHeader("Host", u.getHost());
      request.putHeader("Content-Type", "application/json; charset=UTF-8");

      request.setMethod("POST");

      // With timeout 0 or -1 the request gets 60000; with 5000 it gets 5000.
      request.setTimeout((timeout > 0) ? timeout : DEFAUT_TIMEOUT);
      request.setWhenToClose(DefaultMethod.CLOSING_STRATEGY.WHEN_FINISHED);

      Response res = request.getResponse();

      if (res == null)
        throw new ODSException("ERREUR la response est null!!!!");
      // A transport error keeps the HTTP status as a state-only response when one was received,
      // before the exception.
      if (res.getErrorCode() != 0)
      {
        if(res.getResponse() != 0) {
          ODSResponse response = new ODSResponse();
          response.setState(res.getResponse());
          listResponse.add(response);
        }
        throw new ODSException("ERREUR errorCode != OK -- errorCode = [" + res.getErrorCode() + "] -- " + res.debug());
      }
      if (res.getResponse() != 200)
      {
        // The counter is incremented before the check, so with MAX_REDIRECTIONS at 20 the 20th hop
        // is still followed and the 21st throws.
        if (res.getResponse() == 302 || res.getResponse() == 301)
          if (++redirections > MAX_REDIRECTIONS)
            throw new ODSException("ERREUR trop de redirections pour l'url : " + url);
          else if (res.getHeaders().containsKey("location"))
            return send(res.getHeader("location"));
          else
            return send(this.urlServer2);
        else
        {
          // A 404 or a 503 leaves a state-only response in listResponse before the exception; the
          // 503 message tells the caller to try again later.
          if (res.getResponse() == 404)
          {
            ODSResponse response = new ODSResponse();
            response.setState(res.getResponse());
            listResponse.add(response);
            throw new ODSException("ERREUR 404 pour l'url : " + url);
          } else if (res.getResponse() == 503)
          {
            ODSResponse response = new ODSResponse();
            response.setState(res.getResponse());
            listResponse.add(response);
            throw new ODSException("ERREUR 503 pour l'url : " + url + " | réessayer dans 5min");
          }
          else
            if (url == this.urlServer2)
            {
              // Reached when url is the urlServer2 field itself, which is what the fallback call
              // passes, so a second failure ends here instead of recursing again; the status is
              // recorded before throwing.
              ODSResponse response = new ODSResponse();
              response.setState(res.getResponse());
              listResponse.add(response);
              throw new ODSException("ERREUR " + res.debug() + " apres l'essaie des deux url : url1=" + this.urlServer + " | url2=" + this.urlServer2);
            }
            else
              return send(this.urlServer2);
        }
      }
      else
      {
        // The body must be a JSON array of objects; anything else fails on the cast or on a null
        // array and reaches the caller through the catch as an ODSException.
        JSONArray jsonRes = (JSONArray) JSONValue.parse(res.getContent());
        for (int i = 0; i < jsonRes.size(); i++)
        {
          // Each element becomes one ODSResponse, in array order, appended after whatever the list
          // already holds.
          ODSResponse response = new ODSResponse((JSONObject) jsonRes.get(i));
          listResponse.add(response);
        }
      }
    } catch (Exception e)
    {
      // Every exception raised in this block ends here and reaches the caller as an ODSException,
      // the ones thrown above unchanged.
      e.printStackTrace();
      throw (e instanceof ODSException) ? (ODSException) e : new ODSException(e);
    }

    // Returns the shared list itself, so later sends keep adding to a list the caller may still
    // hold.
    return listResponse;

  }

  public String getOdsMobileId()
  {
    return odsMobileId;
  }

  public void setOdsMobileId(String odsMobileId)
  {
    this.odsMobileId = odsMobileId;
  }

  public String getOdsAppVersion()
  {
    return odsAppVersion;
  }

  public void setOdsAppVersion(String odsAppVersion)
  {
    this.odsAppVersion = odsAppVersion;
  }

  public String getUrlServer()
  {
    return urlServer;
  }

  public void setUrlServer(String urlServer)
  {
    this.urlServer = urlServer;
  }

  public String getUrlServer2()
  {
    return urlServer2;
  }

  public void setUrlServer2(String urlServer2)
  {
    this.urlServer2 = urlServer2;
  }

  /**
   * Returns the live queue; clearing it, or replacing it through setListRequest, keeps the next
   * send() from posting the same requests again.
   */
  public List<ODSRequest> getListRequest()
  {
    return listRequest;
  }

  /**
   * The given list becomes the queue itself, so later add calls also change the caller's list.
   */
  public void setListRequest(List<ODSRequest> listRequest)
  {
    this.listRequest = listRequest;
  }

  public String getOdsMarqueMobile()
  {
    return odsMarqueMobile;
  }

  public void setOdsMarqueMobile(String odsMarqueMobile)
  {
    this.odsMarqueMobile = odsMarqueMobile;
  }

  public String getOdsModeleMobile()
  {
    return odsModeleMobile;
  }

  public void setOdsModeleMobile(String odsModeleMobile)
  {
    this.odsModeleMobile = odsModeleMobile;
  }

  public String getOdsOsNameMobile()
  {
    return odsOsNameMobile;
  }

  public void setOdsOsNameMobile(String odsOsNameMobile)
  {
    this.odsOsNameMobile = odsOsNameMobile;
  }

  public String getOdsOsVersionMobile()
  {
    return odsOsVersionMobile;
  }

  public void setOdsOsVersionMobile(String odsOsVersionMobile)
  {
    this.odsOsVersionMobile = odsOsVersionMobile;
  }

  public int getTimeout()
  {
    return timeout;
  }

  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }
}
