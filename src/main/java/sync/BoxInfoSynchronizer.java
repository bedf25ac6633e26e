/*
 * Builds a URL-encoded form body describing the box and posts it to the webtool URL, prefixed with
 * the box token and reqtype=playerInfo. The body carries the version, OS, Java version, TeamViewer
 * id, hardware info, MAC address and three preference values. sendBoxInfo does nothing when no
 * webtool URL is available, and every value passes through encode before it is appended.
 */
package sync;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;

import model.Preference;

import net.HttpPostConnector;
import net.HttpRequestFacade;

import org.json.simple.JSONObject;

import util.LoggingUtils;
import util.SysLogger;

public class BoxInfoSynchronizer {
    /**
     * Parameter names in the request body; each key is joined to its value as key=value, and the
     * pairs are separated by '&'.
     */
    private static final String BOX_VERSION_TOKEN = "version";
    private static final String OPERATING_SYSTEM_NAME_TOKEN = "os";
    private static final String OPERATING_SYSTEM_VERSION_TOKEN = "osversion";

    private static final String HARDWARE_INFO = "hwinfo";
    private static final String TEAMVIEWER_ID = "teamviewer_id";

    private static final String MEMORY_SIZE = "memory";
    private static final String RESTART_TIME = "restart_schedule_time";
    private static final String RESTART_DAY = "restart_schedule_day";

    private static final String JAVA_VERSION = "java_version";
    
    private static final String MAC_ADDRESS = "mac_address";

    /**
     * Read on every getRequestString call, but it holds values captured when the BoxSystemInfo was
     * built.
     */
    private BoxSystemInfo systemInfo;

    public BoxInfoSynchronizer(BoxSystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }

    public void sendBoxInfo() {
        final URL webtoolURL = HttpRequestFacade.getWebtoolURL();
        if (webtoolURL == null) {
            return;
        }
        // The trace below logs only this body, without the box token prepended to it.
        String requestString = getRequestString();
        HttpPostConnector connector = new HttpPostConnector(webtoolURL,
                HttpPostConnector.getBoxToken() + "&" + "reqtype=playerInfo&"
                        + requestString);
        connector.post();

        SysLogger.trace("Send box INFO: " + requestString);
    }

    /**
     * Keys go out in a fixed order and only the values are encoded. A box with version 2.5 and OS
     * name "Mac OS X" starts "version=2.5&os=Mac+OS+X&...".
     */
    public String getRequestString() {
        StringBuilder sb = new StringBuilder();

        sb.append(BOX_VERSION_TOKEN);
        sb.append('=');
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
        sb.append(JAVA_VERSION);
        sb.append('=');
        sb.append(encode(systemInfo.getJava_version()));

        sb.append('&');
        sb.append(TEAMVIEWER_ID);
        sb.append('=');
        sb.append(encode(systemInfo.getTeamviewerID() + ""));

        sb.append('&');
        sb.append(HARDWARE_INFO);
        sb.append('=');
        // Hardware info is wrapped in a one-key JSON object such as {"hwinfo":"..."}, and the
        // whole JSON text is then URL-encoded as a single value.
        JSONObject obj = new JSONObject();
        obj.put(HARDWARE_INFO, systemInfo.getHardwareInformation());
        sb.append(encode(obj.toJSONString()));

        sb.append('&');
        sb.append(MEMORY_SIZE);
        sb.append('=');
        // Memory size and restart day are turned into text with String.valueOf, while the restart
        // time is passed on as returned.
        sb.append(encode(String.valueOf(Preference.getInstance().getMemorySize())));

        sb.append('&');
        sb.append(RESTART_TIME);
        sb.append('=');
        sb.append(encode(Preference.getInstance().getScheduleTime()));

        sb.append('&');
        sb.append(RESTART_DAY);
        sb.append('=');
        sb.append(encode(String.valueOf(Preference.getInstance().getScheduleday())));
        
        sb.append('&');
        sb.append(MAC_ADDRESS);
        sb.append('=');
        sb.append(encode(systemInfo.getMacAddress()));
        
        

        return sb.toString();
    }

    /**
     * URLEncoder throws NullPointerException on a null argument, which is caught here and yields
     * "0", so any null value is sent as "0". Other failures fall back to the unencoded value.
     */
    private String encode(String str) {
        SysLogger.info("Encode: " + str);
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LoggingUtils.log(Level.SEVERE, "Error in BoxInfoSynchronizer .encode(): " + e.getMessage(), e);
            return str;
        } catch (NullPointerException nl) {
            return "0";
        } catch (Exception e) {
            LoggingUtils.log(Level.SEVERE, "Error in BoxInfoSynchronizer .encode(): " + e.getMessage(), e);
            return str;
        }
    }

}
