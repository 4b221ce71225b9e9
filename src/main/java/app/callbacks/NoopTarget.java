package app.callbacks;

import app.contract.OrderModel;

/**
 * The order requests' model (OrderPresenter.orderModel), passed to their observers as host.
 */
public class NoopTarget implements OrderModel, ObserverHostF {
}
