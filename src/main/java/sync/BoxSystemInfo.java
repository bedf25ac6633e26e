/*
 * Gathers a one-time snapshot of the host in the constructor. It covers the box version, OS name
 * and version, Java version, hardware info from the platform factory, TeamViewer id and a MAC
 * address. The getters return the stored values without refreshing them; only the Java version can
 * be replaced afterwards, through its setter.
 */
package sync;

import java.net.NetworkInterface;
import java.util.Enumeration;

import model.Settings;

import platform.Platform;
import platform.PlatformObjectFactory;

public class BoxSystemInfo {
	/**
	 * Holds TeamViewerIDGrabber.TEAMVIEWER_ID_NOT_FOUND, which is 0, when no log file or id is
	 * found.
	 */
	private long teamviewerID;
	private double boxVersion;
	private String operatingSystemName;
	private String operatingSystemVersion;
	private String hardwareInformation;
	private String java_version;
	private String macAddress;
	public BoxSystemInfo() {
		initialize();
	}
	private void initialize() {
		this.boxVersion = Settings.VERSION;
		operatingSystemName = System.getProperty("os.name");
		operatingSystemVersion = System.getProperty("os.version");
		java_version = System.getProperty("java.version");
		hardwareInformation = PlatformObjectFactory.getInstance().getHardwareInfoFetcher()
										.fetchHardwareInfo();
		teamviewerID = new TeamViewerIDGrabber().getTeamViewerID();
		macAddress = fetchMacAddress();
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

	public String getJava_version() {
		return java_version;
	}

	public void setJava_version(String java_version) {
		this.java_version = java_version;
	}

	/**
	 * Interfaces without a hardware address are skipped. If none qualify, or the enumeration
	 * throws, the value collected so far is returned, which may be "".
	 */
	private String fetchMacAddress(){
		String returnString = "";
		try {
	        Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
	        while (networks.hasMoreElements()) {
	            NetworkInterface network = networks.nextElement();
	            byte[] mac = network.getHardwareAddress();
	            if (mac != null) {
	                StringBuilder sb = new StringBuilder();
	                for (int i = 0; i < mac.length; i++) {
	                    // Each byte becomes two uppercase hex digits joined by hyphens; %X treats
	                    // a byte as unsigned, so bytes 0x0A and -1 give "0A-FF".
	                    sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
	                }
	                // On Windows keep the first "eth" interface; elsewhere the last one found wins
	                if (Platform.getPlatform() == Platform.WINDOWS) {
						if (network.getName().contains("eth") && returnString.equals(""))
							returnString = sb.toString();
					} else {
						returnString = sb.toString();
					}
	            }
	        }
	        return returnString;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return returnString;
	}
	
	public String getMacAddress(){
		return macAddress;
	}
}
