package contract;


/** A screen told how deleting a chat went. */
public interface DeleteMsgCallback extends app.contract.MessageView {
}
