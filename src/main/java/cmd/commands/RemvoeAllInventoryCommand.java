package cmd.commands;

import java.util.Arrays;
import java.util.List;

import model.inventory.InventoryPlayer;

import util.PlayerUtilities;

/**
 * Each parameter is treated as a vehicle id whose inventory is removed.
 */
public class RemvoeAllInventoryCommand extends Command {
	public RemvoeAllInventoryCommand(Command c) { 
		super(c.command,c.parameters);
	}
	@Override
	public boolean execute() {
		// A null parameters array makes Arrays.asList throw NullPointerException.
		List<String> vehicleIDs = Arrays.asList(parameters);
		InventoryPlayer.getInstance().removeInventoryByVehicleID(vehicleIDs);
	    PlayerUtilities.setUpdateStringJsonString("REMOVE_ALL_INVENTORY", vehicleIDs);
		return true;
	}
}
