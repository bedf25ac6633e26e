package threads;

import net.HttpRequestFacade;

/**
 * Sends the ids of the downloaded contents (a JSON string) to the update page, on its own thread.
 */
public class SendServerData extends Thread {

	private String json;

	public SendServerData(String json) {
		this.json = json;
		setName("SendServerData");
	}

	@Override
	public void run() {
		// One post per thread; nothing here retries or reads a reply.
		HttpRequestFacade.postContentUpdateConfirmation(json);
	}
}
