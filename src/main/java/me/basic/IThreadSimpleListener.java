/*
 * Single callback that receives a thread's result when it finishes.
 */
package me.basic;

public interface IThreadSimpleListener {
    void onThreadOver(Object sender, Object result);
}
