package callback;


/** A caller told how deleting a contact went. */
public interface DeleteCallback extends app.contract.MessageView {
}
