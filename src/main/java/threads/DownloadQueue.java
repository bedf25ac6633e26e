/*
 * Downloads updated content files one at a time on a single worker and reports finished IDs to the
 * server. addTask, callable from any thread, queues content that has an update and wakes the
 * worker. run downloads each item to its local path, counts failures per remote path and re-queues
 * failed items until FAIL_LIMIT, where a service ticket is raised instead. When the queue drains,
 * the IDs downloaded since the last drain are sent as a JSON contents list and the worker waits.
 */
package threads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.logging.Level;

import model.Preference;
import model.contents.Content;

import net.Downloader;
import net.HTTPDownloader;

import org.json.simple.JSONObject;

import util.LoggingUtils;
import util.ServiceTicket;
import util.SysLogger;

public class DownloadQueue implements Runnable {

	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built instance.
	 */
	private static volatile DownloadQueue _instance = null;
	private static final int FAIL_LIMIT = 3;

	private Queue<Content> downloadQueue;
	/**
	 * Failure counts keyed by remote path, shared between addTask callers and the worker.
	 */
	private Map<String, Integer> failCountTable;
	private Downloader downloader;
	/**
	 * IDs of contents downloaded since the queue last ran empty.
	 */
	private List<Integer> jsonContentlist;

	/**
	 * Get the class name.
	 */
	protected final String className = this.getClass().getName();

	private static final int PAUSETIME = 1000 * 10;
	private DownloadQueue() {
		downloadQueue = new LinkedList<Content>();
		failCountTable = Collections.synchronizedMap(new HashMap<String, Integer>());
		jsonContentlist = new ArrayList<>();
		downloader = HTTPDownloader.getInstance();
	}
	
	public static DownloadQueue getInstance() {
		
		if (_instance == null) {
			synchronized (DownloadQueue.class) {
				if (_instance == null) {
					_instance = new DownloadQueue();
				}
			}
		}
		
		return _instance;
	}
	
	public static void addTaskToDownloadQueue(Content content) {
		getInstance().addTask(content);
	}

	public synchronized void addTask(Content content) {
		
		if (content.hasUpdate()) {
			
			String remotePath = content.getRemotePath();
			Integer failCount = failCountTable.get(remotePath);
			
			// With FAIL_LIMIT 3, counts of none, 1 and 2 are queued; 3 or more is not.
			if (failCount == null || failCount < FAIL_LIMIT) {
				
				synchronized (downloadQueue) {
					downloadQueue.add(content);
					downloadQueue.notifyAll();
				}
						
			} else {
			
				// the fail count is limited -> only make a service ticket about it at 
				// FAIL_LIMIT
				
				if (failCount != null && failCount == FAIL_LIMIT) {

					// create a map of parameters to be added to the Service Ticket
					Map<String, String> attr = new HashMap<String, String>();
					attr.put("referenceid", String.valueOf(content.getId()));
					attr.put("ticketType", "downloadfailed");
					attr.put("resourcetype", "content");
					attr.put("refelement", content.getLocalPath());
					attr.put("comments", "Server = " + content.getServer() + ", content type = " + content.getType());
					
					// No reply for service ticket creation -> run on separate thread
					ServiceTicket st = new ServiceTicket(attr);
					st.setName("Service ticket creation thread");
					st.start();

					// Resetting to 0 lets the next addTask for this path queue it again for
					// another three attempts; on this call the content is not queued.
					failCountTable.put(remotePath, new Integer(0));
				}

				SysLogger.warn("Fail-limit is reached for file: " + remotePath
						+ " , contentId: " + content.getId()
						+ " , failcnt: " + failCount);
			}
		}
	}

	@Override
	public void run() {
		String classMethod = className + ".run()";
		LoggingUtils.logStart(classMethod
				+ " which should run indefinitely");
		

		while(!Thread.currentThread().isInterrupted()) {
			
			// With update checks off, the worker sleeps 10 seconds per round and downloads
			// nothing; an interrupt during the sleep sets the flag again so the loop ends.
			if(!Preference.getInstance().isCheckUpdates()){
				try {
					Thread.sleep(PAUSETIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
				continue;
			}
			try {

				Content content;
				
				synchronized (downloadQueue) {

					if (downloadQueue.isEmpty()) {
						if(jsonContentlist.size() > 0){
							// send json to to the server
							LoggingUtils.log("Send info to server: " + jsonContentlist.toString());
							
							JSONObject jsonobj = new JSONObject();
							jsonobj.put("contents", jsonContentlist);
							String param = jsonobj.toJSONString();
							
							SendServerData serverThread = new SendServerData(param);
							serverThread.start();
						}
						
						jsonContentlist = new ArrayList<>();
						// wait releases the queue lock so addTask can add and notify; on waking
						// the queue is checked again, and if it is still empty content is null and
						// the loop just goes round.
						downloadQueue.wait();
					}

					if (!downloadQueue.isEmpty()) {
						content = downloadQueue.poll();	
					}else{
						content = null;
					}
					
				}

				if (content != null) {

					String remotePath = content.getRemotePath();

					boolean downloaded = downloader.download(remotePath,
							content.getLocalPath());

					if (downloaded) {
						
						// hasUpdate is cleared only on success, so addTask ignores this content
						// afterwards until it is flagged again.
						jsonContentlist.add(content.getId());
						content.setHasUpdate(false);
						
					} else {

						// Each failure raises the count and goes back through addTask: failures
						// one and two re-queue the item; the third makes the count 3, so addTask,
						// if the content still has an update, raises the ticket, resets the count
						// and drops the item.
						Integer failCount = failCountTable.get(remotePath);

						if (failCount == null) {
							failCount = new Integer(1);
						} else {
							failCount++;
						}

						failCountTable.put(remotePath, failCount);
						addTask(content);

						SysLogger.warn("Failed to download file: "
								+ content.getLocalPath() + ", failcnt: "
								+ failCount);
					}
				}

			} catch (InterruptedException e) {

				LoggingUtils.log(Level.SEVERE, "Cannot poll from downloadQueue in "
								+ classMethod
								+ " because Runnable was interrupted", e);
				// Restoring the interrupt flag makes the while condition end the worker.
				Thread.currentThread().interrupt();
			} catch (Exception e) {

				LoggingUtils.log(Level.SEVERE, "Cannot poll from downloadQueue in "
								+ classMethod
								+ " because Runnable was interrupted", e);
			}

		}

	}

}
