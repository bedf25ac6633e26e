/*
 * Unchecked exception raised when inventory definition data cannot be applied.
 */
package model.inventory;

public class InvalidInventoryDataException extends RuntimeException {

    public InvalidInventoryDataException(String message) {
        super(message);
    }
}
