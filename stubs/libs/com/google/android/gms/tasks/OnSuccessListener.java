// Stand-in for Google Play services tasks (Firebase is not reachable here): told the result of a finished task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
