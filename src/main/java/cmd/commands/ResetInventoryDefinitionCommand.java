/*
 * Resets the inventory definition through the player singleton and reports
 * RESET_INVENTORYDEFINITION with 0, always returning true.
 */
package cmd.commands;

import model.inventory.InventoryPlayer;

import util.PlayerUtilities;

public class ResetInventoryDefinitionCommand extends Command {

	public ResetInventoryDefinitionCommand(Command c) { 
		super(c.command,c.parameters);
	}
	
	@Override
	public boolean execute() {	
		InventoryPlayer.getInstance().resetDefinition();
		
		PlayerUtilities.setUpdateStringJson("RESET_INVENTORYDEFINITION", 0);
		
		return true;
	}

}
