/*
 * Implements SinkContract with no members of its own.
 */
package app.callbacks;

import app.contract.SinkContract;

public class NoopSink implements SinkContract {
}
