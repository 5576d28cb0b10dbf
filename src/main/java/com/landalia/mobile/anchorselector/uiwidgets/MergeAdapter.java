package com.landalia.mobile.anchorselector.uiwidgets;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListAdapter that shows the added views and adapters one after the other, in the order they
 * were added. An added view takes one row; an adapter takes as many rows as it has items.
 */
public class MergeAdapter extends BaseAdapter {
	private final List<Object> pieces = new ArrayList<Object>();
	private final List<Boolean> viewEnabled = new ArrayList<Boolean>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addView(View view) {
		addView(view, true);
	}

	/**
	 * A view added with enabled false, such as a section title, takes no click.
	 */
	public void addView(View view, boolean enabled) {
		pieces.add(view);
		viewEnabled.add(enabled);
		notifyDataSetChanged();
	}

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		viewEnabled.add(true);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	private int size(Object piece) {
		return piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
	}

	/**
	 * Returns the index of the piece holding the given row and the row's position inside it.
	 */
	private int[] locate(int position) {
		for (int i = 0; i < pieces.size(); i++) {
			int size = size(pieces.get(i));
			if (position < size) {
				return new int[] { i, position };
			}
			position -= size;
		}
		throw new IndexOutOfBoundsException("No row " + position);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Object piece : pieces) {
			count += size(piece);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		Object piece = pieces.get(at[0]);
		return piece instanceof ListAdapter ? ((ListAdapter) piece).getItem(at[1]) : piece;
	}

	@Override
	public long getItemId(int position) {
		int[] at = locate(position);
		Object piece = pieces.get(at[0]);
		return piece instanceof ListAdapter ? ((ListAdapter) piece).getItemId(at[1]) : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		Object piece = pieces.get(at[0]);
		if (piece instanceof ListAdapter) {
			return ((ListAdapter) piece).getView(at[1], convertView, parent);
		}
		return (View) piece;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] at = locate(position);
		Object piece = pieces.get(at[0]);
		if (piece instanceof ListAdapter) {
			return ((ListAdapter) piece).isEnabled(at[1]);
		}
		return viewEnabled.get(at[0]);
	}

	/**
	 * Added views are never recycled; each adapter's view types follow those of the adapters
	 * before it.
	 */
	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				count += ((ListAdapter) piece).getViewTypeCount();
			}
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		int offset = 0;
		for (int i = 0; i < at[0]; i++) {
			if (pieces.get(i) instanceof ListAdapter) {
				offset += ((ListAdapter) pieces.get(i)).getViewTypeCount();
			}
		}
		Object piece = pieces.get(at[0]);
		if (piece instanceof ListAdapter) {
			int type = ((ListAdapter) piece).getItemViewType(at[1]);
			return type < 0 ? type : offset + type;
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}
}
