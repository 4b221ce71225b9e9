package app.contract;

/** The screen that shows one moment (MomentDetailAct). */
public interface DynamicView {
}
