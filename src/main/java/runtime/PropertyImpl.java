package runtime;

import kotlin.jvm.internal.CallableReference;

import kotlin.reflect.KClass;

import property.ReflectedContainer;

public class PropertyImpl extends BoundPropertyRef {
   public PropertyImpl(ReflectedContainer container, String name, String signature) {
      // The container must be a ClassContainer. Flags become 1 for a container that is not a
      // KClass (a top-level property's), which sets the low bit PropertyRef turns into a boolean.
      super(CallableReference.NO_RECEIVER, ((ClassContainer)container).getJClass(), name, signature, !(container instanceof KClass) ? 1 : 0);
   }
}
