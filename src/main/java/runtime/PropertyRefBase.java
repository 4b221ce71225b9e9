/*
 * Abstract layer between PropertyRef and MutablePropertyRef; each constructor forwards its
 * arguments to PropertyRef unchanged.
 */
package runtime;

public abstract class PropertyRefBase extends PropertyRef {
   public PropertyRefBase() {
   }

   public PropertyRefBase(Object receiver) {
      super(receiver);
   }

   public PropertyRefBase(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }
}
