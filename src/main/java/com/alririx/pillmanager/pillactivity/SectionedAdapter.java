/*
 * Flattens a list of sections, each a caption and an adapter, into one list index. Each section
 * takes its adapter's count plus one header row. getItem, getView and getItemViewType walk the
 * sections, subtracting each section's size until the position falls inside one. View types are
 * remapped so that headers are type 0 and each section's own types follow in a block offset by the
 * sections before it. Header rows cannot be tapped.
 */
package com.alririx.pillmanager.pillactivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Joins several adapters into one list: each section is a header row, made by getHeaderView from
 * its caption, followed by the rows of its own adapter.
 */
public abstract class SectionedAdapter extends BaseAdapter {
	private static final int TYPE_SECTION_HEADER = 0;
	private final ArrayList<String> captions = new ArrayList<String>();
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		captions.add(caption);
		sections.add(adapter);
	}

	public void clear() {
		captions.clear();
		sections.clear();
	}

	@Override
	public Object getItem(int position) {
		// Example: with sections of 2 and 3 rows, the sizes are 3 and 4 and the total is 7.
		// Position 4 minus 3 leaves 1, so the answer is the second section's child 0.
		for (int i = 0; i < sections.size(); i++) {
			if (position == 0) {
				return captions.get(i);
			}
			int size = sections.get(i).getCount() + 1;
			if (position < size) {
				return sections.get(i).getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// One type for headers, plus every type of every section.
		int total = 1;
		for (Adapter adapter : sections) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Section types start at 1. Example: if the first section has 2 types, its rows map to 1
		// and 2, and the second section's rows start at 3.
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Adapter adapter : sections) {
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			int size = adapter.getCount() + 1;
			if (position < size) {
				return typeOffset + adapter.getItemViewType(position - 1);
			}
			position -= size;
			typeOffset += adapter.getViewTypeCount();
		}
		// A position past the last section gives -1.
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled, so only section rows respond to taps.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			if (position == 0) {
				return getHeaderView(captions.get(i), i, convertView, parent);
			}
			int size = sections.get(i).getCount() + 1;
			if (position < size) {
				return sections.get(i).getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
