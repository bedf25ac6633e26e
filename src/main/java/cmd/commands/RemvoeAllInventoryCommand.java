/*
 * Removes inventory entries for the vehicle IDs passed as parameters and reports the same ID list
 * under REMOVE_ALL_INVENTORY.
 */
package cmd.commands;

import java.util.Arrays;
import java.util.List;

import model.inventory.InventoryPlayer;

import util.PlayerUtilities;

public class RemvoeAllInventoryCommand extends Command {
	public RemvoeAllInventoryCommand(Command c) { 
		super(c.command,c.parameters);
	}
	@Override
	public boolean execute() {
		// Null parameters become an empty list, so removal and report get an empty list rather
		// than null.
		List<String> vehicleIDs = Arrays.asList(parameters == null ? new String[0] : parameters);
		InventoryPlayer.getInstance().removeInventoryByVehicleID(vehicleIDs);
	    PlayerUtilities.setUpdateStringJsonString("REMOVE_ALL_INVENTORY", vehicleIDs);
		return true;
	}
}
