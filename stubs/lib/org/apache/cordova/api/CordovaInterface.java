// Stand-in for Apache Cordova 2.x's CordovaInterface, which is not served: only the members this app implements.
package org.apache.cordova.api;

import java.util.concurrent.ExecutorService;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	Object onMessage(String id, Object data);

	ExecutorService getThreadPool();
}
