package app.contract;

/** The order requests' model. */
public interface OrderModel {
}
