/*
 * Holds integer codes for three kinds of load dispatch: less-than-truckload, container and full
 * truck.
 */
package co.landatec.apps.assistant.load.db;

public interface ICardConstants {
    /** 零担配货 */
    public static final int TYPE_LOAD_DISPATCH = 0;
    /** 集装箱配货 */
    public static final int TYPE_LOAD_CONTAINER = 1;
    /** 整车配货 */
    public static final int TYPE_LOAD_FULL_TRUCK = 2;
}
