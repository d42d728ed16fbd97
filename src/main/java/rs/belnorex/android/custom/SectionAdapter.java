package rs.belnorex.android.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter of a HeaderListView: the list is cut into sections, each with an optional header row
 * followed by its rows. Subclasses say how many sections and rows there are and build the row
 * and header views; the flat ListView positions are mapped to (section, row) here. A tap on a
 * row comes to onRowItemClick; taps on headers are ignored.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public Object getRowItem(int section, int row) {
        return null;
    }

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public int getRowViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public int getRowItemViewType(int section, int row) {
        return 0;
    }

    public int getSectionHeaderItemViewType(int section) {
        return 0;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /**
     * Section of a flat list position.
     */
    public final int getSection(int position) {
        int section = 0;
        while (position >= 0 && section < numberOfSections()) {
            int size = sectionSize(section);
            if (position < size) {
                return section;
            }
            position -= size;
            section++;
        }
        return section;
    }

    /**
     * Row within its section of a flat list position; -1 for a section header.
     */
    protected int getRowInSection(int position) {
        int section = 0;
        while (section < numberOfSections()) {
            int size = sectionSize(section);
            if (position < size) {
                return hasSectionHeaderView(section) ? position - 1 : position;
            }
            position -= size;
            section++;
        }
        return position;
    }

    private int sectionSize(int section) {
        return numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < numberOfSections(); i++) {
            count += sectionSize(i);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSection(position);
        int row = getRowInSection(position);
        return row == -1 ? null : getRowItem(section, row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getRowViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSection(position);
        int row = getRowInSection(position);
        if (row == -1) {
            return getRowViewTypeCount() + getSectionHeaderItemViewType(section);
        }
        return getRowItemViewType(section, row);
    }

    @Override
    public boolean isEnabled(int position) {
        return getRowInSection(position) != -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSection(position);
        int row = getRowInSection(position);
        if (row == -1) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getRowView(section, row, convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int row = getRowInSection(position);
        if (row != -1) {
            onRowItemClick(parent, view, getSection(position), row, id);
        }
    }
}
