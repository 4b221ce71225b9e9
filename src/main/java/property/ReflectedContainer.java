package property;

/** What declares properties: a class, or a file's top level (runtime.ClassContainer names its class). */
public interface ReflectedContainer {
}
