/*
 * Links this player to the box named by the first parameter on a schedule. execute parses the
 * switch time, clears the swap folder and records the box ID and time in the link info file. It
 * then downloads that box's update zip into the swap folder, turns the linked CSV data into XML,
 * fetches every content file and reports the result to the portal. A failed download or a zip with
 * unsafe entries stops the run with false. The swap timer is armed last, with the parsed time.
 */
package cmd.commands;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import model.Container;
import model.Player;
import model.Playlist;
import model.PlaylistRecord;
import model.Preference;
import model.Settings;
import model.contents.Content;
import model.contents.ContentType;
import model.feature.FeatureDefinition;
import model.feature.FeatureDefinitionBuilder;

import net.HTTPDownloader;
import net.HttpPostConnector;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import util.PlayerUtilities;
import util.SysLogger;

public class LinkBoxCommand extends Command {
	/**
	 * Switch moment in epoch milliseconds; execute must set it before clearSwapFolder, which
	 * writes it into the link info file.
	 */
	private long time;
	
	public LinkBoxCommand(Command c) { 
		super(c.command,c.parameters);
	}

	@Override
	public boolean execute() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// parameters[1] must match yyyy-MM-dd HH:mm:ss in the default time zone; a bad,
			// missing or null value returns false before any file is touched.
			date = sdf.parse(parameters[1]);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		System.out.println("in milliseconds: " + date.getTime());
		time = date.getTime();
		
		clearSwapFolder();
		if (!downloadAndExtractZipFile()) {
			// nothing is linked, so the next start must not arm the swap from the link info file
			new File(Settings.LINK_INFO_TEXT).delete();
			return false;
		}
		parseCSVtoXML();
		// The timer is armed only after the swap folder and the XML files have been written, so it
		// never fires on a half-built set.
		Player.getInstance().getSwapContentTimerObject().setTimer(time);
		return true;
	}

	private boolean downloadAndExtractZipFile() {
		// The zip is taken from the portal folder of the box in parameters[0] and saved to the
		// local link resources file.
		String remoteFile = "https://www.player-portal.example/webtool/boxdata/" + parameters[0] + "/" + "updates_link.zip";
		boolean downloaded = HTTPDownloader.getInstance().download(remoteFile, Settings.LINK_RESOURCES_FILE_PATH);
		if (!downloaded){
			SysLogger.warn("Fails to get file: " + Settings.LINK_RESOURCES_FILE_PATH);
			return false;
		}
		File zipFile = new File(Settings.LINK_RESOURCES_FILE_PATH);
		File swapDir = new File(Settings.SWAP_DIRECTORY);
		// Nothing is unpacked unless every entry passes the check, so one bad entry leaves the
		// just-cleared swap folder empty.
		if (entriesStayInside(zipFile, swapDir)) {
			PlayerUtilities.unzip(zipFile, swapDir);
			return true;
		} else {
			SysLogger.warn("Zip entries outside target folder, not extracting: " + Settings.LINK_RESOURCES_FILE_PATH);
			return false;
		}
	}

	/**
	 * Resolves each entry name against dir and requires the canonical result to start with dir's
	 * canonical path; an unreadable zip also gives false. With base /data/swap/, the entry ../x
	 * becomes /data/x/ and fails. Because the base ends in a separator, a sibling such as
	 * /data/swap2/ fails too.
	 */
	private static boolean entriesStayInside(File zip, File dir) {
		try (ZipFile zf = new ZipFile(zip)) {
			String base = dir.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				String target = new File(dir, entries.nextElement().getName()).getCanonicalPath() + File.separator;
				if (!target.startsWith(base)) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Deletes and recreates the swap folder (mkdir makes only the last level), then writes the
	 * link info file as box ID, space, time; ID 7 and time 5000 give "7 5000". Failures are only
	 * printed.
	 */
	private void clearSwapFolder() {
		try {
			FileUtils.deleteDirectory(new File(Settings.SWAP_DIRECTORY));
		} catch (IOException e) {
			e.printStackTrace();
		}
		File dir = new File(Settings.SWAP_DIRECTORY);
		dir.mkdir();
		try {
			FileUtils.writeStringToFile(new File(Settings.LINK_INFO_TEXT), parameters[0] + " " + time);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Indexes contents and containers by ID, where a repeated ID keeps the last row. Each record
	 * is attached to every playlist whose ID matches. The results are saved as XML, each content
	 * file is downloaded, the optional extras are copied, and the download outcome is passed to
	 * sendData.
	 */
	private void parseCSVtoXML() {
		Map<Integer, Content> contents = new HashMap<>();
		Map<Integer, Container> containers = new HashMap<>();
		List<Playlist> playlists = Playlist.getPlaylistFromCSVFile(Settings.LINK_PLAYLISTS_CSV);
		List<PlaylistRecord> playlistRecordListFromCSVFile = PlaylistRecord.getPlaylistRecordListFromCSVFile(Settings.LINK_PLAYLIST_RECORDS_CSV);
		for (Content c : Content.getContentListFromCSVFile(Settings.LINK_CONTENTS_CSV, false)){
			contents.put(c.getId(), c);
		}
		for (Container c : Container.getContainerListFromCSVFile(Settings.LINK_CONTAINERS_CSV)){
			containers.put(c.getId(), c);
		}
		for (PlaylistRecord r : playlistRecordListFromCSVFile){
			for (Playlist pl : playlists){
				if (r.getPlaylistID() == pl.getId()){
					pl.addRecord(r);
				}
			}
		}
		// All CSV data is already in memory before the link resources directory is deleted and
		// rebuilt; failed XML saves below are only logged.
		try {
			FileUtils.deleteDirectory(new File(Settings.LINK_RESOURCES_DIRECTORY));
		} catch (IOException e) {
			e.printStackTrace();
		}
		File linkResourcesFolder = new File(Settings.LINK_RESOURCES_DIRECTORY);
		linkResourcesFolder.mkdir();
		File dir = new File(Settings.LINK_XML_FOLDER);
		dir.mkdir();
		if (!PlayerUtilities.saveObjectToXMLFile(Settings.LINK_CONTAINERS_XML, containers))
			SysLogger.warn("Fail to saveObjectToXMLFile: " + Settings.LINK_CONTAINERS_XML);
		if (!PlayerUtilities.saveObjectToXMLFile(Settings.LINK_CONTENTS_XML, contents))
			SysLogger.warn("Fail to saveObjectToXMLFile: " + Settings.LINK_CONTENTS_XML);
		if (!PlayerUtilities.saveObjectToXMLFile(Settings.LINK_PLAYLISTS_XML, playlists))
			SysLogger.warn("Fail to saveObjectToXMLFile: " + Settings.LINK_PLAYLISTS_XML);
		
		// Each content ends up in exactly one place: its ID in jsonContentlist if downloaded, its
		// remote path in list if not.
		List<Integer> jsonContentlist = new ArrayList<Integer>();
        JSONArray list = new JSONArray();
        for (Content c : contents.values()){
        	String remotePath = c.getRemotePath();
        	boolean ret = false;
        	int tryCnt = 1;
        	String localPath = c.getScheduleLinkContentPath();
        	File folder = new File(c.getType().getScheduleLinkContentPath());
    		if (!folder.exists()) {
    			folder.mkdir();
    		}
    		// media player 11 gets videos under a temporary name first
    		if (Preference.getInstance().getMediaPlayer() == Preference.MEDIA_PLAYER_WINDOWS && c.getType() == ContentType.VIDEO){
	        	localPath = localPath + Player.VIDEOFILESUFFIX;
	        }
            // tryCnt-- > 0 runs the body tryCnt times, so a start value of 1 means one attempt.
            while (tryCnt-- > 0){
            	ret = HTTPDownloader.getInstance().download(remotePath, localPath);
            	if (ret){
            		break;
            	}
            }
            if (ret){
            	jsonContentlist.add(c.getId());
            	c.setHasUpdate(false);
            } else {
                SysLogger.err("Fails to download file 3 times: " + c.getLocalPath());
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("contentpath", c.getRemotePath());
                list.add(c.getRemotePath());
            }
        }
        
        
        // The feature definition and the weather XML are optional: each step runs only if its
        // source file exists, and a null definition is skipped.
        File linkFeatureFile = new File(Settings.LINK_FEATURE_DEFINITION_CSV);
		if (linkFeatureFile.exists()) {
			FeatureDefinition t = new FeatureDefinitionBuilder().buildFromCSVForNewContent(Settings.LINK_FEATURE_DEFINITION_CSV);
			if (t != null) {
				t.printAll();
				System.out.println("save csv to xml\n");
				PlayerUtilities.saveObjectToXMLFile(Settings.LINK_FEATURE_DEF_XML, t);
			}
		}
		File downloadedWeatherXML = new File(Settings.LINK_RESOURCES_WEATHER_XML_DIRECTORY);
		if (downloadedWeatherXML.exists()) {
			try {
				FileUtils.copyFile(downloadedWeatherXML, new File(Settings.LINK_WEATHER_XML));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
        sendData(jsonContentlist, contents, list.toString());
	}
	
	/**
	 * Picks the report by comparing counts. With 4 of 5 downloaded, it logs "4 / 5" and posts a
	 * playerException warning. Equal counts, including zero contents, post boxlink_scheduled with
	 * parameters[0] as master box. Errors other than a malformed URL are swallowed silently.
	 */
	private void sendData(List<Integer> jsonContentlist, Map<Integer, Content> contents, String param) {
		// The failed paths are sent as the URL-encoded JSON array text inside the request body.
		if (jsonContentlist.size() != contents.size()){
            SysLogger.warn("Fails to download all contents. " + jsonContentlist.size() + " / " + contents.size());
			try {
	            HttpPostConnector c = new HttpPostConnector(new URL("https://www.player-portal.example/webtool/playerupdate.php"),
	                    HttpPostConnector.getBoxToken()
	                            + "&reqtype=playerException&level=Warning" + "&LogTitle=imagedownloadFailed-" + URLEncoder.encode(param, "UTF-8"));
				c.post();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e){
			}
		} else {
			try {
				HttpPostConnector c = new HttpPostConnector(new URL("https://www.player-portal.example/webtool/playerupdate.php"),
	                    HttpPostConnector.getBoxToken()
	                            + "&reqtype=boxlink_scheduled" + "&masterboxid=" + parameters[0]);
		        c.post();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e){
			}
		}	
	}
}
