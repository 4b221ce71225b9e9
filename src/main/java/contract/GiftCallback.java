package contract;


/** A screen told how sending a gift went. */
public interface GiftCallback extends app.contract.ReplyView {
}
