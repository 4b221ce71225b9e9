package app.callbacks;

/**
 * The component presenter's model: has no members; its observers take it.
 */
public class ComponentHost {
}
