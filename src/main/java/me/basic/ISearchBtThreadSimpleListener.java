/*
 * Callbacks for a search thread: one per system id searched, then the final result.
 */
package me.basic;

public interface  ISearchBtThreadSimpleListener {
    void onSearchingSysId(Object sender, int currentSysId);
    void onThreadOver(Object sender, Object result);
}
