package view.content;

import javax.swing.SwingWorker;

import model.Preference;

import util.LoggingUtils;

class WorkerThreadCountdown extends SwingWorker<String, String> {
	private boolean ifExit = false;
	private CountdownTimerBox box = null;
	
	public WorkerThreadCountdown(final CountdownTimerBox box){
		super();
		this.box = box;
	}
	
	public void exitThread(){
		ifExit = true;
	}

	@Override
	protected String doInBackground() throws Exception {
		LoggingUtils.trace("WorkerThreadCountdown IN");

		/* Before start the count down, wait for a few seconds in tune to screen update */
		Thread.sleep(Preference.getInstance().getCountdownTimerTune() * 1000);

		/* Count down once per second */
		while(!ifExit && box.getCountdownSec()>0){
			box.subtractCountdownSecByOne();
			Thread.sleep(1000);
		}
		
		// The extra decrement runs even after an exit, so a finished countdown ends at -1 rather
		// than 0.
		box.subtractCountdownSecByOne();        // If it's a finish update, then set to -1
		LoggingUtils.trace("WorkerThreadCountdown END");
		return null;
	}

}
