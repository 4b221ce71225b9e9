package runtime;

import kotlin.jvm.internal.CallableReference;

import kotlin.reflect.KClass;
import property.ReflectedContainer;

public class MutablePropertyImpl extends MutablePropertyRef {
   public MutablePropertyImpl(Class owner, String name, String signature, int flags) {
      super(CallableReference.NO_RECEIVER, owner, name, signature, flags);
   }

   public MutablePropertyImpl(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   /**
    * The container must be a ClassContainer, or the cast throws.
    */
   public MutablePropertyImpl(ReflectedContainer container, String name, String signature) {
      // Flags become 1 for a container that is not a KClass, which sets the low bit
      // PropertyRef turns into a boolean.
      super(CallableReference.NO_RECEIVER, ((ClassContainer)container).getJClass(), name, signature, !(container instanceof KClass) ? 1 : 0);
   }

   @Override
   public Object get() {
      throw null;
   }

   public void set(Object value) {
      throw null;
   }
}
