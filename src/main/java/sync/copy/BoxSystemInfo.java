/*
 * Captures the box version, operating system name and version, hardware description and TeamViewer
 * ID once, in the constructor, and serves them through read-only getters. Later calls therefore
 * see the values as they were at construction.
 */
package sync.copy;

import model.Settings;

import platform.PlatformObjectFactory;

public class BoxSystemInfo {

  private long teamviewerID;
  private double boxVersion;
  private String operatingSystemName;
  private String operatingSystemVersion;
  private String hardwareInformation;

  public BoxSystemInfo() {
    initialize();
  }

  private void initialize() {

    boxVersion = Settings.VERSION;
    operatingSystemName = System.getProperty("os.name");
    operatingSystemVersion = System.getProperty("os.version");
    hardwareInformation = PlatformObjectFactory.getInstance().getHardwareInfoFetcher()
        .fetchHardwareInfo();
    // Holds 0 when no TeamViewer log file, or no ID inside one, is found.
    teamviewerID = new TeamViewerIDGrabber().getTeamViewerID();

  }

  public long getTeamviewerID() {
    return teamviewerID;
  }

  public double getBoxVersion() {
    return boxVersion;
  }

  public String getOperatingSystemName() {
    return operatingSystemName;
  }

  public String getOperatingSystemVersion() {
    return operatingSystemVersion;
  }
  
  public String getHardwareInformation() {
    return hardwareInformation;
  }

}
