/*
 * Read-only, index-based access to a sized sequence of items of type T.
 */
package app.collection;

public interface ItemSource<T> {
    int size();

    T getItem(int position);
}
