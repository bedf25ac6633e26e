/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package sync.copy;

public class UpdateSynchronizer {

}
