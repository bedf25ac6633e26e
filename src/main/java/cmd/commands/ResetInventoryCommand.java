/*
 * Resets the inventory through the player singleton and reports RESET_INVENTORY with 0; it always
 * returns true.
 */
package cmd.commands;

import model.inventory.InventoryPlayer;

import util.PlayerUtilities;

public class ResetInventoryCommand extends Command {

	public ResetInventoryCommand(Command c) { 
		super(c.command,c.parameters);
	}
	
	@Override
	public boolean execute() {	
		InventoryPlayer.getInstance().resetInventory();
		PlayerUtilities.setUpdateStringJson("RESET_INVENTORY", 0);
		return true;
	}

}
