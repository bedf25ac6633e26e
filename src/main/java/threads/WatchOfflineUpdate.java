/*
 * Polls for an archive at Settings.UPDATE_RESOURCE_FILE until the thread is interrupted, and
 * applies it when one is present. Applying it clears expiry records and the image directory,
 * unzips into the working directory, refreshes the player and its view, saves preferences, deletes
 * the archive and may restart the player.
 */
package threads;

import java.io.File;

import model.Player;
import model.Preference;
import model.Settings;

import platform.PlatformObjectFactory;

import util.LoggingUtils;
import util.PlayerUtilities;

import view.content.ImageBox;

public class WatchOfflineUpdate implements Runnable
{

private Player player;

	protected final String className = this.getClass().getName();

	public WatchOfflineUpdate(Player p)
	{
		player = p;
	}

	@Override
	public void run()
	{
		String classMethod = className + ".run()";
		LoggingUtils.logStart(classMethod + " which should run indefinitely");
		while (!Thread.currentThread().isInterrupted())
		{
			System.out.println("#### Checking offline update" + Settings.UPDATE_RESOURCE_FILE);
			if (hasNewUpdate())
			{
				try
				{
					PlayerUtilities.ExpireRecords.clear();
					// The image directory is emptied first so only images from the new archive
					// remain after unzipping.
					PlayerUtilities.recursiveDelete(Settings.IMAGE_DIRECTORY);
					PlayerUtilities.unzip(new File(Settings.UPDATE_RESOURCE_FILE), new File("."));
					executeCommands();
					ImageBox.store.clearstore();
					player.update();

					// delete the playlist records collected during the update, then update again
					if (PlayerUtilities.afterdeleterecord.size() > 0)
					{
						Player.getInstance().deletePlaylistRecords(PlayerUtilities.afterdeleterecord);
						// Clearing the list stops the same records from being deleted again after
						// a later archive.
						PlayerUtilities.afterdeleterecord.clear();
						player.update();
					}

					player.updaterviewupdate();

					Preference.getInstance().save();

					// Removing the archive makes hasNewUpdate return false on the next pass;
					// otherwise the same archive would be applied every cycle.
					updateconfirmation();

					if (PlayerUtilities.restart)
					{
						// The flag is reset before the 40 second wait so one restart request gives
						// one restart.
						PlayerUtilities.restart = false;
						Thread.sleep(40_000);
						PlatformObjectFactory.getInstance().getCommandExecutor().restartPlayer();
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				LoggingUtils.trace("## No offline update found in the update folder");
			}
			try
			{
				Thread.sleep(Preference.getInstance().getUpdateCheckerFrequency() * 1000);

			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// Restoring the interrupt flag makes the loop condition false, so run ends.
				Thread.currentThread().interrupt();
			}
		}

	}
	private boolean hasNewUpdate()
	{

		File updatefile = new File(Settings.UPDATE_RESOURCE_FILE);
		if (updatefile.exists())
		{
			return true;
		}
		return false;
	}

	private void executeCommands()
	{
	}

	private void updateconfirmation()
	{
		File updatefile = new File(Settings.UPDATE_RESOURCE_FILE);
		if (updatefile.exists())
			updatefile.delete();

	}
}
