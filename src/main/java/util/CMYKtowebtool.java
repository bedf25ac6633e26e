/*
 * Keeps one shared instance that stores string settings in the properties file at
 * Settings.CMYKProperties, and handles CMYK images by asking the server to convert them. Writes
 * change the in-memory Properties and then write the whole set to the file; reads reload the file
 * into that same object first. The conversion path posts the content id on a background thread,
 * logs it, then deletes the content.
 */
package util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import model.Settings;
import model.contents.Content;

import net.HttpRequestFacade;

//singleton
public class CMYKtowebtool {

	/**
	 * Volatile so the double-checked lock in getInstance hands other threads a fully built object.
	 */
	private static volatile CMYKtowebtool _instance = null;
	private Properties prop = new Properties();

	private CMYKtowebtool() {

	}

	public static CMYKtowebtool getInstance() {
		if (_instance == null) {
			synchronized (CMYKtowebtool.class) {
				if (_instance == null) {
					_instance = new CMYKtowebtool();
				}
			}
		}
		return _instance;
	}

	public void SendRequestToServerToConvert(Content content) {
		if (content == null) {
			return;
		}
		// The id is read before delete, so the thread needs only the int, not the content.
		final int imageid = content.getId();
		Thread notificationThread = new Thread(new Runnable() {
			@Override
			public void run() {

				HttpRequestFacade.PostToConvertImage(imageid);

			}
		});
		notificationThread.setName("Invalid Image Format Notification Thread");
		notificationThread.start();

		SysLogger.err("get a CMYK image, CID: " + imageid);

		// Deletion does not wait for the post to finish.
		content.delete();


	}

	public Properties getProp() {
		return prop;
	}

	public void setProp(Properties prop) {
		this.prop = prop;
	}

	public void setValue(String key, String value) {
		getProp().setProperty(key, value);
		save();
	}

	public String getValue(String key) {
		load();
		return getProp().getProperty(key);
	}

	public void removeValue(String key) {
		getProp().remove(key);
		save();
	}

	public boolean isExists(String key) {
		load();
		return prop.containsKey(key);
	}

	public void save() {
		try (FileOutputStream out = new FileOutputStream((Settings.CMYKProperties))) {
			prop.store(out, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Loading adds the file's entries on top of memory, so keys missing from the file but still
	 * held in memory are kept.
	 */
	public void load() {
		try (FileInputStream in = new FileInputStream(Settings.CMYKProperties)) {
			prop.load(in);
		} catch (Exception e) {

		}
	}

	public static void main(String[] args) {
		CMYKtowebtool obj = CMYKtowebtool.getInstance();
		obj.setValue("name3", "sample");
		obj.setValue("name2", "sample");
		System.out.println(obj.isExists("name"));
	}

}
