package contract;


/** A screen told when the message sync has run. */
public interface GetMsgCallback extends app.contract.MessageListView {
}
