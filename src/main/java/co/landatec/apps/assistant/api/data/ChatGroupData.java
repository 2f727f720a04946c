package co.landatec.apps.assistant.api.data;

/**
 * A chat group in the list that MessageApi.getChatGroups returns.
 */
public class ChatGroupData {
}
