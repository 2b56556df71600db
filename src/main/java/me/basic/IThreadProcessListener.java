/*
 * Callbacks for a worker thread: progress as a percent or an object, text messages, and the final
 * result.
 */
package me.basic;

public interface IThreadProcessListener {
    void onThreadProgressChange(Object sender, int percent);
    void onThreadProgressChange(Object sender, Object result);
    void onThreadOver(Object sender, Object result);
    void onMessage(Object sender, String msg);
}
