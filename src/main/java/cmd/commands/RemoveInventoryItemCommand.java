/*
 * Clears every inventory item and then saves, so the empty inventory is what reaches the XML file.
 * It reports REMOVE_INVENTORY with 0 and ignores any parameters.
 */
package cmd.commands;

import model.inventory.InventoryPlayer;

import util.PlayerUtilities;

public class RemoveInventoryItemCommand extends Command {

	public RemoveInventoryItemCommand(Command c) { 
		super(c.command,c.parameters);
	}
	
	@Override
	public boolean execute() {
	    InventoryPlayer.getInstance().removeAllInventory();
        InventoryPlayer.getInstance().saveToXML();
        PlayerUtilities.setUpdateStringJson("REMOVE_INVENTORY", 0);
		return true;
	}
}
