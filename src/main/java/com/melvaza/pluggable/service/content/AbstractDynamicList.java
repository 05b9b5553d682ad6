package com.melvaza.pluggable.service.content;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * Abstract Random Access List implementation for use to handling random large sized lists. e.g. virtual size of 100,000+, but page size of only
 * 50.
 * <p>
 * Extension must implement {@link #getElements(int, int)} and {@link #size()} to exchange page and size information with the server.
 * <p>
 * Pages are not explicitly loaded, but are loaded on demand as and when required.
 * <p>
 * Example of use: Abstract Class has http get to exchange page and size information as querystring parameters (e.g. pageStart and pageSize), as well
 * as the size of the results (e.g. totalResultsSize). Specific extending classes implement using different classes that support REST/WSDL etc.
 *
 * @param <E>
 *            extends Object
 */
abstract class AbstractDynamicList<E> extends AbstractList<E> implements RandomAccess, Serializable {

    /** The default pagesize. */
    public static final int DEFAULT_PAGESIZE = 50;

    /**
     * Single page of results.
     */
    private List<E> mList;

    /**
     * Method that sets the single page of results.
     *
     * @param list
     *            the list
     */
    protected void setList(final List<E> list) {
        // Replaces the cached page. Sublists taken from the previous page still point to the old
        // list.
        mList = list;
    }

    /**
     * Method that gets the single page of results.
     *
     * @return single page of results
     */
    protected List<E> getList() {
        return mList;
    }

    /**
     * Starting point of the single page.
     */
    private int mPageStart = 0;

    /**
     * sets the starting point of the single page.
     *
     * @param pageStart
     *            the mPageStart to set
     */
    private void setPageStart(final int pageStart) {
        mPageStart = pageStart;
    }

    /**
     * returns starting point of the single page.
     *
     * @return the mPageStart
     */
    private int getPageStart() {
        return mPageStart;
    }

    /**
     * The size that a single page should be.
     */
    private int mPageSize = DEFAULT_PAGESIZE;

    /**
     * Sets the number of elements that a single page holds.
     *
     * @param pageSize
     *            the mPageSize to set
     */
    protected void setPageSize(final int pageSize) {
        // Affects only pages loaded after the change; the current page keeps its size.
        mPageSize = pageSize;
    }

    /**
     * Gets the number of elements that a single page holds.
     *
     * @return the mPageSize
     */
    public int getPageSize() {
        return mPageSize;
    }

    @Override
    public abstract int size();

    /**
     * Obtains a list of elements begin at index pageStart and ending at index pageEnd.
     *
     * @param pageStart
     *            the first item
     * @param pageEnd
     *            the last item
     * @return list of pageStart to pageEnd
     */
    protected abstract List<E> getElements(final int pageStart, final int pageEnd);

    @Override
    public E get(final int index) {
        // Checks the one-element range [index, index + 1), loading a page if needed. It then
        // offsets into the page: with pageStart 100, index 120 reads page element 20.
        validateRange(index, index + 1);
        return getList().get(index - getPageStart());
    }

    @Override
    public List<E> subList(final int fromIndex, final int toIndex) {
        validateRange(fromIndex, toIndex);
        // Returns a view of the cached page, not of the whole list. It keeps showing that page
        // even after a later call loads another one.
        return getList().subList(fromIndex - getPageStart(), toIndex - getPageStart());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DynamicList(");
        sb.append("pageStart=").append(getPageStart()).append(",");
        sb.append("pageSize=").append(getPageSize()).append(",");
        // size() is implemented by the extension and may contact the server, so toString can too.
        sb.append("size=").append(size());
        sb.append(")");
        return sb.toString();
    }

    /**
     * Validates that the fromIndex and toIndex exist within a single page. If not, retrieves the page containing the fromIndex.
     *
     * @param fromIndex
     *            the from index
     * @param toIndex
     *            the to index
     */
    private void validateRange(final int fromIndex, int toIndex) {
        // Negative indexes are rejected before any page is loaded.
        if (fromIndex < 0) {
            throw new IndexOutOfBoundsException(Integer.toString(fromIndex));
        }
        if (fromIndex > toIndex) {
            throw new IndexOutOfBoundsException(Integer.toString(fromIndex) + ">" + Integer.toString(toIndex));
        }
        // Reloads when there is no page yet, when the range starts before the page, or when it
        // ends past the page. A range wholly inside the page reuses it.
        if (getList() == null || fromIndex < getPageStart() || toIndex > getPageStart() + getList().size()) {
            // Ensure all required items are in the page.
            // Size of page is greater than or equal to the mPageSize.
            toIndex = Math.min(Math.max(toIndex, fromIndex + getPageSize()), size());

            // Store the new page.
            setList(new ArrayList<E>(getElements(fromIndex, toIndex)));

            // Store the pageStart
            setPageStart(fromIndex);
        }
    }
}
