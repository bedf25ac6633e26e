/*
 * Holds the player's global configuration as static fields: a version number, an operating-system
 * label set at run time, remote endpoints, mail and FTP settings, and a tree of relative file
 * paths for local resources and for a linked "swap" copy of them. Every path is built by joining a
 * few base directories with File.separator, so each one uses the host's native separator. OS and
 * isRestart are the only non-final fields. OS stays null until setOS runs. Nothing is instance
 * state, so all callers share the same values.
 */
package model;

import java.io.File;

public class Settings {

	public static final double VERSION = 13.26;

	public static final String OSSETUP = "32 Bit";
	/**
	 * Null until setOS is called, so any code that reads it before then sees null rather than a
	 * label.
	 */
	public static String OS;

	/**
	 * Reads the JVM's os.name property once. Any name starting with "Windows", such as "Windows
	 * 10", collapses to plain "Windows", while other systems keep the full name unchanged, for
	 * example "Linux" or "Mac OS X". Calling it again simply recomputes the same value.
	 */
	public static void setOS() {
		if (System.getProperty("os.name").startsWith("Windows")) {
			OS = "Windows";
		} else {
			OS = System.getProperty("os.name");
		}
	}

	public static final String PLAYER_EXECUTABLE = "dmbplayer.jar";

	public static final String LAN_DOMAIN = "https://192.168.0.206";
	public static final String DMB_DOMAIN = "https://www.signage-vendor.example";

	public static final String UPDATE_CHECKER_URL = DMB_DOMAIN + "/webtool/playerupdate.php";
	public static final String UNOAPP_LOGO_PATH = "https://images.asset-host.example/boxdata/asset3889/images/brand_logo1.png";
	public static final String POST_EXCEPTION_URL = "http://www.demo.partner-portal.example/webtool/playerexception.php";
	public static final String POST_PRODUCTION_URL = "http://www.demo.partner-portal.example/webtool/imageConvertToProduction.php";

	public static final String UPDATE_CHECKER_URL_TOKEN = "UPDATE_TOKEN_PLACEHOLDER";

	/**
	 * Relative and ending in a separator, so child names can be appended directly, and the result
	 * resolves against the process working directory when opened as a File. For example, on Linux
	 * RESOURCES_DIRECTORY + "xml" + "/" gives "resources/xml/".
	 */
	public static final String RESOURCES_DIRECTORY = "resources" + File.separator;
	public static final String APP_IMAGE_DIRECTORY = "app_image" + File.separator;
	public static final String GREEN_CHECK = APP_IMAGE_DIRECTORY + "green_check.png";
	public static final String RED_DOT = APP_IMAGE_DIRECTORY + "red_dot.png";

	public static final String UPDATE_RESOURCE_FILE = RESOURCES_DIRECTORY + "update" + File.separator;

	public static final String IMAGE_DIRECTORY = RESOURCES_DIRECTORY + "images" + File.separator;
	public static final String VIDEO_DIRECTORY = RESOURCES_DIRECTORY + "videos" + File.separator;
	public static final String BROWSER_DIRECTORY = RESOURCES_DIRECTORY + "videos" + File.separator;
	public static final String HTML_DIRECTORY = RESOURCES_DIRECTORY + "html" + File.separator;

	public static final String UPDATE_DIRECTORY = RESOURCES_DIRECTORY + "update" + File.separator;

	public static final String CSV_DIRECTORY = RESOURCES_DIRECTORY + "csv" + File.separator;
	/**
	 * Unlike the other directories, this one sits beside the resources folder rather than inside
	 * it, giving "logs/" on Linux or "logs\" on Windows.
	 */
	public static final String LOG_DIRECTORY = "logs" + File.separator;
	public static final String XML_DIRECTORY = RESOURCES_DIRECTORY + "xml" + File.separator;

	public static final String CMD_DIRECTORY = RESOURCES_DIRECTORY + "cmds" + File.separator;
	public static final String SQL_DIRECTORY = RESOURCES_DIRECTORY + "sql" + File.separator;
	public static final String TEST_DIRECTORY = RESOURCES_DIRECTORY + "test" + File.separator;
	public static final String SCRIPT_DIRECTORY = RESOURCES_DIRECTORY + "scripts" + File.separator;
	public static final String BACKUP_DIRECTORY = RESOURCES_DIRECTORY + "backup" + File.separator;

	/**
	 * Full relative paths to the working XML files. For example, on Windows this one resolves to
	 * "resources\xml\containers.xml".
	 */
	public static final String CONTAINERS_XML = XML_DIRECTORY + "containers.xml";
	public static final String LAYOUT_XML = XML_DIRECTORY + "layout.xml";
	public static final String CONTENTS_XML = XML_DIRECTORY + "contents.xml";
	public static final String PLAYLISTS_XML = XML_DIRECTORY + "playlists.xml";
	public static final String PREFERENCES_XML = XML_DIRECTORY + "preferences.xml";
	public static final String COMMANDS_XML = XML_DIRECTORY + "commands.xml";

	public static final String INVENTORY_XML = XML_DIRECTORY + "inventory.xml";
	public static final String INVENTORY_DEF_XML = XML_DIRECTORY + "inventory_def.xml";
	public static final String FEATURE_DEF_XML = XML_DIRECTORY + "feature_def.xml";
	public static final String FEATURE_DEF_XML_TEST = XML_DIRECTORY + "feature_def_test.xml";
	public static final String FEATURE_XML = XML_DIRECTORY + "feature.xml";
	public static final String WEATHER_XML = XML_DIRECTORY + "weather.xml";

	/**
	 * Backup copies of four of the XML files (containers, contents, playlists, preferences) keep
	 * the same file names but live under the backup directory.
	 */
	public static final String BK_CONTAINERS_XML = BACKUP_DIRECTORY + "containers.xml";
	public static final String BK_CONTENTS_XML = BACKUP_DIRECTORY + "contents.xml";
	public static final String BK_PLAYLISTS_XML = BACKUP_DIRECTORY + "playlists.xml";
	public static final String BK_PREFERENCES_XML = BACKUP_DIRECTORY + "preferences.xml";

	/**
	 * Bare file names with no directory, kept separate so the same name can be used on its own.
	 * The full paths below prepend CSV_DIRECTORY, e.g. "resources/csv/container.csv".
	 */
	public static final String CONTAINERS_CSV_NAME = "container.csv";
	public static final String CONTENTS_CSV_NAME = "content.csv";
	public static final String PLAYLISTS_CSV_NAME = "playlist.csv";
	public static final String PLAYLIST_RECORDS_CSV_NAME = "playlist_record.csv";
	public static final String PLAYLIST_PAGE_CSV_NAME = "page.csv";
	public static final String INVENTORY_CSV_NAME = "inventory.csv";
	public static final String INVENTORY_DEF_CSV_NAME = "inventory_definition.csv";
	public static final String FEATURE_DEF_CSV_NAME = "feature_definition.csv";

	public static final String CONTAINERS_CSV = CSV_DIRECTORY + CONTAINERS_CSV_NAME;
	public static final String CONTENTS_CSV = CSV_DIRECTORY + CONTENTS_CSV_NAME;
	public static final String PLAYLISTS_CSV = CSV_DIRECTORY + PLAYLISTS_CSV_NAME;
	public static final String PLAYLIST_RECORDS_CSV = CSV_DIRECTORY + PLAYLIST_RECORDS_CSV_NAME;
	public static final String PLAYLIST_PAGE_CSV = CSV_DIRECTORY + PLAYLIST_PAGE_CSV_NAME;
	public static final String INVENTORY_CSV = CSV_DIRECTORY + INVENTORY_CSV_NAME;
	public static final String INVENTORY_DEF_CSV = CSV_DIRECTORY + INVENTORY_DEF_CSV_NAME;
	public static final String FEATURE_DEF_CSV = CSV_DIRECTORY + FEATURE_DEF_CSV_NAME;

	public static final String RESOURCES_FILENAME = "resources.zip";
	public static final String REPLY_TO_FILENAME = CMD_DIRECTORY + "request.sent";

	public static final String WEBTOOL_FTP_HOST = "ftp.signage-vendor.example";
	public static final String WEBTOOL_FTP_USERNAME = "player@signage-vendor.example";
	public static final String WEBTOOL_FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";

	public static final String AUTOBOX_FTP_HOST = "ftp.signage-vendor.example";
	public static final String AUTOBOX_FTP_USERNAME = "player1@signage-vendor.example";
	public static final String AUTOBOX_FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";

	public static final String REAL_ESTATE_FTP_HOST = "ftp.realty-vendor.example";
	public static final String REAL_ESTATE_FTP_USERNAME = "player@realty-vendor.example";
	public static final String REAL_ESTATE_FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";
	public static final String REAL_ESTATE_DOMAIN = "https://www.realty-vendor.example";

	public static final String SMTP_HOST = "smtp.mail-relay.example";
	public static final String SMTP_PORT = "25";
	public static final String SMTP_USER = "player@mail-relay.example";
	public static final String TO_USER = "player@menu-vendor.example";
	public static final String From_USER = "player@menu-vendor.example";
	public static final String SMTP_PASSWORD = "SMTP_PASSWORD_PLACEHOLDER";

	/**
	 * Mutable shared flag that starts false. It is a plain static with no synchronization here, so
	 * every reader sees whatever was last written.
	 */
	public static boolean isRestart = false;

	// Config and Resources
	public static final String CMYKProperties = RESOURCES_DIRECTORY + "cmyktrack.properties";
	// Logging configuration
	public static final String LOGGING_CONFIG = RESOURCES_DIRECTORY + "log.cfg";

	/**
	 * These paths use the qualified form Settings.RESOURCES_DIRECTORY. Java allows a qualified
	 * reference to a static field declared further down, which would then read null and give
	 * "nullrestart_time.txt". Keep these declarations below the base directories they use.
	 */
	public static final String RESTART_TIME_TXT = Settings.RESOURCES_DIRECTORY + "restart_time.txt";
	public static final String UPDATE_TIME_TXT = Settings.RESOURCES_DIRECTORY + "update_time.txt";
	public static final String LOCAL_LOGO_PATH_FOR_DIAGNOSTIC = IMAGE_DIRECTORY + "logo.png";

	// Linked Path
	public static final String SWAP_DIRECTORY = Settings.RESOURCES_DIRECTORY + "swap" + File.separator;
	public static final String LINK_INFO_TEXT = SWAP_DIRECTORY + "info.txt";
	// linked box init
	public static final String LINK_RESOURCES_FILE = "updates_link.zip";
	/**
	 * The linked tree copies the local layout inside the swap directory, so on Linux the CSV
	 * folder becomes "resources/swap/resources/csv/".
	 */
	public static final String LINK_RESOURCES_DIRECTORY = SWAP_DIRECTORY + "resources" + File.separator;
	public static final String LINK_RESOURCES_CSV_DIRECTORY = LINK_RESOURCES_DIRECTORY + "csv" + File.separator;
	public static final String LINK_RESOURCES_XML_DIRECTORY = LINK_RESOURCES_DIRECTORY + "xml" + File.separator;
	public static final String LINK_RESOURCES_WEATHER_XML_DIRECTORY = LINK_RESOURCES_XML_DIRECTORY + "weather.xml";
	/**
	 * Repeats the same file name as LINK_RESOURCES_FILE as a literal instead of referencing it, so
	 * a rename has to change both.
	 */
	public static final String LINK_RESOURCES_FILE_PATH = SWAP_DIRECTORY + "updates_link.zip";

	/**
	 * Builds the same string as LINK_RESOURCES_XML_DIRECTORY. The three linked XML paths below are
	 * resolved from this folder.
	 */
	public static final String LINK_XML_FOLDER = LINK_RESOURCES_DIRECTORY + "xml" + File.separator;
	public static final String LINK_CONTAINERS_XML = LINK_XML_FOLDER + "containers.xml";
	public static final String LINK_CONTENTS_XML = LINK_XML_FOLDER + "contents.xml";
	public static final String LINK_PLAYLISTS_XML = LINK_XML_FOLDER + "playlists.xml";

	/**
	 * The linked CSV file names are literals that match the *_CSV_NAME constants above. Changing
	 * one of those names does not update these paths.
	 */
	public static final String LINK_CONTAINERS_CSV = LINK_RESOURCES_CSV_DIRECTORY + "container.csv";
	public static final String LINK_CONTENTS_CSV = LINK_RESOURCES_CSV_DIRECTORY + "content.csv";
	public static final String LINK_PLAYLISTS_CSV = LINK_RESOURCES_CSV_DIRECTORY + "playlist.csv";
	public static final String LINK_PLAYLIST_RECORDS_CSV = LINK_RESOURCES_CSV_DIRECTORY + "playlist_record.csv";
	public static final String LINK_FEATURE_DEFINITION_CSV = LINK_RESOURCES_CSV_DIRECTORY + "feature_definition.csv";

	public static final String LINK_FEATURE_DEF_XML = LINK_XML_FOLDER + "feature_def.xml";
	public static final String LINK_WEATHER_XML = LINK_XML_FOLDER + "weather.xml";
	public static final String LINK_PREFERENCES_XML = LINK_XML_FOLDER + "preferences.xml";

	/**
	 * Linked media folders that correspond to the local image, video and HTML directories, placed
	 * under the swap resources directory.
	 */
	public static final String LINK_IMAGE_DIRECTORY = LINK_RESOURCES_DIRECTORY + "images" + File.separator;
	public static final String LINK_VIDEO_DIRECTORY = LINK_RESOURCES_DIRECTORY + "videos" + File.separator;
	public static final String LINK_HTML_DIRECTORY = LINK_RESOURCES_DIRECTORY + "html" + File.separator;

}
