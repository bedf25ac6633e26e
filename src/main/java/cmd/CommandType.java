/*
 * Names each kind of remote command. RemoteCommandExecutor switches on these values to pick a
 * handler, and sends RESET_INVENTORYDEFINITION and RESET_INVENTORYDEFINATION to the same handler.
 */
package cmd;

public enum CommandType {
    DELETE_RECORD,
    DELETE_PLAYLIST,
    DELETE_CONTAINER,
    DELETE_CONTENT,
    RESTART_PLAYER,
    REBOOT_MACHINE,
    RESTART_TEAMVIEWER,
    RESET_PLAYER,
    SET_VOLUME,
    UPGRADE_PLAYER,
    RESET_INVENTORY,
    REMOVE_INVENTORY,
    REMOVE_ALL_INVENTORY,
    DELETE_INVENTORYDEFINATION,
    RESET_INVENTORYDEFINITION,
    FEATURE_DEF_DEL,
    MEMORY_SIZE,
    RESTART_SCHEDULE_DAY,
    RESTART_SCHEDULE_TIME,
    RESET_INVENTORYDEFINATION,
    LINK_BOX,
    UNLINK_BOX
}
