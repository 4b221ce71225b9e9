package callback;


/** Told how deleting the account went. */
public interface ResponseCallback2 extends app.contract.ResponseCallback2 {
}
