package t;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters the results of a search query, which in this case means converting
 * a cursor to string and converting a string to cursor. Calls
 * FilterCallbacks for the actual conversions.
 */
class CursorFilter extends Filter
{
    interface FilterCallbacks
    {
        CharSequence convertToString(Cursor cursor);
        Cursor runQuery(CharSequence constraint);
        Cursor getCursor();
        void swapCursor(Cursor cursor);
    }

    FilterCallbacks callbacks;

    CursorFilter(FilterCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // resultValue must be a Cursor; any other type throws ClassCastException.
        return callbacks.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = callbacks.runQuery(constraint);

        FilterResults results = new FilterResults();
        // A null cursor from runQuery becomes an empty result with null values.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
        Cursor oldCursor = callbacks.getCursor();

        // Swap only for a new, different cursor. A null result, or the cursor already held, leaves
        // the current cursor in place.
        if (results.values != null && results.values != oldCursor) {
            callbacks.swapCursor((Cursor) results.values);
        }
    }
}
