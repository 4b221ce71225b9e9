package runtime;

import kotlin.jvm.internal.CallableReference;

import property.ReflectedContainer;

public class PropertyImpl extends BoundPropertyRef {
   public PropertyImpl(ReflectedContainer container, String name, String signature) {
      // The container must be a ClassContainer. Flags 0 leaves the low bit clear.
      super(CallableReference.NO_RECEIVER, ((ClassContainer)container).getJClass(), name, signature, 0);
   }
}
