package app.contract;


/** The message model handed to the message observers (they ignore it). */
public interface MessageModel {
}
