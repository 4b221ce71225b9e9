package app.callbacks;

import contract.GiftModel;

/**
 * The gift presenter's model: has no members; the gift requests' observers take it.
 */
public class ForwardHost implements GiftModel {
}
