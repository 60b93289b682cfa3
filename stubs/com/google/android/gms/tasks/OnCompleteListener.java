/* Stand-in for the Google Play services Tasks API's OnCompleteListener (the real SDK can't be had here). */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
