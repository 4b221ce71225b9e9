package contract;


/** A screen told how sending a message went. */
public interface SendMsgCallback extends app.contract.MessageDetailView {
}
