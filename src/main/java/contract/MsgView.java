package contract;


/** A caller told when the message sync has run. */
public interface MsgView extends app.contract.MessageListView {
}
