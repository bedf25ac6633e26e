/*
 * Finds a TeamViewer log file by probing versions 11 down to 3 under a platform-specific path,
 * taking the first file that exists, and extracts the TeamViewer id from its text. Two regular
 * expressions are tried in turn. 0 is returned when no file is found or when neither expression
 * yields a non-zero id.
 */
package sync;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.Platform;

import util.PlayerUtilities;
import util.SysLogger;

public class TeamViewerIDGrabber {

    public static final int TEAMVIEWER_ID_NOT_FOUND = 0;
    private static final int MIN_TEAMVIEWER_VERSION = 3;
    private static final int MAX_TEAMVIEWER_VERSION = 11;

    public long getTeamViewerID() {
        final File teamViewerFile = getTeamViewerFile();
        if (teamViewerFile != null) {
            return parseTeamViewerID(teamViewerFile);
        }
        return TEAMVIEWER_ID_NOT_FOUND;
    }

    /**
     * Any platform other than Mac and Linux is treated as Windows.
     */
    private String getTeamViewerFileName(final int version) {
        if (Platform.getPlatform() == Platform.MAC) {
            return getTeamViewerFileNameMac(version);
        } else if (Platform.getPlatform() == Platform.LINUX) {
            return getTeamViewerFileNameLinux(version);
        } else {
            return getTeamViewerFileNameWindows(version);
        }
    }

    /**
     * Version 11 is first looked for directly in the TeamViewer folder, then, like older versions,
     * in a "Version<n>" subfolder. When neither exists, "0" is returned, and getTeamViewerFile
     * probes it as a relative file name.
     */
    private String getTeamViewerFileNameWindows(final int version) {
        String fileName = "";

        if (version == 11) {
            fileName = "C:/Program Files (x86)/TeamViewer/TeamViewer" + version + "_Logfile.log";

            if ((new File(fileName)).exists()) {
                return fileName;
            }

        }

        fileName = "C:/Program Files (x86)/TeamViewer/Version" + version + "/TeamViewer" + version + "_Logfile.log";

        if ((new File(fileName)).exists()) {
            return fileName;
        }
        return "0";
    }

    private String getTeamViewerFileNameMac(final int version) {
        final String userHome = System.getProperty("user.home");
        return userHome + "/Library/Logs/TeamViewer/" + "TeamViewer" + version + "_Logfile.log";
    }

    /**
     * Going from the highest version down means the newest installed log wins when several exist.
     */
    private File getTeamViewerFile() {
        for (int i = MAX_TEAMVIEWER_VERSION; i >= MIN_TEAMVIEWER_VERSION; i--) {
            File tvFile = new File(getTeamViewerFileName(i));
            if (tvFile.exists()) {
                SysLogger.info("Teamviewer version: " + i);
                return tvFile;
            }
        }
        return null;
    }

    /**
     * Version 11 has no number in its folder name; version 10, for example, maps to
     * /opt/teamviewer10/logfiles/TeamViewer10_Logfile.log.
     */
    private String getTeamViewerFileNameLinux(final int version) {
        String fileName = null;
        if (version == 11) {
            fileName = "/opt/teamviewer/logfiles/TeamViewer11_Logfile.log";
        } else {
            fileName = "/opt/teamviewer" + version + "/logfiles/TeamViewer" + version + "_Logfile.log";
        }
        return fileName;
    }

    private long parseTeamViewerID(final File fileName) {

        String content = PlayerUtilities.getStringFromFile(fileName.getPath());
        Pattern p = Pattern.compile("ID:\\s*(\\d+)");
        Matcher matcher = p.matcher(content);
        // A line such as "ID: 123456789" yields 123456789. A parsed 0 falls through to the session
        // pattern as if nothing had matched.
        if (matcher.find()) {
            long id = Long.parseLong(matcher.group(1));

            if (id != 0) {
                return id;
            }
        }

        String c = PlayerUtilities.getStringFromFile(fileName.getPath());
        // The greedy ".*" makes this take the last "id=" followed by digits that comes after
        // "Session" on the same line.
        Pattern pattern = Pattern.compile("Session().*id=(\\d+)");
        Matcher m = pattern.matcher(c);
        if (m.find()) {
            // group 1 is the empty "()" after "Session", so the id is group 2
            return Long.parseLong(m.group(2));
        }
        return TEAMVIEWER_ID_NOT_FOUND;
    }
}
