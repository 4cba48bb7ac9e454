package com.ss.android.common.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * SectionListAdapter, 为ListView提供分节信息，并支持
 * PinnedSectionListView。
 *
 */
public abstract class SectionListAdapter<T> extends BaseAdapter implements PinnedSectionListView.PinnedSectionCallback {
    /**
     * Section info
     * <T> Section data
     */
    private static class Section<T> {
        // Section item count
        public int itemCount = 0;
        // section data
        public T data = null;
    }

    public final Context context;

    // Section count
    private int sectionCount = 0;

    // Section array
    private ArrayList<Section<T>> sections = new ArrayList<>();

    /**
     * True means the sections and totalCount are current. notifyDataSetChanged clears it, and the
     * next ensureLayout rebuilds them.
     */
    private boolean layoutValid = false;

    // total count, including section
    private int totalCount = 0;

    private View placeholderView;

    /**
     * Holds the given context as is; headers and the placeholder view are inflated through
     * createView with it.
     */
    protected SectionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reset section info, then call {@link SectionListAdapter#buildSections()} to
     * build sections and it's items.
     */
    protected void reset() {
        // Section objects are kept and reused by addSection. Only the first sectionCount entries
        // are valid after a rebuild.
        for(Section<T> s : sections) {
            s.itemCount = 0;
            s.data = null;
        }

        sectionCount = 0;
    }

    /**
     * Called in {@link SectionListAdapter#buildSections()}
     * to add a section with given item count and section data.
     * @param itemCount Item count in current section
     * @param data The section data.
     */
    protected void addSection(int itemCount, T data) {
        // Empty sections are rejected, so every header has at least one item under it.
        if (itemCount > 0) {
            Section<T> s;
            // Reuses the entry at this index when one exists, so rebuilding does not allocate.
            if (sections.size() > sectionCount) {
                s = sections.get(sectionCount);
            } else {
                s = new Section<>();
                sections.add(s);
            }

            s.itemCount = itemCount;
            s.data = data;
            ++sectionCount;
        } else {
            throw new IllegalArgumentException("section count must be positive: " + itemCount);
        }
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Must be false so ListView asks isEnabled, which disables header rows.
        return false;
    }

    @Override
    public final int getCount() {
        ensureLayout();
        return totalCount;
    }

    @Override
    public final int getViewTypeCount() {
        // Plus one for the header type 0. Item types must lie in [0, getExtraViewTypeCount()) or
        // be -1.
        return getExtraViewTypeCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        ensureLayout();

        int count, type;
        int nSections = sectionCount;

        // There's no section
        if (nSections <= 0) {
            type = getSectionItemViewType(position);
            // remap index
            type = (type != -1 ? type + 1 : type);
            return type;
        }

        for (int i = 0, start = 0; i < nSections; ++i) {
            // count = 1 - header + section count
            count = sections.get(i).itemCount + 1;

            if (position >= start && position < start + count) {
                if (position == start) {
                    // header's type is 0
                    type = 0;
                } else { // map to data position
                    // Subtracts the i+1 headers in front, e.g. position 7 in section 1 gives data
                    // 7-1-1=5.
                    type = getSectionItemViewType(position - i - 1);
                    // remap index
                    type = (type != -1 ? type + 1 : type);
                }

                return type;
            }

            start += count;
        }

        return -1;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Headers and out-of-range positions map to -1 and are never enabled.
        int dataPos = toDataPosition(position);
        if (dataPos < 0)
            return false;

        return isItemEnabled(dataPos);
    }

    @Override
    public final Object getItem(int position) {
        ensureLayout();

        int nSections = sectionCount;
        if (nSections <= 0) {
            return getDataItem(position);
        }

        for (int i = 0, start = 0; i < nSections; ++i) {
            // count = 1 - header + section count
            int count = sections.get(i).itemCount + 1;

            if (position >= start && position < start + count) {
                if (position == start) {
                    // header's data is null.
                    return null;
                } else { // map to data position
                    return getDataItem(position - i - 1);
                }
            }

            start += count;
        }

        return null;
    }

    @Override
    public long getItemId(int index) {
        // The id is the list position, headers included.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ensureLayout();
        int nSections = sectionCount;
        if (nSections <= 0) {
            // With no sections, first and last refer to the whole list rather than to a section.
            return getItemView(position, convertView, parent, (position == 0),
                    (position == totalCount - 1));
        }

        for (int i = 0, start = 0; i < nSections; ++i) {
            // count = 1 - header + section count
            int count = sections.get(i).itemCount + 1;

            // in current section
            if (position >= start && position < start + count) {
                int itemPos = position - i - 1;

                View v;
                // header
                if (position == start) {
                    v = getHeaderView(i, convertView, parent);
                } else {
                    // First and last refer to the current section, so item rows can be styled per
                    // section.
                    boolean isFirstItem = (position == start + 1);
                    boolean isLastItem = (position == start + count - 1);
                    v = getItemView(itemPos, convertView, parent, isFirstItem, isLastItem);
                }

                if (v != null) {
                    return v;
                } else {
                    throw new NullPointerException("View should not be null, section: "
                            + i + " position: " + position + " itemPos: " + itemPos);
                }
            }

            start += count;
        }

        // Reached only when position is past the last section's rows.
        throw new ArrayIndexOutOfBoundsException(position);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent,
                                        boolean isFirst, boolean isLast);

    protected View getHeaderView(int section, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = createView(this.context, parent);
        }

        Section<T> s = sections.get(section);
        bindHeaderView(false, section, v, s.data);
        return v;
    }

    protected abstract View createView(Context context, ViewGroup parent);

    @Override
    public View getPlaceholderView(int position, View convertView, ViewGroup parent) {
        // Created once and cached, and convertView is ignored. It is not focusable or enabled so
        // it never takes input. updatePinnedHeader binds into this view, so this must run first.
        if (placeholderView == null) {
            View v = createView(this.context, parent);
            v.setFocusable(false);
            v.setEnabled(false);
            placeholderView = v;
        }

        return placeholderView;
    }

    @Override
    public final int getPinnedHeaderCount() {
        // One pinned header, always at index 0.
        return 1;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        return -1;
    }

    @Override
    public void updatePinnedHeader(PinnedSectionListView pinnedSectionListView) {
        ensureLayout();
        int count = getCount();
        if (count == 0) {
            pinnedSectionListView.resetPinnedHeader(0, false);
            return;
        }

        int firstVisiblePosition = pinnedSectionListView.getFirstVisiblePosition();
        // Converts the list position to an adapter position by removing ListView header views. A
        // negative result finds no section.
        int pos = firstVisiblePosition - pinnedSectionListView.getHeaderViewsCount();
        int section = getSectionIndex(pos);
        if (section == -1) {
            // Invalid section
            pinnedSectionListView.resetPinnedHeader(0, false);
            return;
        }

        Section<T> s = sections.get(section);
        bindHeaderView(true, section, placeholderView, s.data);
        pinnedSectionListView.layoutPinnedHeader(0, 0, false);
        // isEnd when the top row is the last row of its section, i.e. the next row is a header.
        // With sections of 5 and 6 items this happens at pos 5.
        boolean isEnd = pos == getSectionStart(section + 1) - 1;
        pinnedSectionListView.setPinnedHeaderPosition(0, firstVisiblePosition, isEnd);
    }

    /**
     * Maps a data index to a list position. With no sections it returns the index unchanged. An
     * out-of-range index returns -1.
     */
    public int toListPosition(int position) {
        ensureLayout();
        int nSections = sectionCount;
        if (nSections <= 0) {
            return position;
        }

        for (int i = 0, start = 0; i < nSections; ++i) {
            // count = section count, without one header, because List position contains headers
            int count = sections.get(i).itemCount;
            if (position >= start && position < start + count) {
                // Adds the headers of this and all earlier sections, e.g. data 5 with sections of
                // 5 and 6 gives 5+2=7.
                return position + (i + 1); // section start is in front
            }

            start += count;
        }

        return -1;
    }

    /**
     * Returns -1 for header rows and for positions outside 0..getCount()-1.
     */
    public int toDataPosition(int position) {
        ensureLayout();
        int size = getCount();
        if (position < 0 || position >= size) {
            return -1;
        }

        int nSections = sectionCount;
        if (nSections <= 0) {
            return position;
        }
        for (int i = 0, start = 0; i < nSections; ++i) {
            // count = 1 - header + section count
            int count = sections.get(i).itemCount + 1;

            if (position >= start && position < start + count) {
                if (position == start) {
                    return -1;
                }

                return position - i - 1;
            }

            start += count;
        }

        // invalid section
        return -1;
    }

    private int getSectionIndex(int position) {
        ensureLayout();

        int nSections = sectionCount;
        for (int i = 0, start = 0; i < nSections; ++i) {
            // count = 1 - header + section count
            int count = sections.get(i).itemCount + 1;

            if (position >= start && position < start + count) {
                return i;
            }

            start += count;
        }

        return -1;
    }

    /**
     * Get section start index, e.g. if there are 2 section, one has 5 items,
     * the other has 6 items, then getSectionStart(0)=0, getSectionStart(1)=6,
     * getSectionStart(2)=getCount().
     */
    private int getSectionStart(int section) {
        ensureLayout();
        // A negative section clamps to 0. A section at or past sectionCount gives getCount(), the
        // end of the list.
        if (section < 0) {
            return 0;
        }
        if (section >= sectionCount) {
            return getCount();
        }

        int pos = 0;
        for (int i = 0; i < sectionCount; ++i) {
            if (i == section) {
                return pos;
            }

            // 1 - header + count
            pos += sections.get(i).itemCount + 1;
        }

        // Should not run here.
        return pos;
    }

    /**
     * Ensure section layout, on data set dirty or before get count
     */
    private void ensureLayout() {
        if (layoutValid) {
            return;
        }

        reset();
        buildSections();
        // Adds one header row per section. The mapping expects the item counts passed to
        // addSection to sum to getDataCount(), otherwise the extra rows fall outside every
        // section.
        totalCount = sectionCount + getDataCount();
        layoutValid = true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Force layout
        layoutValid = false;
        // Rebuilds before notifying so observers calling getCount see the new totals.
        ensureLayout();

        super.notifyDataSetChanged();
    }

    /**
     * Called before get count, you should override {@link SectionListAdapter#getDataCount()}
     * to return data count only.
     * <br />Make sure to call {@link SectionListAdapter#addSection(int, Object)},
     * reset done in {@link SectionListAdapter#reset()}
     */
    protected void buildSections() {
    }

    /**
     * Get data item count, exclude section. You should override this method instead
     * of {@link SectionListAdapter#getCount()}
     * @return real data count
     */
    protected abstract int getDataCount();

    /**
     * Get extra view type count, excount one section, the Adapter will add one first.
     */
    protected int getExtraViewTypeCount() {
        return 1;
    }

    /**
     * Receives a data index, not a list position. Return -1 to ignore the type.
     */
    protected int getSectionItemViewType(int index) {
        return 0;
    }

    protected abstract void bindHeaderView(boolean placeholder, int section, View v, T sectionData);

    protected boolean isItemEnabled(int dataPos) {
        return true;
    }

    public abstract Object getDataItem(int dataPos);
}
