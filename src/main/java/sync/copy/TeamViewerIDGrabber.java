/*
 * Finds the TeamViewer ID by reading a TeamViewer log file. getTeamViewerFile builds a
 * platform-specific path for each version from 10 down to 3 and takes the first file that exists.
 * parseTeamViewerID then pulls the first number after "ID:" from it. If either step comes up
 * empty, the result is 0.
 */
package sync.copy;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.Platform;

import util.PlayerUtilities;

public class TeamViewerIDGrabber {

  public static final int TEAMVIEWER_ID_NOT_FOUND = 0;

  private static final int MIN_TEAMVIEWER_VERSION = 3;
  private static final int MAX_TEAMVIEWER_VERSION = 10;

  public long getTeamViewerID() {

    File teamViewerFile = getTeamViewerFile();
    if (teamViewerFile != null) {
      return parseTeamViewerID(teamViewerFile);
    } else {
      return TEAMVIEWER_ID_NOT_FOUND;
    }

  }

  private String getTeamViewerFileName(final int version) {
    if (Platform.getPlatform() == Platform.MAC) {
      return getTeamViewerFileNameMac(version);
    } else if (Platform.getPlatform() == Platform.LINUX) {
      return getTeamViewerFileNameLinux(version);
    } else {
      return getTeamViewerFileNameWindows(version);
    }
  }

  // No log file lookup on Windows; the returned path is a placeholder
  private String getTeamViewerFileNameWindows(final int version) {
    return "0";
  }

  private String getTeamViewerFileNameMac(final int version) {
    String userHome = System.getProperty("user.home");

    return userHome + "/Library/Logs/TeamViewer/" + "TeamViewer" + version + "_Logfile.log";
  }

  private File getTeamViewerFile() {

    // Counting down makes the highest version with a log win: if logs for versions 8 and 5 both
    // exist, the version 8 file is read.
    for (int i = MAX_TEAMVIEWER_VERSION; i >= MIN_TEAMVIEWER_VERSION; i--) {
      File tvFile = new File(getTeamViewerFileName(i));
      if (tvFile.exists()) {
        return tvFile;
      }
    }

    return null;
  }

  private String getTeamViewerFileNameLinux(final int version) {

    String userHome = System.getProperty("user.home");
    String userName = System.getProperty("user.name");

    // For version 9 this gives ~/.teamviewer/9/dosdevices/c:/users/<user>/Application
    // Data/TeamViewer/TeamViewer9_Logfile.log, with the version used both as a directory and in
    // the file name.
    String fileName = userHome + "/.teamviewer" + "/" + version + "/dosdevices/c:/users/"
        + userName + "/Application Data/TeamViewer/" + "TeamViewer" + version + "_Logfile.log";

    return fileName;
  }

  private long parseTeamViewerID(final File fileName) {
    String content = PlayerUtilities.getStringFromFile(fileName.getPath());

    // Matches "ID:", optional whitespace, then digits; a line such as ID: 123456789 yields
    // 123456789, and only the first match in the file counts.
    Pattern p = Pattern.compile("ID:\\s*(\\d+)");
    Matcher matcher = p.matcher(content);

    if (matcher.find()) {
      return Long.parseLong(matcher.group(1));
    }

    return TEAMVIEWER_ID_NOT_FOUND;
  }

}
