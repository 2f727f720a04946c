package co.landatec.apps.assistant.util;

/**
 * Marker interface of the app's classes that share constants. None of its implementers reads a
 * constant through it, so it declares none.
 */
public interface IConstants {
}
