/*
 * Collects the ids of updated playlists, contents, containers and playlist records into one JSON
 * object keyed by category. send then posts its JSON text as the "updatedContents" field on a
 * background thread. Null or empty id lists add no key, and a second call for the same category
 * replaces the earlier list.
 */
package sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Container;
import model.Playlist;
import model.PlaylistRecord;
import model.contents.Content;

import net.HttpRequestFacade;

import org.json.simple.JSONObject;

public class PlayerUpdateSynchronizer {

    private JSONObject data = new JSONObject();

    @SuppressWarnings("unchecked")
    private void put(String key, List<Integer> list) {
        // Skipping empty lists keeps categories with no updates out of the JSON entirely, so an
        // object with nothing added serialises as {}.
        if (list == null || list.size() <= 0) {
            return;
        }
        data.put(key, list);
    }

    public void addPlaylistIDs(List<Playlist> playlists) {
        List<Integer> playlistIDs = new ArrayList<Integer>();
        for (Playlist p : playlists) {
            playlistIDs.add(p.getId());
        }
        put("Playlist", playlistIDs);
    }

    public void addContentIDs(List<Content> contents) {
        List<Integer> contentIDs = new ArrayList<Integer>();
        for (Content c : contents) {
            contentIDs.add(c.getId());
        }
        // Contents with ids 4 and 9 add the entry "Content":[4,9] to the sent JSON.
        put("Content", contentIDs);
    }

    public void addContainerIDs(List<Container> containers) {
        List<Integer> containerIDs = new ArrayList<Integer>();
        for (Container c : containers) {
            containerIDs.add(c.getId());
        }
        put("Container", containerIDs);
    }

    public void addPlaylistRecordIDs(List<PlaylistRecord> records) {
        List<Integer> recordIDs = new ArrayList<Integer>();
        for (PlaylistRecord record : records) {
            recordIDs.add(record.getId());
        }
        put("PlaylistRecord", recordIDs);
    }

    @Override
    public String toString() {
        return data.toJSONString();
    }

    private String getEncodedString() {
        return data.toJSONString();
    }

    public void send() {
    	Thread synchronizerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> data = new HashMap<>();
				// The JSON text is produced when the thread runs, not at the moment send is
				// called.
				data.put("updatedContents", getEncodedString());
				HttpRequestFacade.sendToPlayerUpdatePage(data);
			}
    	});
    	synchronizerThread.setName("Player update synchronizer thread");
    	synchronizerThread.start();
    }
}
