/*
 * Reports this box's system details to the web tool as one POST request. sendBoxInfo gets the web
 * tool URL and builds a form body from the shared BoxSystemInfo via getRequestString. It puts the
 * box token and reqtype=playerInfo in front of that body and posts the result.
 */
package sync.copy;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import net.HttpPostConnector;
import net.HttpRequestFacade;

import org.json.simple.JSONObject;

public class BoxInfoSynchronizer {

  /**
   * Parameter names of the form body; HARDWARE_INFO is also the key inside the JSON object sent as
   * that parameter's value.
   */
  private final static String BOX_VERSION_TOKEN = "version";
  private final static String OPERATING_SYSTEM_NAME_TOKEN = "os";
  private final static String OPERATING_SYSTEM_VERSION_TOKEN = "osversion";
  private final static String HARDWARE_INFO = "hwinfo";
  private final static String TEAMVIEWER_ID = "teamviewer_id";
  
  private BoxSystemInfo systemInfo;

  public BoxInfoSynchronizer(BoxSystemInfo systemInfo) {
    this.systemInfo = systemInfo;
  }

  public void sendBoxInfo() {

    URL webtoolURL = HttpRequestFacade.getWebtoolURL();

    // A null URL ends the call quietly, with no request and no error.
    if (webtoolURL == null) {

      return;
    }

    String requestString = this.getRequestString();

    HttpPostConnector connector = new HttpPostConnector(webtoolURL, HttpPostConnector.getBoxToken()
        + "&" + "reqtype=playerInfo" + "&"
        + requestString);

    connector.post();

  }

  public String getRequestString() {

    StringBuilder sb = new StringBuilder();
    sb.append(BOX_VERSION_TOKEN);
    sb.append('=');
    // Appending the double to an empty string gives its decimal text, so version 2.5 is sent as
    // version=2.5.
    sb.append(encode(systemInfo.getBoxVersion() + ""));
    sb.append('&');
    sb.append(OPERATING_SYSTEM_NAME_TOKEN);
    sb.append('=');
    sb.append(encode(systemInfo.getOperatingSystemName()));
    sb.append('&');
    sb.append(OPERATING_SYSTEM_VERSION_TOKEN);
    sb.append('=');
    sb.append(encode(systemInfo.getOperatingSystemVersion()));
    sb.append('&');
    sb.append(TEAMVIEWER_ID);
    sb.append('=');
    // A box without a TeamViewer ID found is sent as teamviewer_id=0.
    sb.append(encode(systemInfo.getTeamviewerID() + ""));
    sb.append('&');
    sb.append(HARDWARE_INFO);
    sb.append('=');
    
    // The hardware text is wrapped as {"hwinfo": ...} and the whole JSON text is URL-encoded, so
    // quotes and braces travel escaped.
    JSONObject obj = new JSONObject();
    obj.put(HARDWARE_INFO, systemInfo.getHardwareInformation());
    sb.append(encode(obj.toJSONString()));
    
    return sb.toString();
  }

  private String encode(final String str) {
    try {
      // UTF-8 form encoding turns spaces into plus signs, so an OS name like Mac OS X is sent as
      // Mac+OS+X; every Java platform supports UTF-8, so the raw-text fallback is not expected to
      // run.
      return URLEncoder.encode(str, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return str;
    }
  }

}
