/*
 * Autobox inventory record; it adds nothing beyond passing its container-to-content map up to
 * InventoryRecord.
 */
package model.inventory;

import java.util.Map;

import model.Container;
import model.contents.Content;

public class AutoboxInventoryRecord extends InventoryRecord {

    public AutoboxInventoryRecord(Map<Container, Content> contents) {
        super(contents);
    }
    

}
