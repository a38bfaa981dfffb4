// Stand-in for Firebase instance-id (Google's servers are not reachable here): the push token of this device.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
