package platform;

/**
 * Use this class to determine the current platform we are running on.
 */
public enum Platform {

	WINDOWS, MAC, LINUX, OTHER;

	/**
	 * One-time static initialisation of platform type. Cached for use
	 * in getPlatform() for the lifetime of the class.
	 */
	private static Platform type = getPlatformHelp();

	/**
	 * This is for one-time static initialisation of the value for platform type.
	 * Subsequent calls to getPlatform() use the cached value.
	 */
	private static Platform getPlatformHelp() {
		// Throws NullPointerException if the os.name property is absent; matching is
		// case-sensitive and first match wins, so Windows is tested before Linux and Mac.
		String os = System.getProperty("os.name");
		if (os.contains("Windows")) {
            return Platform.WINDOWS;
        } else if (os.contains("Linux")) {
            return Platform.LINUX;
        } else if (os.contains("Mac")) {
            return Platform.MAC;
        }
		// Any OS not matched above, which leaves PlatformObjectFactory.getInstance() returning
		// null.
		return Platform.OTHER;
	}

	/**
	 * @return The current Platform we are running on
	 */
	public static Platform getPlatform() {
		return type;
	}


	/**
	 * @return true if the OS is Windows with a version other than 5.1 (XP)
	 */
	public static boolean isWin7() {
		// Reads the properties on every call instead of using the cached type.
		String osName = System.getProperty("os.name");
		String osVer = System.getProperty("os.version");
		// Any Windows version string not containing "5.1" counts as true, so Vista, 8 and 10 all
		// return true here.
		if (osName.contains("Windows") && !osVer.contains("5.1")) {
			return true;
		}
		return false;
	}
	

	/**
	 * @return 64 if the OS architecture is 64 bit, 32 otherwise
	 */
	public static int Architecture() {
		String arc = System.getProperty("os.arch");
		// Substring test, so "amd64", "x86_64" and "aarch64" all give 64; anything else, such as
		// "x86", gives 32.
		boolean is64bit = (arc.indexOf("64") != -1);
		return is64bit ? 64 : 32;
	}

}
