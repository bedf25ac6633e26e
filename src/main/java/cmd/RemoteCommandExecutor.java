/*
 * Loads a list of Command objects from the commands XML file when the executor is built, and runs
 * them in two passes. executeCommandsDelete runs the deletion and inventory-reset kinds.
 * executeCommandsOthers runs most of the rest and then ends with one reboot or player restart.
 * Each run goes through executeCmd, which rebuilds the stored Command as the subclass for its type
 * and calls execute. hasCommand and hasReloadCmds let callers check the list before choosing what
 * to run.
 */
package cmd;

import cmd.commands.Command;
import cmd.commands.DayScheduleCommand;
import cmd.commands.DeleteContainersCommand;
import cmd.commands.DeleteContentsCommand;
import cmd.commands.DeleteFeatureIDCommand;
import cmd.commands.DeleteInventoryDefinitionCommand;
import cmd.commands.DeletePlaylistCommand;
import cmd.commands.DeleteRecordsCommand;
import cmd.commands.LinkBoxCommand;
import cmd.commands.MemorySizeCommand;
import cmd.commands.RemoveInventoryItemCommand;
import cmd.commands.RemvoeAllInventoryCommand;
import cmd.commands.ResetInventoryCommand;
import cmd.commands.ResetInventoryDefinitionCommand;
import cmd.commands.ResetPlayerCommand;
import cmd.commands.RestartComputerCommand;
import cmd.commands.RestartPlayerCommand;
import cmd.commands.RestartTeamViewerCommand;
import cmd.commands.SetVolumeCommand;
import cmd.commands.TimeScheduleCommand;
import cmd.commands.UnLinkBoxCommand;
import cmd.commands.UpgradePlayerCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.Settings;

import util.PlayerUtilities;
import util.SysLogger;

public class RemoteCommandExecutor {

	/**
	 * Filled once, during construction, so changes to the file afterwards are not seen by this
	 * instance.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Command> listCmds = (ArrayList<Command>) getCmds();

	/**
	 * Returns the stored object only when the file exists and deserializes to a List. A missing
	 * file, a null result or any other type gives an empty list, so the loops below never get
	 * null.
	 */
	@SuppressWarnings("unchecked")
	private List<Command> getCmds() {
		File file = new File(Settings.COMMANDS_XML);
		if (file.isFile()) {
			Object retrievedObj = PlayerUtilities.getObjectFromXMLFile(Settings.COMMANDS_XML);
			if (retrievedObj != null)
				if (retrievedObj instanceof List)
					return (List<Command>) retrievedObj;
		}

		return new ArrayList<Command>();
	}

	/**
	 * Returns the executor's own list, not a copy, so a caller's changes affect later runs.
	 */
	public ArrayList<Command> getListCmds() {
		return listCmds;
	}

	/**
	 * Copies the type and parameters into the matching subclass, because the base Command.execute
	 * does nothing and returns false. The boolean that execute returns is discarded here.
	 */
	private void executeCmd(Command cmd) {
		Command actualCommand = null;

		switch (cmd.getCommand()) {
			case DELETE_RECORD:
				actualCommand = new DeleteRecordsCommand(cmd);
				break;
			case DELETE_PLAYLIST:
				actualCommand = new DeletePlaylistCommand(cmd);
				break;
			case DELETE_CONTAINER:
				actualCommand = new DeleteContainersCommand(cmd);
				break;
			case DELETE_CONTENT:
				actualCommand = new DeleteContentsCommand(cmd);
				break;
			case RESTART_PLAYER:
				actualCommand = new RestartPlayerCommand(cmd);
				break;
			case REBOOT_MACHINE:
				actualCommand = new RestartComputerCommand(cmd);
				break;
			case RESTART_TEAMVIEWER:
				actualCommand = new RestartTeamViewerCommand(cmd);
				break;
			case RESET_PLAYER:
				actualCommand = new ResetPlayerCommand(cmd);
				break;
			case SET_VOLUME:
				actualCommand = new SetVolumeCommand(cmd);
				break;
			case UPGRADE_PLAYER:
				actualCommand = new UpgradePlayerCommand(cmd);
				break;
			case RESET_INVENTORY:
				actualCommand = new ResetInventoryCommand(cmd);
				break;
			case REMOVE_INVENTORY:
				actualCommand = new RemoveInventoryItemCommand(cmd);
				break;
			case REMOVE_ALL_INVENTORY:
				actualCommand = new RemvoeAllInventoryCommand(cmd);
				break;
			case DELETE_INVENTORYDEFINATION:
				actualCommand = new DeleteInventoryDefinitionCommand(cmd);
				break;
			// Both spellings of this type are handled by the same class.
			case RESET_INVENTORYDEFINITION:
			case RESET_INVENTORYDEFINATION:
				actualCommand = new ResetInventoryDefinitionCommand(cmd);
				break;
			case FEATURE_DEF_DEL:
				actualCommand = new DeleteFeatureIDCommand(cmd);
				break;
			case MEMORY_SIZE:
				actualCommand = new MemorySizeCommand(cmd);
				break;
			case RESTART_SCHEDULE_DAY:
				actualCommand = new DayScheduleCommand(cmd);
				break;
			case RESTART_SCHEDULE_TIME:
				actualCommand = new TimeScheduleCommand(cmd);
				break;
			case LINK_BOX:
				actualCommand = new LinkBoxCommand(cmd);
				break;
			case UNLINK_BOX:
				actualCommand = new UnLinkBoxCommand(cmd);
				break;
			// Every current CommandType value has a case above, so no current value reaches this
			// branch. Returning here keeps a value without a case from reaching
			// actualCommand.execute() while actualCommand is null.
			default:
				return;
		}

		SysLogger.info("executeCmd: " + actualCommand);
		actualCommand.execute();
	}

	/**
	 * First pass: runs every deletion and inventory-reset command, in list order, including
	 * duplicates. Everything else is left for executeCommandsOthers.
	 */
	public void executeCommandsDelete() {
		for (Command cmd : listCmds) {
			switch (cmd.getCommand()) {
				case DELETE_RECORD:
				case DELETE_PLAYLIST:
				case DELETE_CONTAINER:
				case DELETE_CONTENT:
				case RESET_INVENTORY:
				case REMOVE_INVENTORY:
				case REMOVE_ALL_INVENTORY:
				case DELETE_INVENTORYDEFINATION:
				case RESET_INVENTORYDEFINITION:
				case FEATURE_DEF_DEL:
					executeCmd(cmd);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Second pass: skips the kinds run by executeCommandsDelete, and also RESTART_PLAYER,
	 * REBOOT_MACHINE and RESET_PLAYER. It runs the rest, for example SET_VOLUME or LINK_BOX.
	 * RESET_INVENTORYDEFINATION is not in the skip list, so it runs here.
	 */
	public void executeCommandsOthers() {
		for (Command cmd : listCmds) {
			switch (cmd.getCommand()) {
				case DELETE_RECORD:
				case DELETE_PLAYLIST:
				case DELETE_CONTAINER:
				case DELETE_CONTENT:
				case RESTART_PLAYER:
				case REBOOT_MACHINE:
				case RESET_PLAYER:
				case RESET_INVENTORY:
				case REMOVE_INVENTORY:
				case REMOVE_ALL_INVENTORY:
				case DELETE_INVENTORYDEFINATION:
				case RESET_INVENTORYDEFINITION:
				case FEATURE_DEF_DEL:
					break;
				default:
					executeCmd(cmd);
			}
		}

		// A reboot takes priority. If the list holds REBOOT_MACHINE, only the first such command
		// runs and no RESTART_PLAYER runs. Otherwise the first RESTART_PLAYER runs, and nothing
		// happens if there is none.
		if (hasCommand(CommandType.REBOOT_MACHINE)) {
			executeCommand(CommandType.REBOOT_MACHINE);
		} else {
			//we want to restart the player after the commands are executed.
			executeCommand(CommandType.RESTART_PLAYER);
		}
	}

	/**
	 * Runs only the first command of this type, in list order. Later duplicates are ignored, and
	 * no match does nothing.
	 */
	public void executeCommand(CommandType commandType) {
		for (Command cmd : listCmds) {
			if (cmd.getCommand() == commandType) {
				executeCmd(cmd);

				return;
			}
		}
	}

	/**
	 * Stops at the first match and logs it.
	 */
	public boolean hasCommand(CommandType commandType) {
		for (Command cmd : listCmds) {
			if (cmd.getCommand() == commandType) {
				SysLogger.info("hasCommand: " + cmd);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true as soon as one command of these kinds is found. The set is
	 * executeCommandsDelete's set plus RESET_PLAYER. An empty list gives false.
	 */
	public boolean hasReloadCmds() {
		for (Command cmd : listCmds) {
			switch (cmd.getCommand()) {
				case DELETE_RECORD:
				case DELETE_PLAYLIST:
				case DELETE_CONTAINER:
				case DELETE_CONTENT:
				case RESET_PLAYER:
				case RESET_INVENTORY:
				case REMOVE_INVENTORY:
				case REMOVE_ALL_INVENTORY:
				case DELETE_INVENTORYDEFINATION:
				case RESET_INVENTORYDEFINITION:
				case FEATURE_DEF_DEL:
					return true;
				default:
					break;
			}
		}

		return false;
	}
}
