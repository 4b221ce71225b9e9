package app.contract;

/** What a wrapper observer hands its answers to. */
public interface WrapperTarget {
}
