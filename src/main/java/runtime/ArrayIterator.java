package runtime;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Iterates an array in order without copying it. The KMappedMarker makes asMutableList reject it.
 */
public final class ArrayIterator<T> implements Iterator<T>, KMappedMarker {
   /**
    * Position of the next element. It starts at 0 and never passes array.length.
    */
   public int index;
   public final T[] array;

   public ArrayIterator(T[] array) {
      this.array = array;
   }

   @Override
   public boolean hasNext() {
      return this.index < this.array.length;
   }

   @Override
   public T next() {
      T element;
      try {
         element = this.array[this.index++];
      } catch (ArrayIndexOutOfBoundsException e) {
         // undo the increment so the iterator stays at the end
         --this.index;
         throw new NoSuchElementException(e.getMessage());
      }

      return element;
   }

   /**
    * Always throws, because this iterator is read-only.
    */
   @Override
   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
