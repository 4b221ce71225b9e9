package app.callbacks;

import app.contract.TargetContract;

/**
 * Empty TargetContract implementation passed as a constructor host.
 */
public class NoopTarget implements TargetContract {
}
