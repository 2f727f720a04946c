/*
 * Empty Serializable base for API data classes, so that subclasses can be serialized, for example
 * into Intent extras.
 */
package co.landatec.apps.assistant.api.data;

import java.io.Serializable;

public abstract class BaseApiData implements Serializable {
}
